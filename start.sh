#!/bin/bash
# Starts the project in an Eclipse workbench made of the bundles in host/target/bundles (built when missing).
# Usage: ./start.sh [workbench args...] [-vmargs java args...]      e.g. ./start.sh -vmargs -Dfoo=bar
# RUN_DIR (default target/run) holds the workspace and the configuration; EXTRA_BUNDLES adds
# comma-separated osgi.bundles entries. With no DISPLAY it runs under Xvfb. Exits when the workbench closes.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
case $(uname -m) in aarch64|arm64) arch=arm64;; *) arch=amd64;; esac
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-*-"$arch" | sort -V | tail -1)
export PATH=$JAVA_HOME/bin:$PATH
b=$root/host/target/bundles
[ -f "$b"/com.ibm.process-1.0.0.jar ] || (cd "$root" && mvn -q -B -DskipTests install)
run=${RUN_DIR:-$root/target/run}
mkdir -p "$run/configuration"

list=
for j in "$b"/*.jar; do
	case $(basename "$j") in
	org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue;;
	org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*|org.apache.aries.spifly.*) s=@2:start;;
	org.eclipse.core.runtime-*) s=@4:start;;
	*) s=;;
	esac
	list+="reference:file:$j$s,"
done
list+="reference:file:$root/stubs/com.ibm.process.sample/${EXTRA_BUNDLES:+,$EXTRA_BUNDLES}"
cat > "$run/configuration/config.ini" <<EOF
osgi.bundles=$list
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
osgi.clean=true
EOF

args=() vm=()
while [ $# -gt 0 ]; do
	if [ "$1" = -vmargs ]; then shift; vm=("$@"); break; fi
	args+=("$1"); shift
done
cmd=(java --enable-native-access=ALL-UNNAMED "-Dosgi.framework=file:$(ls "$b"/org.eclipse.osgi-*.jar)" ${vm[@]+"${vm[@]}"}
	-jar "$(ls "$b"/org.eclipse.equinox.launcher-*.jar)" -install "$run" -configuration "$run/configuration"
	-data "$run/workspace" -consoleLog ${args[@]+"${args[@]}"})
if [ -z "${DISPLAY:-}" ]; then exec xvfb-run -a -s "-screen 0 1600x1000x24" "${cmd[@]}"; fi
exec "${cmd[@]}"
