/*
 * One listener per websocket connection, forwarding connect, close, ping and binary events for its
 * session to the shared ReceiverConnectionManager. Text frames are refused locally with 1003.
 */
package com.zentevo.deviceMirroring.receiver;

import java.nio.ByteBuffer;

import org.eclipse.jetty.ee8.websocket.api.Session;
import org.eclipse.jetty.ee8.websocket.api.WebSocketListener;
import org.eclipse.jetty.ee8.websocket.api.WebSocketPingPongListener;

public class ReceiverWebsocket implements WebSocketListener, WebSocketPingPongListener {

    /**
     * Kept from connect because the later callbacks get no session argument and must pass it on.
     */
    private Session session;

    public void onWebSocketConnect(Session session) {
        this.session = session;
        ReceiverConnectionManager.get().onConnect(session);
    }

    public void onWebSocketClose(int statusCode, String reason) {
        // Manager cleanup runs before the reference is cleared, since onClose looks the client up
        // by this session.
        ReceiverConnectionManager.get().onClose(session);
        this.session = null;
    }

    public void onWebSocketError(Throwable cause) {
        cause.printStackTrace();
    }

    @Override
    public void onWebSocketPing(ByteBuffer payload) {
        ReceiverConnectionManager.get().onPing(session, payload);
    }

    public void onWebSocketBinary(byte[] payload, int offset, int len) {
        ReceiverConnectionManager.get().onBinaryFrame(session, payload, offset, len);
    }

    public void onWebSocketText(String message) {
        // Not used in this protocol.
        if (session != null && session.isOpen()) {
            session.close(1003, "Text not supported");
        }
    }

    private String remoteHost() {
        try { return session.getRemoteAddress().toString(); } catch (Throwable t) { return "unknown"; }
    }

    private void safeClose(int code, String reason) {
        try { if (session != null && session.isOpen()) session.close(code, reason); } catch (Throwable ignore) {}
    }
}
