/*
 * Configures the websocket endpoint with binary messages up to 4 MiB (4 * 1024 * 1024 bytes) and a
 * 60-second idle timeout, creating a new ReceiverWebsocket for each upgrade.
 */
package com.zentevo.deviceMirroring.receiver;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import org.eclipse.jetty.ee8.websocket.server.JettyServerUpgradeRequest;
import org.eclipse.jetty.ee8.websocket.server.JettyServerUpgradeResponse;
import org.eclipse.jetty.ee8.websocket.server.JettyWebSocketServlet;
import org.eclipse.jetty.ee8.websocket.server.JettyWebSocketServletFactory;

public class ReceiverWebsocketServlet extends JettyWebSocketServlet {
    @Override
    public void configure(JettyWebSocketServletFactory factory) {
        factory.setMaxBinaryMessageSize(4 * 1024 * 1024);
        factory.setIdleTimeout(Duration.of(60, ChronoUnit.SECONDS));

        factory.setCreator((JettyServerUpgradeRequest req, JettyServerUpgradeResponse resp) ->
                new ReceiverWebsocket());
    }
    @Override
    public void destroy() {
        // Closes every sender session and stops accepting before the servlet itself is destroyed.
        ReceiverConnectionManager.get().closeAll("Servlet removed");
        super.destroy();
    }
}
