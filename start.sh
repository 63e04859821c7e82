#!/usr/bin/env bash
# Starts the suite in MicroEmulator's phone window, or the forecast stand-in.
#   ./start.sh climate    ClimateControl, reaching the forecast stand-in as its HTTP proxy
#   ./start.sh m55        ClimateControl on the M55 device (Siemens media API)
#   ./start.sh xmpp       the XMPP client, against the local prosody (stubs/xmpp/start.sh)
#   ./start.sh forecast   the forecast stand-in on 127.0.0.1:$FORECAST_PORT (8089)
# RMS is kept in files under ~/.microemulator, so cities and settings survive a restart.
set -e
cd "$(dirname "$0")"
PORT=${FORECAST_PORT:-8089}
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
EMULATOR=(java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CP" org.microemu.app.Main
          --rms file --appclassloader system --propertiesjad "$PWD/target/classes/suite.jad")
case "$1" in
  climate) exec "${EMULATOR[@]}" com.elnodor.ClimateControl ;;
  m55) exec "${EMULATOR[@]}" --device org/microemu/device/default/m55.xml com.elnodor.ClimateControl ;;
  xmpp) exec "${EMULATOR[@]}" unnamed.XmppSession ;;
  forecast) exec java -cp "$CP" forecast.ForecastServer "$PORT" stubs/forecast/data ;;
  *) sed -n '2,7p' "$0"; exit 2 ;;
esac
