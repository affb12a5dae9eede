package com.zentevo.devicemirroring.runtime;

import java.nio.ByteBuffer;
import java.time.Duration;

import org.eclipse.jetty.ee10.websocket.server.JettyWebSocketServlet;
import org.eclipse.jetty.ee10.websocket.server.JettyWebSocketServletFactory;
import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.StatusCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mounts the Jetty WebSocket endpoint used by the Device Mirroring receiver.
 */
public class ReceiverWebSocketServlet extends JettyWebSocketServlet {
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes; the factory refuses any binary message larger than this.
     */
    private static final long MAX_BINARY_MESSAGE_BYTES = 4L * 1024L * 1024L;
    private static final Duration IDLE_TIMEOUT = Duration.ofSeconds(60);
    private static final Logger LOGGER = LoggerFactory.getLogger(ReceiverWebSocketServlet.class);

    @Override
    protected void configure(JettyWebSocketServletFactory factory) {
        factory.setMaxBinaryMessageSize(MAX_BINARY_MESSAGE_BYTES);
        factory.setIdleTimeout(IDLE_TIMEOUT);
        // A new listener is created for each connection, so the session field below belongs to
        // exactly one connection.
        factory.setCreator((request, response) -> new ReceiverSocketListener());
    }

    public static class ReceiverSocketListener implements Session.Listener {
        private Session session;

        @Override
        public void onWebSocketOpen(Session session) {
            this.session = session;
            GatewayReceiverRuntime.current().ifPresentOrElse(
                runtime -> runtime.onSessionOpen(session),
                () -> session.close(
                    StatusCode.TRY_AGAIN_LATER,
                    "Device Mirroring receiver runtime is not active.",
                    Callback.NOOP
                )
            );
            // Jetty delivers no further frames until demand() is called. It still runs after the
            // close above.
            demandNext();
        }

        @Override
        public void onWebSocketBinary(ByteBuffer buffer, Callback callback) {
            GatewayReceiverRuntime.current().ifPresentOrElse(
                runtime -> runtime.onBinaryMessage(session, buffer),
                () -> LOGGER.debug("Dropping Device Mirroring receiver payload because no runtime is active.")
            );
            // Completing the callback hands the buffer back to Jetty, so the runtime must finish
            // reading it before this point. Payloads are acknowledged even when dropped, so the
            // connection keeps flowing.
            callback.succeed();
            demandNext();
        }

        @Override
        public void onWebSocketPing(ByteBuffer buffer) {
            GatewayReceiverRuntime.current().ifPresent(runtime -> runtime.onPing(session, buffer));
            demandNext();
        }

        /**
         * No further demand is requested here; a text frame on an open session closes it with
         * BAD_DATA.
         */
        @Override
        public void onWebSocketText(String message) {
            if (session != null && session.isOpen()) {
                session.close(StatusCode.BAD_DATA, "Text frames are not supported.", Callback.NOOP);
            }
        }

        @Override
        public void onWebSocketError(Throwable throwable) {
            GatewayReceiverRuntime.current().ifPresent(runtime -> runtime.onSessionError(session, throwable));
        }

        @Override
        public void onWebSocketClose(int statusCode, String reason) {
            GatewayReceiverRuntime.current().ifPresent(runtime -> runtime.onSessionClose(session));
        }

        private void demandNext() {
            if (session != null) {
                session.demand();
            }
        }
    }
}
