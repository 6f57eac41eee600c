/* Stub server control call of the start-up: sets the newest version that version_update offers. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class StartCalls {

    static void register(StubServer server) {
        server.mCalls.put("_control/version", q -> controlVersion(server, q));
    }

    /** GET _control/version?version_code=2&updating_must=true[&updating_info=..][&app_type=cargo]. */
    static JSONObject controlVersion(StubServer server, StubServer.Req q) throws Exception {
        String appType = q.s("app_type").isEmpty() ? "cargo" : q.s("app_type");
        JSONArray versions = server.mSeed.getJSONArray("versions");
        JSONObject latest = StubServer.obj("app_type", appType, "download_url", appType + ".apk", "updating_info", "");
        for (int i = versions.length() - 1; i >= 0; i--) {
            if (appType.equals(versions.getJSONObject(i).getString("app_type"))) {
                latest = (JSONObject) versions.remove(i);
            }
        }
        latest.put("version_code", q.i("version_code", 1));
        latest.put("updating_must", "true".equals(q.s("updating_must")));
        if (!q.s("updating_info").isEmpty()) {
            latest.put("updating_info", q.s("updating_info"));
        }
        versions.put(latest);
        return StubServer.ok(latest);
    }
}
