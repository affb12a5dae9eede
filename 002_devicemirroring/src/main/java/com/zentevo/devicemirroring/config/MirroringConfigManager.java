/*
 * Keeps the gateway's current settings and the enabled approved senders in memory for other code
 * to read. Each update builds a new value in full and then swaps it into a volatile field. Readers
 * on other threads therefore see either the old snapshot or the new one, never a half-built map.
 */
package com.zentevo.devicemirroring.config;

import com.inductiveautomation.ignition.gateway.config.DecodedResource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MirroringConfigManager {

    private final Logger logger = LoggerFactory.getLogger("com.zentevo.devicemirroring.config.DeviceMirroringConfigurationManager");

    /**
     * Holds defaults until updateSettings first runs.
     */
    private volatile MirroringSettings settings = new MirroringSettings();
    private volatile Map<String, ApprovedSender> approvedSenders = Collections.emptyMap();

    public MirroringConfigManager() {}

    public void updateSettings(MirroringSettings newSettings) {
        // A null argument resets to defaults rather than storing null, so getCurrentRole never
        // dereferences a null settings object.
        this.settings = newSettings == null ? new MirroringSettings() : newSettings;
        logger.info("Loaded Device Mirroring settings: enabled={}, role={}", settings.isEnabled(), settings.getMirroringRole());
    }

    public void updateApprovedSenders(List<DecodedResource<ApprovedSender>> resources) {
        Map<String, ApprovedSender> newMap = new LinkedHashMap<>();
        for (DecodedResource<ApprovedSender> resource : resources) {
            if (!resource.enabled()) {
                continue;
            }

            ApprovedSender sender = resource.config();
            // Keyed by system id, falling back to the resource name when the id is blank
            String key = sender.getSystemId().isBlank() ? resource.name() : sender.getSystemId();
            // A later resource with the same key replaces the earlier sender, though the
            // LinkedHashMap keeps that key at its first position.
            newMap.put(key, sender);
        }
        this.approvedSenders = Collections.unmodifiableMap(newMap);
        logger.info("Loaded {} approved sender resource(s).", approvedSenders.size());
    }

    public MirroringSettings getSettings() {
        return settings;
    }

    public MirroringRole getCurrentRole() {
        return settings.getMirroringRole();
    }

    public Map<String, ApprovedSender> getApprovedSenders() {
        return approvedSenders;
    }

    /**
     * Exact-match lookup on the map's keys; an unknown or null id gives an empty Optional.
     */
    public Optional<ApprovedSender> findApprovedSender(String systemId) {
        return Optional.ofNullable(approvedSenders.get(systemId));
    }
}
