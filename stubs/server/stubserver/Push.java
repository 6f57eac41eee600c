/* The platform's push over XMPP (prosody, stubs/xmpp): creates the account c_<user id> / sfc365 the app logs in
 * with and sends the app's push messages (api.md 7) as admin. Server as BaseXmpp: the xmpp.host, xmpp.port and
 * xmpp.domain properties. A push to a user who is not online waits in prosody until the app logs in. */
package stubserver;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

class Push {
    static final String USER_PASS = "sfc365", ADMIN = "admin", ADMIN_PASS = "admin365";
    private static XMPPConnection sAdmin;

    static void register(StubServer server) {
        server.mCalls.put("_control/push", q -> {
            send(Long.parseLong(q.s("user_id")), new JSONObject(q.s("message")));
            return StubServer.ok(null);
        });
    }

    private static String domain() {
        return System.getProperty("xmpp.domain", "localhost");
    }

    private static XMPPConnection connect() throws XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("xmpp.host", "127.0.0.1"),
                Integer.parseInt(System.getProperty("xmpp.port", "5222")), domain());
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        return connection;
    }

    /** In-band registration of c_<user id>; an account left by an earlier run of the server is kept. */
    static void createAccount(long userId) {
        XMPPConnection connection = null;
        try {
            connection = connect();
            connection.getAccountManager().createAccount("c_" + userId, USER_PASS);
        } catch (XMPPException e) {
            System.err.println("xmpp account c_" + userId + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Sends the message's JSON as the body of a normal message from admin to c_<user id>. */
    static synchronized void send(long userId, JSONObject message) {
        try {
            if (sAdmin == null || !sAdmin.isAuthenticated()) {
                sAdmin = connect();
                sAdmin.login(ADMIN, ADMIN_PASS, "push");
            }
            Message m = new Message("c_" + userId + "@" + domain());
            m.setBody(message.toString());
            sAdmin.sendPacket(m);
        } catch (XMPPException e) {
            System.err.println("xmpp push to c_" + userId + ": " + e);
        }
    }
}
