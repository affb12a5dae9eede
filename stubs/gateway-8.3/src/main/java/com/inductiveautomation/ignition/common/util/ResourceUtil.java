// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.util;

import com.inductiveautomation.ignition.common.ImmutableBytes;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class ResourceUtil {

    private ResourceUtil() {
    }

    /** A resource is enabled unless its "enabled" attribute says false. */
    public static boolean isEnabled(Resource resource) {
        Object enabled = resource.getAttribute("enabled").orElse(true);
        return !(Boolean.FALSE.equals(enabled) || "false".equalsIgnoreCase(String.valueOf(enabled)));
    }

    /** SHA-256 over the path, attributes and data (in key order). */
    public static TrueSignature getTrueSignature(Resource resource) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(resource.getResourcePath().toString().getBytes(StandardCharsets.UTF_8));
            digest.update(new TreeMap<>(resource.getAttributes()).toString().getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> entry : new TreeMap<>(resource.getData()).entrySet()) {
                digest.update(entry.getKey().getBytes(StandardCharsets.UTF_8));
                digest.update(entry.getValue());
            }
            return new TrueSignature(new ImmutableBytes(digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public record TrueSignature(ImmutableBytes signature) {
    }
}
