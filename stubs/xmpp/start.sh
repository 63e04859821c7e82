#!/bin/bash
# Stands in for the XMPP client's server: installs Debian's prosody where missing, registers
# user1/secret1 and user2/secret2, gives user1 a roster holding user2 and starts prosody in the
# background on 127.0.0.1:5222. Safe to run twice. Run folder: $XMPP_DIR (default /tmp/xmpp-prosody).
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
DIR=${XMPP_DIR:-/tmp/xmpp-prosody}

if ! command -v prosody >/dev/null 2>&1; then
    apt-get update && apt-get install -y prosody
fi

mkdir -p "$DIR/data/localhost/accounts" "$DIR/data/localhost/roster" "$DIR/certs"
sed "s|@DIR@|$DIR|g" "$HERE/prosody.cfg.lua" > "$DIR/prosody.cfg.lua"

# prosody keeps accounts (internal_plain) and rosters as Lua files in its data folder.
account() {
    printf 'return {\n\t["password"] = "%s";\n};\n' "$2" > "$DIR/data/localhost/accounts/$1.dat"
}
account user1 secret1
account user2 secret2
printf 'return {\n\t[false] = { ["version"] = 1; };\n\t["user2@localhost"] = { ["subscription"] = "both"; ["groups"] = {}; };\n};\n' \
    > "$DIR/data/localhost/roster/user1.dat"

answers() {
    (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null
}
if ! answers; then
    prosody -D --config "$DIR/prosody.cfg.lua"
fi
for i in $(seq 1 50); do
    if answers; then echo "prosody answers on 127.0.0.1:5222 (run folder $DIR)"; exit 0; fi
    sleep 0.2
done
echo "prosody did not start; see $DIR/prosody.log" >&2
exit 1
