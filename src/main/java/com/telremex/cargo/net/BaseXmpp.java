/*
 * Keeps one shared XMPP connection per process. getConnection builds it lazily from system
 * properties and connects it when needed. closeConnection disconnects it and forgets it, so the
 * next call builds a fresh one. Both methods are synchronized, so callers wait while a connect is
 * in progress.
 */
package com.telremex.cargo.net;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 推送用的XMPP连接（单例）。服务器地址、端口、域名来自系统属性xmpp.host、xmpp.port、xmpp.domain。
 */
public class BaseXmpp {

	public static final String XMPP_IDENTITY_NAME = "cargo";

	private static XMPPConnection connection;

	/**
	 * 返回已连接的连接，没有则创建并连接（会阻塞，须在子线程调用）
	 */
	public static synchronized XMPPConnection getConnection() throws XMPPException {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(
					System.getProperty("xmpp.host", "127.0.0.1"),
					Integer.parseInt(System.getProperty("xmpp.port", "5222")),
					System.getProperty("xmpp.domain", "localhost"));
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(true);
			connection = new XMPPConnection(config);
		}
		if (!connection.isConnected()) {
			connection.connect();
		}
		return connection;
	}

	public static synchronized void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
