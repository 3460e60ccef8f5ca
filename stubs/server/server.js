// Stand-in for the Norlaza app's server (the real one can't be had here): socket.io chat with
// accounts, sessions, contacts, messages, reactions, devices and call signalling, plus the HTTP
// uploads and push-token registration, all kept in memory (uploaded files in a temporary folder).
// HTTPS on 127.0.0.1:443 for messenger.example, chat-service.example, media.example and
// chat.example; the certificate is made by start.sh. Event names and payloads: README, "Stand-ins".
'use strict';
const fs = require('fs');
const os = require('os');
const path = require('path');
const https = require('https');
const crypto = require('crypto');
const Busboy = require('busboy');
const { Server } = require('socket.io');

const runDir = process.env.STUB_RUN_DIR || path.join(__dirname, 'run');
const host = process.env.STUB_HOST || '127.0.0.1';
const port = Number(process.env.STUB_PORT || 443);
const uploadDir = fs.mkdtempSync(path.join(os.tmpdir(), 'norlaza-uploads-'));
const MAX_UPLOAD = 250 * 1024 * 1024;
const MAX_SESSIONS = 5;
const DELETED_TEXT = '[Сообщение удалено]';
const CALL_RING_MS = 30000;

// ---- state -------------------------------------------------------------------------------
const users = new Map();     // key (lower-case username) -> user
const tokens = new Map();    // token -> { key, deviceId }
const sockets = new Map();   // key -> Set<socket>
const messages = new Map();  // id -> message
const invites = new Map();   // code -> { by, expires, used }
const calls = new Map();     // call_id -> call
const uploads = new Map();   // url path -> file info
let nextId = 1;
let nextDeviceId = 1;
let nextCallId = 1;
let nextUploadId = 1;

// The server owner's code: makes the first accounts, printed at start and kept in runDir.
const ownerCode = crypto.randomBytes(4).toString('hex').toUpperCase();

const now = () => Date.now();
const keyOf = (name) => String(name || '').trim().toLowerCase();
const log = (...args) => console.log(new Date().toISOString(), ...args);

function hashPassword(password, salt = crypto.randomBytes(16).toString('hex')) {
  return { salt, hash: crypto.scryptSync(String(password), salt, 32).toString('hex') };
}

function passwordMatches(user, password) {
  const { hash } = hashPassword(password, user.salt);
  return crypto.timingSafeEqual(Buffer.from(hash, 'hex'), Buffer.from(user.hash, 'hex'));
}

function isOnline(key) {
  return (sockets.get(key) || new Set()).size > 0;
}

function publicUser(user) {
  return {
    username: user.username,
    display_name: user.display_name,
    status: isOnline(keyOf(user.username)) ? 'online' : 'offline',
    status_text: user.status_text,
    about: user.about,
    avatar_url: user.avatar_url,
    last_seen: user.last_seen,
  };
}

function profileOf(user) {
  const { username, display_name, status_text, about, avatar_url } = user;
  return { username, display_name, status_text, about, avatar_url };
}

function emitToUser(key, event, payload, except) {
  for (const s of sockets.get(keyOf(key)) || []) if (s !== except) s.emit(event, payload);
}

function userOf(socket) {
  return socket.data.key ? users.get(socket.data.key) : null;
}

function makeContacts(a, b) {
  if (a === b) return;
  users.get(a).contacts.add(b);
  users.get(b).contacts.add(a);
}

function broadcastPresence(user) {
  const payload = { username: user.username, status: isOnline(keyOf(user.username)) ? 'online' : 'offline', last_seen: user.last_seen };
  for (const c of user.contacts) emitToUser(c, 'user_status_update', payload);
}

function bindSocket(socket, key, deviceId) {
  socket.data.key = key;
  socket.data.deviceId = deviceId;
  const set = sockets.get(key) || new Set();
  const first = set.size === 0;
  set.add(socket);
  sockets.set(key, set);
  const user = users.get(key);
  const device = user.devices.get(deviceId);
  if (device) {
    device.last_active_at = now();
    if (socket.data.fcmToken) device.fcm_token = socket.data.fcmToken;
  }
  if (first) broadcastPresence(user);
}

function newSession(user, socket, platform) {
  const deviceId = nextDeviceId++;
  const token = crypto.randomBytes(24).toString('hex');
  user.devices.set(deviceId, {
    id: deviceId, token, platform: platform || 'android', name: socket.handshake.headers['user-agent'] || 'Android',
    created_at: now(), last_active_at: now(), fcm_token: '',
  });
  // Oldest sessions past the limit are ended, as on a real server with max_user_sessions.
  while (user.devices.size > MAX_SESSIONS) endDevice(user, user.devices.keys().next().value);
  tokens.set(token, { key: keyOf(user.username), deviceId });
  return token;
}

function endDevice(user, deviceId) {
  const device = user.devices.get(deviceId);
  if (!device) return false;
  tokens.delete(device.token);
  user.devices.delete(deviceId);
  for (const s of sockets.get(keyOf(user.username)) || []) {
    if (s.data.deviceId === deviceId) {
      s.emit('force_logout', {});
      s.data.key = null;
    }
  }
  return true;
}

function authReply(user, token) {
  return { success: true, token, username: user.username, display_name: user.display_name, user: publicUser(user), profile: profileOf(user) };
}

function validInvite(code) {
  const c = String(code || '').trim().toUpperCase();
  if (!c) return null;
  if (c === ownerCode) return { code: c, by: null };
  const invite = invites.get(c);
  if (!invite || invite.used || invite.expires < now()) return null;
  return { code: c, by: invite.by };
}

// ---- messages ----------------------------------------------------------------------------
function reactionCounts(msg) {
  const counts = {};
  for (const emoji of msg.reactions.values()) counts[emoji] = (counts[emoji] || 0) + 1;
  return counts;
}

function wireMessage(msg) {
  const out = {
    id: msg.id, from: msg.from, to: msg.to, type: msg.type, text: msg.text, timestamp: msg.timestamp,
    status: msg.status, edited: msg.edited, client_message_id: msg.client_message_id,
    attachments: msg.attachments, reaction_counts: reactionCounts(msg), reactions: reactionCounts(msg),
  };
  if (msg.attachments.length) {
    const a = msg.attachments[0];
    Object.assign(out, { attachment: a, attachmentUrl: a.url, attachmentName: a.fileName, attachmentMimeType: a.mimeType });
    if (msg.type === 'voice') out.attachmentDurationSec = Math.round(a.duration || 0);
  }
  if (msg.reply) out.reply = msg.reply;
  if (msg.forward) out.forward = msg.forward;
  if (msg.type === 'call') Object.assign(out, { call_type: msg.call_type, call_status: msg.call_status, duration: msg.duration });
  return out;
}

function cleanAttachment(a) {
  if (!a || typeof a !== 'object') return null;
  const url = String(a.url || a.attachment_url || '');
  if (!url) return null;
  const known = uploads.get(pathOf(url));
  return {
    id: Number(a.id || a.attachmentId || (known && known.id) || 0),
    url,
    fileName: String(a.fileName || a.file_name || a.name || (known && known.fileName) || ''),
    mimeType: String(a.mimeType || a.mime_type || (known && known.mimeType) || ''),
    size: Number(a.size || a.file_size || (known && known.size) || 0),
    duration: Number(a.duration || a.durationSec || 0),
  };
}

function pathOf(url) {
  try { return new URL(url, 'https://media.example').pathname; } catch (e) { return ''; }
}

function storeMessage(fields) {
  const msg = Object.assign({
    id: nextId++, timestamp: now(), status: 'sent', edited: false, client_message_id: '', text: '',
    attachments: [], reactions: new Map(), hiddenFor: new Set(), reply: null, forward: null,
  }, fields);
  messages.set(msg.id, msg);
  return msg;
}

function deliver(msg, senderSocket) {
  const wire = wireMessage(msg);
  emitToUser(msg.to, 'new_message', wire);
  emitToUser(msg.from, 'new_message', wire, senderSocket);
  if (!isOnline(keyOf(msg.to))) push(msg.to, pushData(msg));
}

function pushData(msg) {
  const sender = users.get(keyOf(msg.from));
  const data = {
    type: msg.type, from_username: msg.from, from_display_name: sender ? sender.display_name : msg.from,
    text: msg.text, message_id: String(msg.id),
  };
  if (msg.attachments.length) {
    const a = msg.attachments[0];
    Object.assign(data, { attachment_url: a.url, attachment_name: a.fileName, attachment_mime: a.mimeType });
  }
  return data;
}

// Push service stand-in: FCM can't be reached here, so each push is logged with its device tokens.
function push(key, data) {
  const user = users.get(keyOf(key));
  if (!user) return;
  const targets = [...user.devices.values()].map((d) => d.fcm_token).filter(Boolean);
  log('push', user.username, JSON.stringify(data), 'to', targets.length, 'device token(s)');
}

function conversation(a, b) {
  return [...messages.values()].filter((m) =>
    (keyOf(m.from) === a && keyOf(m.to) === b) || (keyOf(m.from) === b && keyOf(m.to) === a));
}

function setStatus(msg, status) {
  const rank = { sent: 1, delivered: 2, read: 3 };
  if ((rank[status] || 0) <= (rank[msg.status] || 0)) return;
  msg.status = status;
  emitToUser(msg.from, 'message_status_update', { messageId: msg.id, status, client_message_id: msg.client_message_id });
}

// ---- calls -------------------------------------------------------------------------------
function finishCall(call, status, by) {
  if (call.finished) return;
  call.finished = true;
  clearTimeout(call.timer);
  calls.delete(call.id);
  const duration = call.acceptedAt ? Math.round((now() - call.acceptedAt) / 1000) : 0;
  storeMessage({ from: call.caller, to: call.callee, type: 'call', call_type: call.type, call_status: status, duration, text: '' });
  if (status === 'completed' || status === 'ended') {
    const payload = { by, other_user: by === call.caller ? call.callee : call.caller, call_id: call.id };
    emitToUser(call.caller, 'call_ended', payload);
    emitToUser(call.callee, 'call_ended', payload);
  }
  emitToUser(call.caller, 'call_log_saved', { with: call.callee });
  emitToUser(call.callee, 'call_log_saved', { with: call.caller });
}

function callFor(me, data) {
  const id = Number(data.call_id || data.callId || 0);
  if (id && calls.has(id)) return calls.get(id);
  const other = keyOf(data.from || data.to || data.other_user);
  for (const call of calls.values()) {
    const pair = [keyOf(call.caller), keyOf(call.callee)];
    if (pair.includes(me) && (!other || pair.includes(other))) return call;
  }
  return null;
}

// ---- HTTP --------------------------------------------------------------------------------
function sendJson(res, status, body) {
  const text = JSON.stringify(body);
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
  res.end(text);
}

function bearerUser(req) {
  const m = /^Bearer\s+(\S+)/i.exec(req.headers.authorization || '');
  const session = m && tokens.get(m[1]);
  return session ? { user: users.get(session.key), deviceId: session.deviceId } : null;
}

function readJson(req, done) {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    try { done(null, JSON.parse(Buffer.concat(chunks).toString('utf8') || '{}')); } catch (e) { done(e); }
  });
}

function handleUpload(req, res, auth) {
  const fields = {};
  let file = null;
  let tooLarge = false;
  let bb;
  try {
    bb = Busboy({ headers: req.headers, limits: { fileSize: MAX_UPLOAD } });
  } catch (e) {
    return sendJson(res, 400, { success: false, message: 'Expected multipart/form-data' });
  }
  bb.on('field', (name, value) => { fields[name] = value; });
  bb.on('file', (name, stream, info) => {
    if (name !== 'file' || file) { stream.resume(); return; }
    const kind = fields.purpose === 'avatar' ? 'avatars' : fields.kind === 'voice' ? 'voice' : 'files';
    const safe = path.basename(info.filename || 'file').replace(/[^\w.\-]+/g, '_');
    const stored = `${crypto.randomBytes(8).toString('hex')}_${safe}`;
    fs.mkdirSync(path.join(uploadDir, kind), { recursive: true });
    const diskPath = path.join(uploadDir, kind, stored);
    file = { kind, stored, diskPath, fileName: info.filename || safe, mimeType: info.mimeType || 'application/octet-stream', size: 0 };
    stream.on('data', (c) => { file.size += c.length; });
    stream.on('limit', () => { tooLarge = true; });
    stream.pipe(fs.createWriteStream(diskPath));
  });
  bb.on('close', () => {
    if (tooLarge) {
      if (file) fs.rmSync(file.diskPath, { force: true });
      return sendJson(res, 413, { success: false, message: 'File is too large (250 MB at most)' });
    }
    if (!file) return sendJson(res, 400, { success: false, message: 'No file in the request' });
    const urlPath = `/uploads/${file.kind}/${file.stored}`;
    const info = {
      id: nextUploadId++, url: `https://${req.headers.host || 'messenger.example'}${urlPath}`, fileName: file.fileName,
      mimeType: file.mimeType, size: file.size, duration: Number(fields.duration || 0), to: fields.to || '',
      owner: auth.user.username, diskPath: file.diskPath,
    };
    uploads.set(urlPath, info);
    const { id, url, fileName, mimeType, size, duration } = info;
    sendJson(res, 200, { success: true, id, url, fileName, mimeType, size, duration });
  });
  req.pipe(bb);
}

function serveUpload(req, res, urlPath) {
  const info = uploads.get(urlPath);
  if (!info || !fs.existsSync(info.diskPath)) return sendJson(res, 404, { success: false, message: 'Not found' });
  const size = fs.statSync(info.diskPath).size;
  const range = /^bytes=(\d*)-(\d*)$/.exec(req.headers.range || '');
  const headers = { 'Content-Type': info.mimeType, 'Accept-Ranges': 'bytes' };
  if (range && size > 0) {
    let start = range[1] === '' ? size - Number(range[2]) : Number(range[1]);
    let end = range[1] === '' || range[2] === '' ? size - 1 : Math.min(Number(range[2]), size - 1);
    start = Math.max(0, start);
    if (start > end) {
      res.writeHead(416, { 'Content-Range': `bytes */${size}` });
      return res.end();
    }
    res.writeHead(206, Object.assign(headers, { 'Content-Range': `bytes ${start}-${end}/${size}`, 'Content-Length': end - start + 1 }));
    return req.method === 'HEAD' ? res.end() : fs.createReadStream(info.diskPath, { start, end }).pipe(res);
  }
  res.writeHead(200, Object.assign(headers, { 'Content-Length': size }));
  return req.method === 'HEAD' ? res.end() : fs.createReadStream(info.diskPath).pipe(res);
}

function handleHttp(req, res) {
  const url = new URL(req.url, 'https://localhost');
  log('http', req.method, req.headers.host, url.pathname);
  if ((req.method === 'GET' || req.method === 'HEAD') && url.pathname.startsWith('/uploads/')) {
    return serveUpload(req, res, decodeURIComponent(url.pathname));
  }
  if (req.method === 'GET' && url.pathname === '/health') return sendJson(res, 200, { success: true, users: users.size });
  if (req.method !== 'POST') return sendJson(res, 404, { success: false, message: `No route ${req.method} ${url.pathname}` });
  const auth = bearerUser(req);
  if (!auth) return sendJson(res, 401, { success: false, message: 'Not signed in' });
  if (url.pathname === '/api/upload') return handleUpload(req, res, auth);
  return readJson(req, (err, body) => {
    if (err) return sendJson(res, 400, { success: false, message: 'Invalid JSON' });
    if (url.pathname === '/api/mobile/register-device') {
      const token = String(body.device_token || '').trim();
      if (!token) return sendJson(res, 400, { success: false, message: 'device_token is required' });
      const device = auth.user.devices.get(auth.deviceId);
      device.fcm_token = token;
      log('device token', auth.user.username, token);
      if (body.platform) device.platform = String(body.platform);
      return sendJson(res, 200, { success: true });
    }
    if (url.pathname === '/api/calls/decline') {
      const me = keyOf(auth.user.username);
      const call = callFor(me, body);
      if (!call || keyOf(call.callee) !== me) return sendJson(res, 404, { success: false, message: 'No such call' });
      declineCall(call, auth.user.username);
      return sendJson(res, 200, { success: true, call_id: call.id });
    }
    return sendJson(res, 404, { success: false, message: `No route ${req.method} ${url.pathname}` });
  });
}

function declineCall(call, by) {
  emitToUser(call.caller, 'call_declined', { from: call.callee, to: call.caller, by, call_id: call.id });
  emitToUser(call.callee, 'call_cancelled', { from: call.caller, to: call.callee, call_id: call.id });
  finishCall(call, 'declined', by);
}

// ---- socket events -----------------------------------------------------------------------
const handlers = {
  login(socket, data) {
    const user = users.get(keyOf(data.username));
    if (!user || !passwordMatches(user, data.password || '')) return { success: false, message: 'Неверный логин или пароль' };
    const token = newSession(user, socket);
    bindSocket(socket, keyOf(user.username), tokens.get(token).deviceId);
    return authReply(user, token);
  },

  register_user(socket, data) {
    const username = String(data.username || '').trim();
    const password = String(data.password || '');
    if (!/^[\w.\-]{3,32}$/.test(username)) return { success: false, message: 'Логин: от 3 до 32 латинских букв, цифр, . _ -' };
    if (password.length < 4) return { success: false, message: 'Пароль должен быть не короче 4 символов' };
    if (users.has(keyOf(username))) return { success: false, message: 'Такой логин уже занят' };
    const invite = validInvite(data.invitationCode);
    if (!invite) return { success: false, message: 'Неверный или использованный код приглашения' };
    const { salt, hash } = hashPassword(password);
    const user = {
      username, salt, hash, display_name: String(data.display_name || data.displayName || username).trim() || username,
      status_text: '', about: '', avatar_url: '', last_seen: now(), contacts: new Set(), devices: new Map(),
    };
    users.set(keyOf(username), user);
    if (invite.by) {
      invites.get(invite.code).used = true;
      makeContacts(keyOf(username), invite.by);
      emitToUser(invite.by, 'contacts_updated', {});
    }
    const token = newSession(user, socket);
    bindSocket(socket, keyOf(username), tokens.get(token).deviceId);
    return authReply(user, token);
  },

  restore_session(socket, data) {
    const token = typeof data === 'string' ? data : data && data.token;
    const session = token && tokens.get(token);
    if (!session) return { success: false, message: 'Сессия недействительна, войдите снова' };
    const user = users.get(session.key);
    bindSocket(socket, session.key, session.deviceId);
    return authReply(user, token);
  },

  update_fcm_token(socket, data) {
    socket.data.fcmToken = String((data && data.fcmToken) || '');
    const user = userOf(socket);
    if (user && user.devices.has(socket.data.deviceId)) user.devices.get(socket.data.deviceId).fcm_token = socket.data.fcmToken;
    return { success: true };
  },

  get_my_profile(socket, data, user) {
    return Object.assign({ success: true }, profileOf(user), { profile: profileOf(user) });
  },

  update_profile(socket, data, user) {
    const displayName = String(data.display_name || '').trim();
    if (!displayName) return { success: false, message: 'Имя не может быть пустым' };
    if (data.new_password) {
      if (!passwordMatches(user, data.current_password || '')) return { success: false, message: 'Неверный текущий пароль' };
      if (String(data.new_password).length < 4) return { success: false, message: 'Пароль должен быть не короче 4 символов' };
      Object.assign(user, hashPassword(data.new_password));
    }
    user.display_name = displayName;
    for (const field of ['status_text', 'about', 'avatar_url']) if (data[field] !== undefined) user[field] = String(data[field] || '');
    for (const c of user.contacts) emitToUser(c, 'user_profile_update', { username: user.username });
    return { success: true, profile: profileOf(user) };
  },

  get_my_devices(socket, data, user) {
    const devices = [...user.devices.values()].map((d) => ({
      id: d.id, is_current: d.id === socket.data.deviceId,
      is_online: [...(sockets.get(keyOf(user.username)) || [])].some((s) => s.data.deviceId === d.id),
      platform: d.platform, name: d.name, created_at: d.created_at, last_active_at: d.last_active_at,
    }));
    return { success: true, max_user_sessions: MAX_SESSIONS, devices };
  },

  revoke_device(socket, data, user) {
    const id = Number(data.deviceId || data.id || 0);
    if (!endDevice(user, id)) return { success: false, message: 'Устройство не найдено' };
    return { success: true, deviceId: id };
  },

  get_user_contacts(socket, data, user) {
    const contacts = [...user.contacts].map((k) => users.get(k)).filter(Boolean).map(publicUser);
    return { success: true, contacts };
  },

  search_users(socket, data, user) {
    const query = keyOf(data.query);
    if (!query) return { success: false, message: 'Введите запрос' };
    const found = [...users.values()].filter((u) => u !== user &&
      (keyOf(u.username).includes(query) || keyOf(u.display_name).includes(query))).map(publicUser);
    return { success: true, users: found };
  },

  add_contact(socket, data, user) {
    const other = users.get(keyOf(data.contact_username));
    if (!other) return { success: false, message: 'Пользователь не найден' };
    if (other === user) return { success: false, message: 'Нельзя добавить себя' };
    makeContacts(keyOf(user.username), keyOf(other.username));
    emitToUser(user.username, 'contacts_updated', {});
    emitToUser(other.username, 'contacts_updated', {});
    return { success: true, contact: publicUser(other) };
  },

  create_invitation_code(socket, data, user) {
    const code = crypto.randomBytes(4).toString('hex').toUpperCase();
    invites.set(code, { by: keyOf(user.username), expires: now() + 24 * 3600 * 1000, used: false });
    return { success: true, code };
  },

  get_history(socket, data, user) {
    const me = keyOf(user.username);
    const list = conversation(me, keyOf(data.withUser)).filter((m) => !m.hiddenFor.has(me))
      .sort((a, b) => a.timestamp - b.timestamp || a.id - b.id).map(wireMessage);
    return { success: true, messages: list };
  },

  search_messages(socket, data, user) {
    const me = keyOf(user.username);
    const query = keyOf(data.query);
    if (!query) return { success: false, message: 'Введите запрос' };
    const list = conversation(me, keyOf(data.withUser)).filter((m) => !m.hiddenFor.has(me) &&
      (keyOf(m.text).includes(query) || m.attachments.some((a) => keyOf(a.fileName).includes(query))))
      .sort((a, b) => a.timestamp - b.timestamp || a.id - b.id).map(wireMessage);
    return { success: true, messages: list };
  },

  send_message(socket, data, user) {
    const to = users.get(keyOf(data.to));
    if (!to) return { success: false, message: 'Получатель не найден' };
    const type = ['message', 'file', 'voice'].includes(data.type) ? data.type : 'message';
    const attachments = (Array.isArray(data.attachments) ? data.attachments : data.attachment ? [data.attachment] : [])
      .map(cleanAttachment).filter(Boolean);
    const text = String(data.text || '');
    if (type === 'message' && !text.trim()) return { success: false, message: 'Пустое сообщение' };
    if (type !== 'message' && !attachments.length) return { success: false, message: 'Нет вложения' };
    const reply = data.reply && Number(data.reply.messageId) > 0 ? data.reply : null;
    const msg = storeMessage({ from: user.username, to: to.username, type, text, attachments, reply, client_message_id: String(data.client_message_id || '') });
    deliver(msg, socket);
    return { success: true, message: wireMessage(msg), delivery_status: msg.status };
  },

  message_delivered(socket, data, user) {
    const msg = messages.get(Number(data.messageId));
    if (!msg || keyOf(msg.to) !== keyOf(user.username)) return { success: false, message: 'Сообщение не найдено' };
    setStatus(msg, 'delivered');
    return { success: true };
  },

  mark_read(socket, data, user) {
    const msg = messages.get(Number(data.messageId));
    if (!msg || keyOf(msg.to) !== keyOf(user.username)) return { success: false, message: 'Сообщение не найдено' };
    setStatus(msg, 'read');
    return { success: true };
  },

  typing(socket, data, user) {
    const to = users.get(keyOf(data.to));
    if (!to) return { success: false, message: 'Получатель не найден' };
    emitToUser(to.username, data.typing ? 'typing_start' : 'typing_stop', { from: user.username, to: to.username });
    return { success: true };
  },

  edit_message(socket, data, user) {
    const msg = messages.get(Number(data.messageId));
    const text = String(data.text || '');
    if (!msg || keyOf(msg.from) !== keyOf(user.username)) return { success: false, message: 'Сообщение не найдено' };
    if (msg.type !== 'message') return { success: false, message: 'Можно изменить только текст' };
    if (!text.trim()) return { success: false, message: 'Пустое сообщение' };
    msg.text = text;
    msg.edited = true;
    const event = { messageId: msg.id, id: msg.id, text, edited: true, from: msg.from, to: msg.to };
    emitToUser(msg.from, 'message_edited', event, socket);
    emitToUser(msg.to, 'message_edited', event);
    return { success: true, message: { id: msg.id, messageId: msg.id, text, edited: true } };
  },

  delete_message(socket, data, user) {
    const msg = messages.get(Number(data.messageId));
    const me = keyOf(user.username);
    if (!msg || (keyOf(msg.from) !== me && keyOf(msg.to) !== me)) return { success: false, message: 'Сообщение не найдено' };
    if (data.mode === 'all') {
      if (keyOf(msg.from) !== me) return { success: false, message: 'Удалить у всех можно только своё сообщение' };
      Object.assign(msg, { type: 'message', text: DELETED_TEXT, attachments: [] });
      emitToUser(msg.from, 'message_deleted_all', { messageId: msg.id, text: DELETED_TEXT });
      emitToUser(msg.to, 'message_deleted_all', { messageId: msg.id, text: DELETED_TEXT });
    } else {
      msg.hiddenFor.add(me);
      emitToUser(me, 'message_deleted_for_me', { messageId: msg.id });
    }
    return { success: true, messageId: msg.id };
  },

  add_reaction(socket, data, user) {
    const msg = messages.get(Number(data.messageId));
    const me = keyOf(user.username);
    const reaction = String(data.reaction || '');
    if (!msg || (keyOf(msg.from) !== me && keyOf(msg.to) !== me)) return { success: false, message: 'Сообщение не найдено' };
    if (!reaction) return { success: false, message: 'Пустая реакция' };
    if (msg.reactions.get(me) === reaction) msg.reactions.delete(me); else msg.reactions.set(me, reaction);
    const counts = reactionCounts(msg);
    const event = { messageId: msg.id, from: msg.from, to: msg.to, reactions: counts, reaction_counts: counts };
    emitToUser(msg.from, 'message_reaction_updated', event);
    emitToUser(msg.to, 'message_reaction_updated', event);
    return { success: true, messageId: msg.id, reactions: counts, reaction_counts: counts };
  },

  forward_message(socket, data, user) {
    const original = messages.get(Number(data.messageId));
    const me = keyOf(user.username);
    const to = users.get(keyOf(data.to));
    if (!original || original.hiddenFor.has(me) || (keyOf(original.from) !== me && keyOf(original.to) !== me)) {
      return { success: false, message: 'Сообщение не найдено' };
    }
    if (!to) return { success: false, message: 'Получатель не найден' };
    const sender = users.get(keyOf(original.from));
    const msg = storeMessage({
      from: user.username, to: to.username, type: original.type === 'call' ? 'message' : original.type,
      text: original.text, attachments: original.attachments.map((a) => Object.assign({}, a)),
      forward: { from: sender ? sender.display_name : original.from },
    });
    deliver(msg, socket);
    return { success: true, message: wireMessage(msg) };
  },

  call_user(socket, data, user) {
    const to = users.get(keyOf(data.to));
    if (!to || to === user) return { success: false, message: 'Пользователь не найден' };
    const busy = [...calls.values()].some((c) => [c.caller, c.callee].some((u) => keyOf(u) === keyOf(to.username)));
    if (busy) {
      // After the ack: the caller's screens drop the call that never began, as for an ended one.
      setImmediate(() => emitToUser(user.username, 'call_ended', { by: user.username, other_user: to.username }));
      return { success: false, message: 'Абонент занят' };
    }
    const call = { id: nextCallId++, caller: user.username, callee: to.username, type: data.call_type === 'video' ? 'video' : 'audio', acceptedAt: 0 };
    calls.set(call.id, call);
    const invite = { from: user.username, to: to.username, call_type: call.type, call_id: call.id, from_display_name: user.display_name };
    emitToUser(to.username, 'incoming_call', invite);
    push(to.username, { type: 'incoming_call', call_id: String(call.id), call_type: call.type, from_username: user.username, from_display_name: user.display_name });
    call.timer = setTimeout(() => {
      if (call.acceptedAt || call.finished) return;
      emitToUser(call.caller, 'call_timeout', { to: call.caller, call_id: call.id });
      emitToUser(call.callee, 'call_cancelled', { from: call.caller, to: call.callee, call_id: call.id });
      finishCall(call, 'missed', call.caller);
    }, CALL_RING_MS);
    return { success: true, call_id: call.id, call_type: call.type };
  },

  accept_call(socket, data, user) {
    const call = callFor(keyOf(user.username), data);
    if (!call || keyOf(call.callee) !== keyOf(user.username)) return { success: false, message: 'Звонок не найден' };
    call.acceptedAt = call.acceptedAt || now();
    clearTimeout(call.timer);
    emitToUser(call.caller, 'call_accepted', { from: call.callee, to: call.caller, call_id: call.id, call_type: call.type });
    return { success: true, call_id: call.id, call_type: call.type, from: call.caller };
  },

  decline_call(socket, data, user) {
    const call = callFor(keyOf(user.username), data);
    if (!call || keyOf(call.callee) !== keyOf(user.username)) return { success: false, message: 'Звонок не найден' };
    declineCall(call, user.username);
    return { success: true, call_id: call.id };
  },

  cancel_call(socket, data, user) {
    const call = callFor(keyOf(user.username), data);
    if (!call || keyOf(call.caller) !== keyOf(user.username)) return { success: false, message: 'Звонок не найден' };
    emitToUser(call.callee, 'call_cancelled', { from: call.caller, to: call.callee, call_id: call.id });
    finishCall(call, call.acceptedAt ? 'completed' : 'cancelled', user.username);
    return { success: true, call_id: call.id };
  },

  end_call(socket, data, user) {
    const call = callFor(keyOf(user.username), { call_id: data.call_id, to: data.other_user });
    if (!call) return { success: false, message: 'Звонок не найден' };
    if (!call.acceptedAt) {
      const me = keyOf(user.username) === keyOf(call.caller) ? 'caller' : 'callee';
      if (me === 'caller') emitToUser(call.callee, 'call_cancelled', { from: call.caller, to: call.callee, call_id: call.id });
      else emitToUser(call.caller, 'call_declined', { from: call.callee, to: call.caller, by: user.username, call_id: call.id });
      finishCall(call, me === 'caller' ? 'cancelled' : 'declined', user.username);
    } else {
      finishCall(call, 'completed', user.username);
    }
    return { success: true, call_id: call.id };
  },

  webrtc_signal(socket, data, user) {
    const to = users.get(keyOf(data.to));
    if (!to) return { success: false, message: 'Получатель не найден' };
    emitToUser(to.username, 'webrtc_signal', Object.assign({}, data, { from: user.username, to: to.username }));
    return { success: true };
  },

  request_screen_share(socket, data, user) {
    return relay('screen_share_request', data.to, user);
  },

  accept_screen_share(socket, data, user) {
    return relay('screen_share_accepted', otherParty(data, user), user);
  },

  decline_screen_share(socket, data, user) {
    return relay('screen_share_declined', otherParty(data, user), user);
  },

  stop_screen_share(socket, data, user) {
    return relay('screen_share_stopped', data.to, user);
  },
};

// The screen-share replies name the requester in both fields: the target is whoever is not me.
function otherParty(data, user) {
  return [data.from, data.to].find((u) => u && keyOf(u) !== keyOf(user.username)) || '';
}

function relay(event, target, user) {
  const to = users.get(keyOf(target));
  if (!to) return { success: false, message: 'Получатель не найден' };
  emitToUser(to.username, event, { from: user.username, to: to.username });
  return { success: true };
}

const openEvents = new Set(['login', 'register_user', 'restore_session', 'update_fcm_token']);

function onConnection(socket) {
  log('socket connected', socket.id);
  socket.onAny((event, ...args) => {
    const ack = typeof args[args.length - 1] === 'function' ? args.pop() : null;
    const data = args.length ? args[0] : {};
    const handler = handlers[event];
    log('event', event, socket.data.key || '-', JSON.stringify(data === undefined ? null : data).slice(0, 300));
    let reply;
    if (!handler) {
      reply = { success: false, message: `Unknown event: ${event}` };
    } else if (!openEvents.has(event) && !userOf(socket)) {
      reply = { success: false, message: 'Not signed in' };
    } else {
      try {
        reply = handler(socket, data && typeof data === 'object' ? data : (typeof data === 'string' ? data : {}), userOf(socket));
      } catch (e) {
        log('error in', event, e.stack);
        reply = { success: false, message: `Server error: ${e.message}` };
      }
    }
    if (ack) ack(reply);
  });
  socket.on('disconnect', () => {
    const key = socket.data.key;
    if (!key) return;
    const set = sockets.get(key);
    if (set) set.delete(socket);
    if (set && set.size === 0) {
      const user = users.get(key);
      user.last_seen = now();
      broadcastPresence(user);
    }
  });
}

// ---- start -------------------------------------------------------------------------------
const server = https.createServer({
  key: fs.readFileSync(path.join(runDir, 'key.pem')),
  cert: fs.readFileSync(path.join(runDir, 'cert.pem')),
}, handleHttp);
const io = new Server(server, { cors: { origin: '*' }, maxHttpBufferSize: 10 * 1024 * 1024 });
io.on('connection', onConnection);
server.listen(port, host, () => {
  fs.writeFileSync(path.join(runDir, 'invite-code'), ownerCode + '\n');
  log(`stand-in server on https://${host}:${port}, uploads in ${uploadDir}`);
  log(`invitation code for the first accounts: ${ownerCode}`);
});
