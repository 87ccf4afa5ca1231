// Stand-in for Google Analytics' Measurement Protocol collect endpoint (POST /collect), on 127.0.0.1:4570.
const http = require('http');
const hits = [];

http.createServer((req, res) => {
  const path = req.url.split('?')[0];
  if (req.method === 'GET' && path === '/collect') {
    res.writeHead(200, { 'Content-Type': 'application/json' });
    return res.end(JSON.stringify(hits));
  }
  if (req.method !== 'POST' || path !== '/collect') { res.writeHead(404); return res.end(); }
  let body = '';
  req.on('data', (c) => (body += c));
  req.on('end', () => {
    hits.push(Object.fromEntries(new URLSearchParams(body)));
    res.writeHead(200, { 'Content-Type': 'text/plain' });
    res.end();
  });
}).listen(4570, '127.0.0.1', () => console.log('collect stub on 127.0.0.1:4570'));
