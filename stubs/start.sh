#!/usr/bin/env bash
# Starts the local stand-ins for DynamoDB (dynalite), S3 (s3rver), FCM (fcm.js) and
# Google Analytics (collect.js) on the ports in src/main/res/values/settings.xml.
set -euo pipefail
cd "$(dirname "$0")"

[ -f .pids ] && ./stop.sh
[ -d node_modules ] || npm ci --no-audit --no-fund

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
for p in 4567 4568 4569 4570; do
  if port_open "$p"; then echo "port $p is already in use" >&2; exit 1; fi
done

TMP=$(mktemp -d)
mkdir "$TMP/s3"
start() { local name=$1; shift; nohup node "$@" >"$TMP/$name.log" 2>&1 & echo $! >>.pids; }
start dynalite node_modules/dynalite/cli.js --host 127.0.0.1 --port 4567 --createTableMs 0
start s3rver node_modules/s3rver/bin/s3rver.js -d "$TMP/s3" -a 127.0.0.1 -p 4568 \
  --allow-mismatched-signatures --configure-bucket bucket-app01
start fcm fcm.js
start collect collect.js

for p in 4567 4568 4569 4570; do
  for i in $(seq 100); do port_open "$p" && break; sleep 0.1; done
  port_open "$p" || { echo "port $p did not open; logs in $TMP" >&2; ./stop.sh; exit 1; }
done

# Create the Users-swing table through the DynamoDB JSON API, then wait until it is ACTIVE.
node - <<'JS' || { echo 'could not create Users-swing' >&2; ./stop.sh; exit 1; }
const http = require('http');
function call(op, body) {
  return new Promise((ok, fail) => {
    const req = http.request({ host: '127.0.0.1', port: 4567, method: 'POST', path: '/', headers: {
      'Content-Type': 'application/x-amz-json-1.0',
      'X-Amz-Target': 'DynamoDB_20120810.' + op,
      'X-Amz-Date': new Date().toISOString().replace(/[-:]|\.\d+/g, ''),
      'Authorization': 'AWS4-HMAC-SHA256 Credential=stub-access-key/20200101/us-east-1/dynamodb/aws4_request, SignedHeaders=host, Signature=00',
    } }, (res) => { let d = ''; res.on('data', (c) => (d += c)); res.on('end', () => ok(JSON.parse(d || '{}'))); });
    req.on('error', fail);
    req.end(JSON.stringify(body));
  });
}
(async () => {
  const r = await call('CreateTable', { TableName: 'Users-swing', BillingMode: 'PAY_PER_REQUEST',
    AttributeDefinitions: [{ AttributeName: 'mail', AttributeType: 'S' }],
    KeySchema: [{ AttributeName: 'mail', KeyType: 'HASH' }] });
  if (r.__type && !r.__type.endsWith('ResourceInUseException')) throw new Error(JSON.stringify(r));
  for (let i = 0; i < 100; i++) {
    const d = await call('DescribeTable', { TableName: 'Users-swing' });
    if (d.Table && d.Table.TableStatus === 'ACTIVE') return;
    await new Promise((ok) => setTimeout(ok, 100));
  }
  throw new Error('Users-swing did not become ACTIVE');
})().catch((e) => { console.error(e.message); process.exit(1); });
JS

echo "stubs ready (logs in $TMP)"
