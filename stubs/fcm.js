// Stand-in for Firebase Cloud Messaging's legacy HTTP send API (POST /fcm/send), on 127.0.0.1:4569.
const http = require('http');
const KEY = process.env.FCM_SERVER_KEY || 'stub-server-key';
const sent = [];
let nextId = 1;

function reply(res, code, obj) {
  res.writeHead(code, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(obj));
}

http.createServer((req, res) => {
  const path = req.url.split('?')[0];
  if (req.method === 'GET' && (path === '/' || path === '/fcm/send')) return reply(res, 200, sent);
  if (req.method !== 'POST' || path !== '/fcm/send') return reply(res, 404, { error: 'NotFound' });
  let body = '';
  req.on('data', (c) => (body += c));
  req.on('end', () => {
    if ((req.headers.authorization || '').trim() !== 'key=' + KEY) return reply(res, 401, { error: 'Unauthorized' });
    let msg;
    try { msg = JSON.parse(body); } catch (e) { return reply(res, 400, { error: 'InvalidJson' }); }
    const id = nextId++;
    sent.push(msg);
    reply(res, 200, { message_id: id, multicast_id: id, success: 1, failure: 0, canonical_ids: 0,
      results: [{ message_id: '0:' + id }] });
  });
}).listen(4569, '127.0.0.1', () => console.log('fcm stub on 127.0.0.1:4569'));
