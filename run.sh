#!/usr/bin/env bash
# bash run.sh test  - builds the app and runs every test under Robolectric.
# bash run.sh start - starts the app under Robolectric and prints the screen that came up.
# Both install the Debian packages they need when missing and run with the stubs/ servers up.
set -euo pipefail
cd "$(dirname "$0")"
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
command -v node >/dev/null || need+=(nodejs)
command -v npm >/dev/null || need+=(npm)
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -qq && apt-get install -y -qq "${need[@]}"
fi
bash stubs/start.sh
trap 'bash stubs/stop.sh' EXIT
case "${1:-test}" in
    test) mvn -B test ;;
    start) mvn -B test -Dtest=AppHost | grep -E '^Screen:|ERROR' ;;
    *) echo "usage: bash run.sh test|start" >&2; exit 2 ;;
esac
