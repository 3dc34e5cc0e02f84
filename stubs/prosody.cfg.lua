-- Prosody for the app's chat (stand-in for its chat server): one domain, the one senders address
-- (FansbookApp.CHAT_SERVER); accounts register in-band and log in with PLAIN, without TLS.
-- Started by stubs/start.sh; its data stays under /tmp.
run_as_root = true

pidfile = "/tmp/niurenku-prosody/prosody.pid"
data_path = "/tmp/niurenku-prosody"
log = { info = "/tmp/niurenku-prosody/prosody.log" }
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "offline"; "ping" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
VirtualHost "chat.sample-social.example"
