-- Stands in for the XMPP server the client MIDlet (unnamed.XmppSession) signs in to: Debian's
-- prosody on the loopback only. start.sh copies this file into its run folder and puts that
-- folder's path in place of @DIR@ (data, pid file and log live there).
run_as_root = true -- CI runs it as root; stay root rather than switch to the prosody user
data_path = "@DIR@/data"
pidfile = "@DIR@/prosody.pid"
log = { info = "@DIR@/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

modules_enabled = { "roster", "saslauth", "disco", "vcard", "posix" }
modules_disabled = { "s2s", "s2s_auth_certs", "offline" }

VirtualHost "localhost"

Component "conference.localhost" "muc"
	muc_room_locking = false -- rooms are usable as soon as the first occupant joins
