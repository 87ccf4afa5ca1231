#!/usr/bin/env bash
# Stops the stand-in servers started by start.sh (PIDs kept in stubs/.pids).
cd "$(dirname "$0")"
[ -f .pids ] || exit 0
while read -r pid; do
  kill "$pid" 2>/dev/null || continue
  for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
done <.pids
rm -f .pids
