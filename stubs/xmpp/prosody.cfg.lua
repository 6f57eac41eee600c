-- Prosody for the app's push messages (stubs/xmpp/start.sh): loopback only, c2s on 127.0.0.1:5222, no s2s, no http.
-- Plain auth without TLS because BaseXmpp turns TLS off. Data and log go under $XMPP_DIR.
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
data_path = ENV_XMPP_DIR .. "/data"
log = { info = ENV_XMPP_DIR .. "/prosody.log" }
certificates = ENV_XMPP_DIR
modules_enabled = { "roster", "saslauth", "register", "posix" }
modules_disabled = { "s2s" }

VirtualHost "localhost"
