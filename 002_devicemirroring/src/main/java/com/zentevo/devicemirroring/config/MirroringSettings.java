/*
 * Holds the whole Device Mirroring configuration for one gateway: the on/off switch and role, and
 * the target host, port and TLS options used when sending. It also holds on/off switches plus
 * allow and deny lists for OPC UA devices and OPC connections. Every constructor path ends in the
 * canonical constructor, which fills nulls with safe values and forces hostname verification on.
 * Allow and deny lists are stored as raw multi-line text for form editing, and the set getters
 * parse them through splitLines on each call. Range checks such as the port limit live in the
 * resource validator, not here.
 */
package com.zentevo.devicemirroring.config;

import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.Description;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.FormCategory;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.FormField;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.Hidden;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.Label;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.Required;
import com.inductiveautomation.ignition.gateway.secrets.SecretConfig;
import com.inductiveautomation.ignition.gateway.web.nav.FormFieldType;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The field annotations drive the generated form: labels, categories, and file, secret and
 * textarea widgets; ignoreHostnameVerification is hidden from the form.
 */
public record MirroringSettings(@Label("Enabled") @Description("Turns the Device Mirroring gateway runtime on or off.")@FormCategory("Main") boolean enabled, @Label("Role") @Description("Select whether this gateway receives mirrored data or sends it to a remote gateway.")@FormCategory("Main") @Required(true) MirroringRole mirroringRole, @Label("Host") @Description("Target gateway host name or IP address when running in Sending mode.")@FormCategory("Target Gateway") String host, @Label("Port") @Description("Target gateway HTTPS or HTTP port when running in Sending mode.")@FormCategory("Target Gateway") int port, @Label("Use SSL") @Description("Use TLS for the sender connection to the remote gateway.")@FormCategory("Target Gateway") boolean useSSL, @Label("Trust Store") @Description("Optional uploaded trust store file used for sender-side TLS validation.")@FormCategory("Target Gateway") @FormField(FormFieldType.FILE) String trustStoreFile, @Label("Trust Store Password") @Description("Optional password used to open the uploaded trust store.")@FormCategory("Target Gateway") @FormField(FormFieldType.SECRET) SecretConfig trustStorePassword, @Label("Trust All Certificates") @Description("Accept all remote certificates instead of validating them against a trust store.")@FormCategory("Target Gateway") boolean trustAllCertificates, @Hidden boolean ignoreHostnameVerification, @Label("Enable OPC UA Devices") @Description("Enable mirroring for OPC UA devices when the module is running in Sending mode.")@FormCategory("OPC UA Devices") boolean enableOpcUaDevices, @Label("Whitelisted OPC UA Devices") @Description("Optional line-separated allow list of OPC UA device names to mirror.")@FormCategory("OPC UA Devices") @FormField(FormFieldType.TEXTAREA) String whitelistedOpcUaDevices, @Label("Blacklisted OPC UA Devices") @Description("Optional line-separated deny list of OPC UA device names to exclude from mirroring.")@FormCategory("OPC UA Devices") @FormField(FormFieldType.TEXTAREA) String blacklistedOpcUaDevices, @Label("Enable OPC Connections") @Description("Enable mirroring for OPC UA client connections when the module is running in Sending mode.")@FormCategory("OPC Connections") boolean enableOpcConnections, @Label("Whitelisted OPC Connections") @Description("Optional line-separated allow list of OPC connection names to mirror.")@FormCategory("OPC Connections") @FormField(FormFieldType.TEXTAREA) String whitelistedOpcConnections, @Label("Blacklisted OPC Connections") @Description("Optional line-separated deny list of OPC connection names to exclude from mirroring.")@FormCategory("OPC Connections") @FormField(FormFieldType.TEXTAREA) String blacklistedOpcConnections) {

    // Defaults are disabled, Receiving, port 8043 and SSL on, with no trust store or password,
    // every mirroring switch off and empty lists. The null password stays null because the
    // constructor does not replace a null SecretConfig.
    public static final MirroringSettings DEFAULT = new MirroringSettings(
        false,
        MirroringRole.Receiving,
        "",
        8043,
        true,
        "",
        null,
        false,
        false,
        false,
        "",
        "",
        false,
        "",
        "");

    // Copies every DEFAULT value, so new MirroringSettings() equals DEFAULT.
    public MirroringSettings() {
        this(DEFAULT.enabled, DEFAULT.mirroringRole, DEFAULT.host, DEFAULT.port, DEFAULT.useSSL, DEFAULT.trustStoreFile,
            DEFAULT.trustStorePassword, DEFAULT.trustAllCertificates, DEFAULT.ignoreHostnameVerification,
            DEFAULT.enableOpcUaDevices, DEFAULT.whitelistedOpcUaDevices, DEFAULT.blacklistedOpcUaDevices,
            DEFAULT.enableOpcConnections, DEFAULT.whitelistedOpcConnections, DEFAULT.blacklistedOpcConnections);
    }

    public MirroringSettings(boolean enabled, MirroringRole mirroringRole, String host, int port, boolean useSSL,
            String trustStoreFile, SecretConfig trustStorePassword, boolean trustAllCertificates,
            boolean ignoreHostnameVerification, boolean enableOpcUaDevices, String whitelistedOpcUaDevices,
            String blacklistedOpcUaDevices, boolean enableOpcConnections, String whitelistedOpcConnections,
            String blacklistedOpcConnections) {
        // A missing role falls back to Receiving, so isSending and isReceiving always see one of
        // the two values.
        MirroringRole safeMirroringRole = mirroringRole == null ? MirroringRole.Receiving : mirroringRole;
        String safeHost = orEmpty(host);
        String safeTrustStoreFile = orEmpty(trustStoreFile);
        // Hostname verification is always enforced; the supplied value is ignored
        boolean safeIgnoreHostnameVerification = false;
        // The four list fields get the same null-to-empty treatment, so the set getters never hand
        // null to splitLines.
        String safeWhitelistedOpcUaDevices = orEmpty(whitelistedOpcUaDevices);
        String safeBlacklistedOpcUaDevices = orEmpty(blacklistedOpcUaDevices);
        String safeWhitelistedOpcConnections = orEmpty(whitelistedOpcConnections);
        String safeBlacklistedOpcConnections = orEmpty(blacklistedOpcConnections);
        this.enabled = enabled;
        this.mirroringRole = safeMirroringRole;
        this.host = safeHost;
        // Port is stored unchecked; a value outside 1 to 65535 is rejected only by the resource
        // validator.
        this.port = port;
        this.useSSL = useSSL;
        this.trustStoreFile = safeTrustStoreFile;
        // Passed through untouched, so getTrustStorePassword may return null.
        this.trustStorePassword = trustStorePassword;
        this.trustAllCertificates = trustAllCertificates;
        this.ignoreHostnameVerification = safeIgnoreHostnameVerification;
        this.enableOpcUaDevices = enableOpcUaDevices;
        this.whitelistedOpcUaDevices = safeWhitelistedOpcUaDevices;
        this.blacklistedOpcUaDevices = safeBlacklistedOpcUaDevices;
        this.enableOpcConnections = enableOpcConnections;
        this.whitelistedOpcConnections = safeWhitelistedOpcConnections;
        this.blacklistedOpcConnections = safeBlacklistedOpcConnections;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MirroringRole getMirroringRole() {
        return mirroringRole;
    }

    // True only for Sending; because the role is never null, exactly one of isSending and
    // isReceiving holds.
    public boolean isSending() {
        return mirroringRole == MirroringRole.Sending;
    }

    public boolean isReceiving() {
        return mirroringRole == MirroringRole.Receiving;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isUseSSL() {
        return useSSL;
    }

    public String getTrustStoreFile() {
        return trustStoreFile;
    }

    public SecretConfig getTrustStorePassword() {
        return trustStorePassword;
    }

    public boolean isTrustAllCertificates() {
        return trustAllCertificates;
    }

    public boolean isIgnoreHostnameVerification() {
        return ignoreHostnameVerification;
    }

    public boolean isEnableOpcUaDevices() {
        return enableOpcUaDevices;
    }

    public String getWhitelistedOpcUaDevices() {
        return whitelistedOpcUaDevices;
    }

    public String getBlacklistedOpcUaDevices() {
        return blacklistedOpcUaDevices;
    }

    public boolean isEnableOpcConnections() {
        return enableOpcConnections;
    }

    public String getWhitelistedOpcConnections() {
        return whitelistedOpcConnections;
    }

    public String getBlacklistedOpcConnections() {
        return blacklistedOpcConnections;
    }

    // A new set is built from the stored text on every call, and edits to that set do not change
    // the stored text.
    public Set<String> getWhitelistedOpcUaDeviceSet() {
        return splitLines(whitelistedOpcUaDevices);
    }

    public Set<String> getBlacklistedOpcUaDeviceSet() {
        return splitLines(blacklistedOpcUaDevices);
    }

    public Set<String> getWhitelistedOpcConnectionSet() {
        return splitLines(whitelistedOpcConnections);
    }

    public Set<String> getBlacklistedOpcConnectionSet() {
        return splitLines(blacklistedOpcConnections);
    }

    // Splits on any line break, such as \n, \r\n or \r, then trims each line, drops empty ones and
    // removes duplicates in first-seen order. For "dev1\r\n  dev2 \n\ndev1" it returns [dev1,
    // dev2]. Null or blank input returns an immutable empty set, while other input returns a
    // mutable LinkedHashSet.
    public static Set<String> splitLines(String value) {
        if (value == null || value.isBlank()) {
            return Set.of();
        }

        return Arrays.stream(value.split("\\R"))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    // Replaces null only; unlike MirroredOpcConnection it does not trim, so a host entered with
    // surrounding spaces keeps them.
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
