package com.zentevo.deviceMirroring.sender.opcsubscription;

import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opc.OpcConnection;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionModel;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;
import com.zentevo.deviceMirroring.records.DeviceMirroringSettingsRecord;
import com.zentevo.deviceMirroring.sender.SenderConnectionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps at most one listener per OPC server name on the gateway subscription model. It decides
 * from the current settings whether a node is mirrored.
 */
public class SenderSubscriptionManager {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    public final GatewayContext context;
    /**
     * The internal server may appear under either name; exact, case-sensitive match.
     */
    private static final Set<String> INTERNAL_SERVER_NAMES = Set.of(
            "Ignition OPC-UA Server",
            "Ignition OPC UA Server"
    );

    private SenderConnectionManager connectionManager;
    // Mapa aktywnych listenerów: Nazwa Serwera OPC (String) -> Listener (SenderTagListener)
    private final Map<String, SenderTagListener> activeListeners = new HashMap<>();

    // Referencja do ustawień. Używamy 'volatile', aby zapewnić widoczność zmian
    // (np. po wywołaniu updateSettings) we wszystkich wątkach.
    private volatile DeviceMirroringSettingsRecord settings;

    public SenderSubscriptionManager(GatewayContext context, SenderConnectionManager connectionManager) {
        this.context = context;
        this.connectionManager = connectionManager;
    }

    /**
     * Uruchamia subskrypcje na podstawie przekazanych ustawień.
     */
    public synchronized void start(DeviceMirroringSettingsRecord initialSettings) {
        // Nothing is attached and the stored settings are left unchanged.
        if (initialSettings == null) {
            logger.warn("SenderSubscriptionManager started with null settings. Aborting start.");
            return;
        }
        // Użyj kopii, aby uniknąć problemów z modyfikacją rekordu z zewnątrz
        this.settings = DeviceMirroringSettingsRecord.copyFromPersistentRecord(initialSettings);

        // 1. Podłącz do serwera wewnętrznego, jeśli włączony (FLAGA GŁÓWNA)
        if (settings.isEnableOpcUaDevices()) {
            attachToInternalServer();
        }

        // 2. Podłącz do zewnętrznych, jeśli włączone
        if (settings.isEnableOpcConnections()) {
            List<OpcConnection> connections = context.getOpcManager().getConnections();
            for (OpcConnection connection : connections) {
                String serverName = connection.getName();
                // The internal server is attached only through the device flag, never as an
                // external connection.
                if (isInternalServer(serverName)) { continue; }

                // A failure on one connection does not stop the others from being attached.
                try {
                    if (isConnectionAllowed(serverName, settings)) {
                        attachListener(serverName, context.getOpcManager().getSubscriptionModel());
                    } else {
                        logger.debug("OPC Connection '{}' is filtered. No listener will be attached.", serverName);
                    }
                } catch (Exception e) {
                    logger.error("Failed to attach listener to external connection '{}'.", serverName, e);
                }
            }
        }
        logger.info("SenderSubscriptionManager started with {} active listeners.", activeListeners.size());
    }

    /**
     * Zatrzymuje wszystkie subskrypcje i czyści mapę.
     */
    public synchronized void stop() {
        logger.info("Stopping SenderSubscriptionManager, removing {} listeners...", activeListeners.size());
        // The keys are copied first because detachListener removes entries while the loop runs.
        for (String serverName : List.copyOf(activeListeners.keySet())) {
            detachListener(serverName);
        }
        activeListeners.clear();
        // With null settings, isNodeAllowed rejects every node and updateSettings treats the
        // manager as not started.
        this.settings = null; // Wyczyść referencję
        logger.info("SenderSubscriptionManager stopped.");
    }

    /**
     * Aktualizuje ustawienia "w locie", dynamicznie dołączając/odłączając
     * listenerów w zależności od zmian we fladze głównej i filtrach.
     */
    public synchronized void updateSettings(DeviceMirroringSettingsRecord newSettings) {
        if (newSettings == null) {
            logger.warn("updateSettings called with null settings. No changes applied.");
            return;
        }
        // === WARUNKI BRZEGOWE ===
        if(connectionManager.isApproved()) {
            DeviceMirroringSettingsRecord oldSettings = this.settings;
            // Not started yet: stop clears any leftovers, and start stores its own copy, so
            // returning here skips the store below.
            if (oldSettings == null) {
                // Nie uruchomiono, uruchom teraz z nowymi ustawieniami.
                stop(); // Upewnij się, że wszystko jest czyste
                start(newSettings);
                return;
            }
            // === OBSŁUGA SERWERA WEWNĘTRZNEGO ===
            boolean oldDevices = oldSettings.isEnableOpcUaDevices();
            boolean newDevices = newSettings.isEnableOpcUaDevices();

            if (oldDevices && !newDevices) {
                // Włączone -> Wyłączone
                logger.info("OPC-UA Device mirroring disabled. Detaching internal server listener.");
                detachFromInternalServer();
            } else if (!oldDevices && newDevices) {
                // Wyłączone -> Włączone
                logger.info("OPC-UA Device mirroring enabled. Attaching internal server listener.");
                attachToInternalServer();
            } else if (oldDevices && newDevices) {
                // Nadal włączone.
                // Musimy sprawdzić, czy filtry się zmieniły; jeśli tak, restartujemy listener.
                boolean whitelistChanged = !Objects.equals(oldSettings.getWhiteListedOpcDevices(), newSettings.getWhiteListedOpcDevices());
                boolean blacklistChanged = !Objects.equals(oldSettings.getBlacklistedOpcDevices(), newSettings.getBlacklistedOpcDevices());

                if (whitelistChanged || blacklistChanged) {
                    logger.info("OPC-UA Device filters changed. Restarting internal server listener to apply new filters.");
                    detachFromInternalServer();
                    attachToInternalServer();
                }
            }

            // === OBSŁUGA SERWERÓW ZEWNĘTRZNYCH ===
            boolean oldConns = oldSettings.isEnableOpcConnections();
            boolean newConns = newSettings.isEnableOpcConnections();
            List<OpcConnection> allConnections = context.getOpcManager().getConnections();
            OpcSubscriptionModel model = context.getOpcManager().getSubscriptionModel();

            if (oldConns && !newConns) {
                // Włączone -> Wyłączone
                logger.info("OPC Connection mirroring disabled. Detaching all external listeners.");
                for (OpcConnection conn : allConnections) {
                    if (!isInternalServer(conn.getName())) {
                        detachListener(conn.getName());
                    }
                }
            } else if (!oldConns && newConns) {
                // Wyłączone -> Włączone
                logger.info("OPC Connection mirroring enabled. Attaching listeners to allowed external connections.");
                for (OpcConnection conn : allConnections) {
                    if (!isInternalServer(conn.getName())) {
                        // Tutaj MUSIMY sprawdzić filtry
                        if (isConnectionAllowed(conn.getName(), newSettings)) {
                            attachListener(conn.getName(), model);
                        }
                    }
                }
            } else if (oldConns && newConns) {
                // Nadal włączone, sprawdź filtry poszczególnych połączeń
                for (OpcConnection conn : allConnections) {
                    String connName = conn.getName();
                    if (isInternalServer(connName)) continue;

                    // Both sides still require the connections flag, which is on in both records
                    // here.
                    boolean wasAllowed = isConnectionAllowed(connName, oldSettings);
                    boolean isAllowed = isConnectionAllowed(connName, newSettings);

                    if (wasAllowed && !isAllowed) {
                        // Zezwolono -> Zabroniono
                        logger.info("Connection '{}' is no longer allowed. Detaching listener.", connName);
                        detachListener(connName);
                    } else if (!wasAllowed && isAllowed) {
                        // Zabroniono -> Zezwolono
                        logger.info("Connection '{}' is now allowed. Attaching listener.", connName);
                        // attachListener ignores names that already have a listener.
                        attachListener(conn.getName(), model);
                    }
                }
            }
        }
        // Zapisz nowe ustawienia
        this.settings = DeviceMirroringSettingsRecord.copyFromPersistentRecord(newSettings);
    }



    /**
     * Sprawdza, czy podana nazwa połączenia OPC odpowiada
     * jednej ze znanych nazw wewnętrznego serwera OPC-UA.
     *
     * @param serverName Nazwa połączenia OPC do sprawdzenia.
     * @return true, jeśli nazwa pasuje do znanego serwera wewnętrznego.
     */
    private boolean isInternalServer(String serverName) {
        return INTERNAL_SERVER_NAMES.contains(serverName);
    }
    /**
     * Próbuje podłączyć listener do wewnętrznego serwera OPC.
     */
    private void attachToInternalServer() {
        boolean attached = false;
        for (String serverName : INTERNAL_SERVER_NAMES) {
            try {
                OpcConnection conn = context.getOpcManager().getConnection(serverName);
                // A missing connection or an exception moves on to the next known name.
                if (conn == null) continue;

                // Jeśli połączenie istnieje, tzn. mamy serwer.
                OpcSubscriptionModel model = context.getOpcManager().getSubscriptionModel();
                attachListener(serverName, model);
                attached = true;
                // At most one internal listener is attached, under the first name that exists.
                break; // Znaleziono i podłączono, przerwij pętlę
            } catch (Exception e) {
                // Spróbuj następnej nazwy
            }
        }
        if (!attached) {
            logger.error("Could not find internal OPC-UA Server. Device tags will not be mirrored.");
        }
    }

    /**
     * Odłącza listener od wewnętrznego serwera OPC.
     */
    private void detachFromInternalServer() {
        // Próbuj odłączyć listener od wszystkich możliwych nazw
        for (String serverName : INTERNAL_SERVER_NAMES) {
            // Names without a listener are a no-op.
            detachListener(serverName); // Metoda detach sama sprawdzi, czy listener istnieje
        }
    }


    /**
     * Dołącza listener dla danego serwera.
     */
    private void attachListener(String serverName, OpcSubscriptionModel model) {
        // A duplicate attach is ignored, which keeps one listener per name.
        if (activeListeners.containsKey(serverName)) {
            logger.warn("Listener for '{}' already attached. Skipping.", serverName);
            return;
        }
        try {
            logger.info("Attaching tag listener to OPC server: {}", serverName);
            SenderTagListener listener = new SenderTagListener(this, serverName);
            model.addModelChangeListener(serverName, listener);
            // Registered in the map only after the model accepted the listener, so a failed add
            // leaves no entry.
            activeListeners.put(serverName, listener);
        } catch (Exception e) {
            logger.error("Error attaching listener to '{}'.", serverName, e);
        }
    }

    /**
     * Odłącza listener dla danego serwera.
     */
    private void detachListener(String serverName) {
        // The entry is removed before the model call, so it is forgotten even if removal from the
        // model fails.
        SenderTagListener listener = activeListeners.remove(serverName);
        OpcSubscriptionModel model = context.getOpcManager().getSubscriptionModel();

        if (listener != null) {
            try {
                if (model != null) {
                    model.removeModelChangeListener(serverName, listener);
                    listener.stop(); // Zatrzymaj listener
                    logger.info("Detached tag listener from OPC server: {}", serverName);
                }
            } catch (Exception e) {
                logger.error("Error detaching listener from '{}'.", serverName, e);
            }
        }
    }

    /**
     * Sprawdza, czy dany node (węzeł) powinien być przetwarzany.
     */
    public boolean isNodeAllowed(OpcSubscriptionNode node, String serverName) {
        // A single read of the volatile field, so all checks below use one consistent snapshot.
        DeviceMirroringSettingsRecord currentSettings = this.settings; // atomiczny odczyt

        if (currentSettings == null) {
            return false; // Samo wyłączenie (brak ustawień)
        }

        // Internal nodes are filtered by device name; external ones by connection name.
        if (isInternalServer(serverName)) {
            // To jest wewnętrzny serwer OPC-UA
            if (!currentSettings.isEnableOpcUaDevices()) return false;

            // Filtruj na podstawie nazwy urządzenia (parserem)
            String itemPath = node.getNodeId();
            String deviceName = parseDeviceName(itemPath);

            // Nodes without a bracketed device name are never mirrored.
            if (deviceName == null) {
                logger.trace("Ignoring node, could not parse device name: {}", itemPath);
                return false;
            }

            return isAllowed(deviceName,
                    currentSettings.getWhiteListedOpcDevices(),
                    currentSettings.getBlacklistedOpcDevices());
        } else {
            // To jest zewnętrzne połączenie OPC
            if (!currentSettings.isEnableOpcConnections()) return false;

            // Filtruj na podstawie nazwy połączenia OPC
            return isConnectionAllowed(serverName, currentSettings);
        }
    }

    private boolean isConnectionAllowed(String serverName, DeviceMirroringSettingsRecord settings) {
        // Null settings or the connections flag being off rejects every connection.
        if(settings ==null || !settings.isEnableOpcConnections()) return false;
        return isAllowed(serverName,
                settings.getWhiteListedOPCConnections(),
                settings.getBlackListedOpcConnections());
    }

    /**
     * Centralna logika filtrowania (Czarna/Biała Lista).
     */
    private boolean isAllowed(String itemName, Set<String> whitelist, Set<String> blacklist) {
        // The blacklist wins over the whitelist, and an empty or null whitelist allows everything
        // not blacklisted. For example, white {A} with black {A} rejects A; white {} with black
        // {B} allows A.
        if (itemName == null) return false;

        // Normalizuj listy, aby uniknąć NullPointerException
        Set<String> black = Objects.requireNonNullElse(blacklist, Set.of());
        Set<String> white = Objects.requireNonNullElse(whitelist, Set.of());

        // 1. Sprawdź czarną listę
        if (!black.isEmpty() && black.contains(itemName)) {
            return false; // Jest na czarnej liście, zablokuj
        }

        // 2. Sprawdź białą listę
        if (!white.isEmpty()) {
            // Biała lista nie jest pusta, więc musi być na niej, aby zezwolić
            return white.contains(itemName);
        }

        // 3. Brak na czarnej liście i pusta biała lista
        return true;
    }

    /**
     * Parsuje nazwę urządzenia (np. PLC1) z pełnej ścieżki OPC.
     * (Przykład: "[PLC1]Global Variables/Temperature" -> "PLC1")
     */
    private String parseDeviceName(String itemPath) {
        // "[PLC1]Global Variables/Temperature" gives "PLC1". A path without ']' makes substring
        // throw, so null is returned.
        if (itemPath == null) {
            return null;
        }
        try {
            // Tekst pomiędzy pierwszym '[' a pierwszym ']'
            return itemPath.substring(itemPath.indexOf('[') + 1, itemPath.indexOf(']'));
        } catch (Exception e) {
            return null; // fallback if anything unexpected
        }
    }
}
