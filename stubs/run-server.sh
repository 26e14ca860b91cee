#!/usr/bin/env bash
# Builds the plug-in and starts the stand-in Bukkit server (not a real one) in server/ with it loaded.
set -e
cd "$(dirname "$0")/.."
mvn -B -q -ntp -DskipTests package
mkdir -p server/plugins
cp plugin/target/CustomGUIBridge.jar server/plugins/
cd server
exec java -jar ../stubs/target/stubs-1.0.7-server.jar
