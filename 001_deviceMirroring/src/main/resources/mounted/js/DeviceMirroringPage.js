// Device mirroring status panel: renders itself into <div id="devicemirroringpage"> and polls the
// module's /status routes. Plain script, no libraries.
(function () {
    var BASE = '/data/com.zentevo.deviceMirroring/status';
    var root = document.getElementById('devicemirroringpage');
    if (!root) {
        return;
    }
    var message = '';

    function esc(v) {
        return String(v == null ? '' : v).replace(/[&<>"']/g, function (c) {
            return {'&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;', "'": '&#39;'}[c];
        });
    }

    function rate(b) {
        b = Number(b) || 0;
        if (b < 1024) return b + ' B/s';
        if (b < 1048576) return (b / 1024).toFixed(2) + ' KB/s';
        return (b / 1048576).toFixed(2) + ' MB/s';
    }

    function latency(ms) {
        return ms == null || ms < 0 ? '-' : ms + ' ms';
    }

    function getJson(path) {
        return fetch(BASE + path, {credentials: 'same-origin', cache: 'no-store'}).then(function (r) {
            if (!r.ok) throw new Error(path + ': HTTP ' + r.status);
            return r.json();
        });
    }

    function button(label, action, params) {
        return '<button data-action="' + esc(action) + '" data-params="' + esc(params || '') + '">' + esc(label) + '</button>';
    }

    function table(headers, rows) {
        return '<table border="1" cellpadding="4" style="border-collapse:collapse;margin:4px 0 12px">'
            + '<tr>' + headers.map(function (h) { return '<th align="left">' + esc(h) + '</th>'; }).join('') + '</tr>'
            + (rows.length ? rows.join('') : '<tr><td colspan="' + headers.length + '"><i>none</i></td></tr>')
            + '</table>';
    }

    function row(cells) {
        return '<tr>' + cells.map(function (c) { return '<td>' + c + '</td>'; }).join('') + '</tr>';
    }

    function streamTable(list, resetAction, paramName) {
        return table(resetAction ? ['Name', 'Throughput', 'Tags', ''] : ['Name', 'Throughput', 'Tags'],
            (list || []).map(function (s) {
                var cells = [esc(s.name), esc(rate(s.bytesPerSec)), esc(s.tagCount)];
                if (resetAction) cells.push(button('Reset', resetAction, paramName + '=' + encodeURIComponent(s.name)));
                return row(cells);
            }));
    }

    function renderSender(s, devices, connections) {
        var c = s.connection || {}, g = s.gaugeData || {};
        return '<h3>Sender</h3>'
            + (s.error ? '<p style="color:#c00">' + esc(s.error) + '</p>' : '')
            + table(['Status', 'Host', 'Port', 'Latency', 'Sent'],
                [row([esc(c.status), esc(c.host), esc(c.port), esc(latency(g.latency)), esc(rate(g.bytesPerSec))])])
            + '<h4>Devices</h4>' + streamTable(devices)
            + '<h4>OPC connections</h4>' + streamTable(connections);
    }

    function renderReceiver(r, devices, connections) {
        var g = r.gaugeData || {};
        return '<h3>Receiver</h3>'
            + (r.error ? '<p style="color:#c00">' + esc(r.error) + '</p>' : '')
            + table(['Latency', 'Received'], [row([esc(latency(g.latency)), esc(rate(g.bytesPerSec))])])
            + '<h4>Pending senders</h4>'
            + table(['System ID', 'Gateway', 'Origin', ''], (r.pendingConnections || []).map(function (p) {
                var id = 'systemId=' + encodeURIComponent(p.systemId);
                return row([esc(p.systemId), esc(p.gatewayName), esc(p.originConnection),
                    button('Approve', 'receiver/approve', id) + ' ' + button('Decline', 'receiver/decline', id)]);
            }))
            + '<h4>Approved senders</h4>'
            + table(['System ID', 'Gateway', 'Origin', 'First approved', 'Status', ''], (r.approvedConnections || []).map(function (a) {
                return row([esc(a.systemId), esc(a.gatewayName), esc(a.originConnection), esc(a.firstApproved), esc(a.status),
                    button('Revoke', 'receiver/revoke', 'systemId=' + encodeURIComponent(a.systemId))]);
            }))
            + '<h4>Devices ' + button('Reset all devices', 'receiver/reset/devices') + '</h4>'
            + streamTable(devices, 'receiver/reset/devices', 'deviceName')
            + '<h4>OPC connections ' + button('Reset all connections', 'receiver/reset/connections') + '</h4>'
            + streamTable(connections, 'receiver/reset/connections', 'connectionName');
    }

    function refresh() {
        getJson('/role').then(function (r) {
            var head = '<p>Role: <b>' + esc(r.role || '-') + '</b></p>';
            if (r.role === 'Sending') {
                return Promise.all([getJson('/sender'), getJson('/sender/devices'), getJson('/sender/connections')])
                    .then(function (a) { return head + renderSender(a[0], a[1], a[2]); });
            }
            if (r.role === 'Receiving') {
                return Promise.all([getJson('/receiver'), getJson('/receiver/devices'), getJson('/receiver/connections')])
                    .then(function (a) { return head + renderReceiver(a[0], a[1], a[2]); });
            }
            return head + '<p>' + esc(r.error || 'No role configured.') + '</p>';
        }).then(function (html) {
            draw(html);
        }).catch(function (e) {
            draw('<p style="color:#c00">' + esc(e.message) + '</p>');
        });
    }

    function draw(html) {
        root.innerHTML = '<div style="font:13px sans-serif">'
            + (message ? '<p style="background:#eef;padding:4px">' + esc(message) + '</p>' : '')
            + html + '</div>';
    }

    root.addEventListener('click', function (ev) {
        var b = ev.target.closest('button[data-action]');
        if (!b) return;
        var action = b.getAttribute('data-action'), params = b.getAttribute('data-params');
        b.disabled = true;
        fetch(BASE + '/' + action + (params ? '?' + params : ''), {method: 'POST', credentials: 'same-origin'})
            .then(function (r) { return r.json().catch(function () { return {error: 'HTTP ' + r.status}; }); })
            .then(function (j) {
                message = j.error ? 'Error: ' + j.error
                    : action.split('/').slice(1).join(' ') + ': ' + (j.status || 'done') + (j.systemId ? ' (' + j.systemId + ')' : '');
            })
            .catch(function (e) { message = 'Error: ' + e.message; })
            .then(refresh);
    });

    refresh();
    setInterval(refresh, 3000);
})();
