// Device mirroring gateway pages: the status dashboard and the settings form. Plain ES module, no
// libraries, no build step.
const STATUS_ROUTE = '/status/com.zentevo.devicemirroring/dashboard/default';

const esc = (v) => String(v == null ? '' : v).replace(/[&<>"']/g,
    (c) => ({'&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;', "'": '&#39;'}[c]));

const rate = (b) => {
    b = Number(b) || 0;
    if (b < 1024) return b + ' B/s';
    if (b < 1048576) return (b / 1024).toFixed(2) + ' KB/s';
    return (b / 1048576).toFixed(2) + ' MB/s';
};

const latency = (ms) => (ms == null || ms < 0 ? '-' : ms + ' ms');

const table = (headers, rows) =>
    '<table border="1" cellpadding="4" style="border-collapse:collapse;margin:4px 0 12px">'
    + '<tr>' + headers.map((h) => '<th align="left">' + esc(h) + '</th>').join('') + '</tr>'
    + (rows.length ? rows.join('') : '<tr><td colspan="' + headers.length + '"><i>none</i></td></tr>')
    + '</table>';

const row = (cells) => '<tr>' + cells.map((c) => '<td>' + c + '</td>').join('') + '</tr>';

const button = (label, data) => '<button ' + Object.entries(data)
    .map(([k, v]) => 'data-' + k + '="' + esc(v) + '"').join(' ') + '>' + esc(label) + '</button>';

async function readJson(response) {
    const text = await response.text();
    try {
        return text ? JSON.parse(text) : {};
    } catch (e) {
        return {error: 'HTTP ' + response.status + ': ' + text.slice(0, 200)};
    }
}

export function DeviceMirroringGatewayPage(props) {
    const moduleId = (props.resourceType && props.resourceType.module) || 'com.zentevo.devicemirroring';
    if (props.route === STATUS_ROUTE) {
        statusPage(props.root, '/data/' + moduleId + '/status');
    } else {
        settingsPage(props.root, moduleId, (props.resourceType && props.resourceType.type) || 'settings');
    }
}

// ---- status dashboard ----

function statusPage(root, base) {
    const open = new Set(); // "side|kind|name" of expanded lists
    let message = '';

    const getJson = async (path) => {
        const r = await fetch(base + path, {credentials: 'same-origin', cache: 'no-store'});
        const j = await readJson(r);
        if (!r.ok) throw new Error(path + ': ' + (j.error || 'HTTP ' + r.status));
        return j;
    };

    async function streams(side, kind, param, title, resetPath) {
        const list = await getJson('/' + side + '/' + kind + 's');
        const rows = [];
        for (const s of Array.isArray(list) ? list : []) {
            const key = side + '|' + kind + '|' + s.name;
            const actions = [button(open.has(key) ? 'Hide nodes' : 'Nodes', {toggle: key})];
            if (resetPath) actions.push(button('Reset', {post: resetPath, params: param + '=' + encodeURIComponent(s.name)}));
            rows.push(row([esc(s.name), esc(rate(s.bytesPerSec)), esc(s.tagCount), esc(s.status), actions.join(' ')]));
            if (open.has(key)) {
                let nodes;
                try {
                    nodes = await getJson('/' + side + '/' + kind + '-nodes?' + param + '=' + encodeURIComponent(s.name));
                } catch (e) {
                    nodes = {error: e.message};
                }
                const list = Array.isArray(nodes) ? nodes : (nodes.nodes || []);
                rows.push('<tr><td colspan="5" style="padding-left:24px">'
                    + (nodes.error ? '<span style="color:#c00">' + esc(nodes.error) + '</span>' : '')
                    + table(['Path', 'Value', 'Timestamp', 'Status'],
                        list.map((n) => row([esc(n.path), esc(n.value), esc(n.lastTimestamp), esc(n.status)])))
                    + '</td></tr>');
            }
        }
        return '<h4>' + esc(title) + (resetPath ? ' ' + button('Reset all', {post: resetPath}) : '') + '</h4>'
            + table(['Name', 'Throughput', 'Tags', 'Status', ''], rows);
    }

    async function sender() {
        const s = await getJson('/sender');
        const c = s.connection || {}, g = s.gaugeData || {};
        return '<h3>Sender</h3>' + (s.error ? '<p style="color:#c00">' + esc(s.error) + '</p>' : '')
            + table(['Status', 'Host', 'Port', 'Latency', 'Sent', 'Detail'],
                [row([esc(c.status), esc(c.host), esc(c.port), esc(latency(g.latency)), esc(rate(g.bytesPerSec)), esc(c.error)])])
            + await streams('sender', 'device', 'deviceName', 'Devices')
            + await streams('sender', 'connection', 'connectionName', 'OPC connections');
    }

    async function receiver() {
        const r = await getJson('/receiver');
        const g = r.gaugeData || {};
        return '<h3>Receiver</h3>' + (r.error ? '<p style="color:#c00">' + esc(r.error) + '</p>' : '')
            + table(['Latency', 'Received'], [row([esc(latency(g.latency)), esc(rate(g.bytesPerSec))])])
            + '<h4>Pending senders</h4>'
            + table(['System ID', 'Gateway', 'Origin', ''], (r.pendingConnections || []).map((p) => {
                const params = 'systemId=' + encodeURIComponent(p.systemId);
                return row([esc(p.systemId), esc(p.gatewayName), esc(p.originConnection),
                    button('Approve', {post: '/receiver/approve', params}) + ' ' + button('Decline', {post: '/receiver/decline', params})]);
            }))
            + '<h4>Approved senders</h4>'
            + table(['System ID', 'Gateway', 'Origin', 'First approved', 'Status', ''], (r.approvedConnections || []).map((a) =>
                row([esc(a.systemId), esc(a.gatewayName), esc(a.originConnection), esc(a.firstApproved), esc(a.status),
                    button('Revoke', {post: '/receiver/revoke', params: 'systemId=' + encodeURIComponent(a.systemId)})])))
            + await streams('receiver', 'device', 'deviceName', 'Devices', '/receiver/reset/devices')
            + await streams('receiver', 'connection', 'connectionName', 'OPC connections', '/receiver/reset/connections');
    }

    let busy = false, again = false;
    async function refresh() {
        if (busy) {
            again = true;
            return;
        }
        busy = true;
        let html;
        try {
            const r = await getJson('/role');
            html = '<p>Role: <b>' + esc(r.role || '-') + '</b></p>'
                + (r.role === 'Sending' ? await sender() : r.role === 'Receiving' ? await receiver()
                    : '<p>' + esc(r.error || 'No role configured.') + '</p>');
        } catch (e) {
            html = '<p style="color:#c00">' + esc(e.message) + '</p>';
        }
        busy = false;
        root.innerHTML = '<div style="font:13px sans-serif"><h2>Device Mirroring Status</h2>'
            + (message ? '<p style="background:#eef;padding:4px">' + esc(message) + '</p>' : '') + html + '</div>';
        if (again) {
            again = false;
            refresh();
        }
    }

    root.addEventListener('click', async (ev) => {
        const b = ev.target.closest('button');
        if (!b) return;
        const toggle = b.getAttribute('data-toggle');
        if (toggle) {
            open.has(toggle) ? open.delete(toggle) : open.add(toggle);
        } else if (b.getAttribute('data-post')) {
            const path = b.getAttribute('data-post'), params = b.getAttribute('data-params');
            b.disabled = true;
            try {
                const r = await fetch(base + path + (params ? '?' + params : ''), {method: 'POST', credentials: 'same-origin'});
                const j = await readJson(r);
                message = j.error ? 'Error: ' + j.error
                    : path.split('/').slice(2).join(' ') + ': ' + (j.status || 'done') + (j.systemId ? ' (' + j.systemId + ')' : '')
                        + (j.targetId ? ' (' + j.targetId + ')' : '');
            } catch (e) {
                message = 'Error: ' + e.message;
            }
        }
        refresh();
    });

    refresh();
    setInterval(refresh, 3000);
}

// ---- settings form ----

const FIELDS = [
    ['Main', 'enabled', 'bool', 'Enabled', 'Turns the Device Mirroring gateway runtime on or off.'],
    ['Main', 'mirroringRole', 'role', 'Role', 'Whether this gateway receives mirrored data or sends it to a remote gateway.'],
    ['Target Gateway', 'host', 'text', 'Host', 'Target gateway host name or IP address when running in Sending mode.'],
    ['Target Gateway', 'port', 'number', 'Port', 'Target gateway HTTPS or HTTP port when running in Sending mode.'],
    ['Target Gateway', 'useSSL', 'bool', 'Use SSL', 'Use TLS for the sender connection to the remote gateway.'],
    ['Target Gateway', 'trustStoreFile', 'file', 'Trust Store', 'Optional uploaded trust store file used for sender-side TLS validation.'],
    ['Target Gateway', 'trustStorePassword', 'secret', 'Trust Store Password', 'Optional password used to open the uploaded trust store.'],
    ['Target Gateway', 'trustAllCertificates', 'bool', 'Trust All Certificates', 'Accept all remote certificates instead of validating them against a trust store.'],
    ['OPC UA Devices', 'enableOpcUaDevices', 'bool', 'Enable OPC UA Devices', 'Enable mirroring for OPC UA devices when sending.'],
    ['OPC UA Devices', 'whitelistedOpcUaDevices', 'textarea', 'Whitelisted OPC UA Devices', 'Optional allow list of device names, one per line.'],
    ['OPC UA Devices', 'blacklistedOpcUaDevices', 'textarea', 'Blacklisted OPC UA Devices', 'Optional deny list of device names, one per line.'],
    ['OPC Connections', 'enableOpcConnections', 'bool', 'Enable OPC Connections', 'Enable mirroring for OPC UA client connections when sending.'],
    ['OPC Connections', 'whitelistedOpcConnections', 'textarea', 'Whitelisted OPC Connections', 'Optional allow list of connection names, one per line.'],
    ['OPC Connections', 'blacklistedOpcConnections', 'textarea', 'Blacklisted OPC Connections', 'Optional deny list of connection names, one per line.'],
];

function settingsPage(root, moduleId, typeId) {
    const resourceUrl = '/resource-api/' + moduleId + '/' + typeId;
    const dataBase = '/data/' + moduleId + '/settings';
    let config = {};

    function editor([, name, kind]) {
        const v = config[name];
        switch (kind) {
            case 'bool':
                return '<input type="checkbox" name="' + name + '"' + (v ? ' checked' : '') + '>';
            case 'role':
                return '<select name="' + name + '">' + ['Receiving', 'Sending'].map((r) =>
                    '<option' + (r === v ? ' selected' : '') + '>' + r + '</option>').join('') + '</select>';
            case 'number':
                return '<input type="number" name="' + name + '" value="' + esc(v) + '" style="width:90px">';
            case 'textarea':
                return '<textarea name="' + name + '" rows="3" cols="40">' + esc(v) + '</textarea>';
            case 'file':
                return '<span data-file>' + esc(v || '(none)') + '</span> <input type="file" data-upload>'
                    + ' <button type="button" data-clear="trustStoreFile">Clear</button>';
            case 'secret':
                return '<input type="password" name="' + name + '" autocomplete="new-password" placeholder="'
                    + (v ? '(stored; type to replace)' : '') + '"> <button type="button" data-clear="trustStorePassword">Clear</button>';
            default:
                return '<input type="text" name="' + name + '" value="' + esc(v) + '" size="40">';
        }
    }

    function render(status) {
        let html = '<div style="font:13px sans-serif"><h2>Device Mirroring Settings</h2><form>';
        for (const category of [...new Set(FIELDS.map((f) => f[0]))]) {
            html += '<fieldset data-category="' + esc(category) + '" style="margin-bottom:10px"><legend><b>' + esc(category) + '</b></legend><table>';
            for (const f of FIELDS.filter((f) => f[0] === category)) {
                html += '<tr><td valign="top" style="width:200px">' + esc(f[3]) + '</td><td>' + editor(f)
                    + ' <span data-error="' + f[1] + '" style="color:#c00"></span><div style="color:#777;font-size:11px">' + esc(f[4]) + '</div></td></tr>';
            }
            html += '</table></fieldset>';
        }
        root.innerHTML = html + '<button type="submit">Save</button> <span data-status></span></form></div>';
        showSendingOnly();
        setStatus(status || '');
    }

    const form = () => root.querySelector('form');
    const setStatus = (text, error) => {
        const s = root.querySelector('[data-status]');
        s.textContent = text;
        s.style.color = error ? '#c00' : '#070';
    };
    const showSendingOnly = () => {
        const sending = form().elements.mirroringRole.value === 'Sending';
        root.querySelectorAll('fieldset').forEach((fs) => {
            fs.style.display = sending || fs.getAttribute('data-category') === 'Main' ? '' : 'none';
        });
    };

    // Copies the editors into config; the hidden ignoreHostnameVerification keeps its loaded value.
    function readForm() {
        const el = form().elements;
        for (const [, name, kind] of FIELDS) {
            if (kind === 'bool') config[name] = el[name].checked;
            else if (kind === 'number') config[name] = el[name].value === '' ? 0 : Number(el[name].value);
            else if (kind === 'role' || kind === 'text' || kind === 'textarea') config[name] = el[name].value;
        }
    }

    async function load(status) {
        const r = await fetch(resourceUrl, {credentials: 'same-origin', cache: 'no-store'});
        if (r.status === 404) {
            config = {};
        } else if (!r.ok) {
            root.innerHTML = '<p style="color:#c00">Loading the settings failed: HTTP ' + r.status + '</p>';
            return;
        } else {
            config = await r.json();
        }
        render(status);
    }

    async function save() {
        readForm();
        root.querySelectorAll('[data-error]').forEach((s) => { s.textContent = ''; });
        const password = form().elements.trustStorePassword.value;
        if (password) {
            const r = await fetch(dataBase + '/encrypt-secret', {
                method: 'POST', credentials: 'same-origin',
                headers: {'Content-Type': 'application/json'}, body: JSON.stringify({value: password}),
            });
            const j = await readJson(r);
            if (!r.ok || !j.ok) {
                setStatus('Encrypting the password failed: ' + (j.error || 'HTTP ' + r.status), true);
                return;
            }
            config.trustStorePassword = j.secretConfig;
        }
        const r = await fetch(resourceUrl, {
            method: 'PUT', credentials: 'same-origin',
            headers: {'Content-Type': 'application/json'}, body: JSON.stringify(config),
        });
        const j = await readJson(r);
        if (r.ok) {
            await load('Saved.');
            return;
        }
        const general = [];
        for (const e of j.errors || [{message: j.error || 'HTTP ' + r.status}]) {
            const span = e.field && root.querySelector('[data-error="' + e.field + '"]');
            if (span) span.textContent = e.message;
            else general.push(e.message);
        }
        setStatus(('Not saved. ' + general.join(' ')).trim(), true);
    }

    async function upload(file) {
        setStatus('Uploading ' + file.name + '...');
        const r = await fetch(dataBase + '/upload-zip?name=' + encodeURIComponent(file.name), {
            method: 'POST', credentials: 'same-origin',
            headers: {'Content-Type': 'application/octet-stream'}, body: file,
        });
        const j = await readJson(r);
        if (!r.ok || !j.ok) {
            setStatus('Upload failed: ' + (j.error || 'HTTP ' + r.status), true);
            return;
        }
        readForm();
        config.trustStoreFile = j.fileName;
        render('Uploaded ' + j.fileName + ' (' + j.bytes + ' bytes); save to use it.');
    }

    root.addEventListener('submit', (ev) => {
        ev.preventDefault();
        save().catch((e) => setStatus('Error: ' + e.message, true));
    });
    root.addEventListener('change', (ev) => {
        if (ev.target.name === 'mirroringRole') showSendingOnly();
        if (ev.target.hasAttribute('data-upload') && ev.target.files.length) {
            upload(ev.target.files[0]).catch((e) => setStatus('Error: ' + e.message, true));
        }
    });
    root.addEventListener('click', (ev) => {
        const name = ev.target.getAttribute('data-clear');
        if (!name) return;
        readForm();
        config[name] = name === 'trustStoreFile' ? '' : null;
        render('Cleared; save to apply.');
    });

    load().catch((e) => { root.innerHTML = '<p style="color:#c00">' + esc(e.message) + '</p>'; });
}
