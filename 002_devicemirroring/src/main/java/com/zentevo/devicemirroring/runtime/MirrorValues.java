package com.zentevo.devicemirroring.runtime;

import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualityCode;

import java.lang.reflect.Array;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.StatusCodes;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;

/**
 * Shared conversions between OPC UA wire types and the plain-string values the receiver UI
 * displays.
 */
public final class MirrorValues {

    private MirrorValues() {
    }

    /** Build a {@link TagSnapshot} from already-extracted value, timestamp, and status code. */
    public static TagSnapshot snapshot(String path, Object value, long timestampMillis, long statusCode) {
        return new TagSnapshot(
            trimOrEmpty(path),
            stringify(value),
            timestampText(timestampMillis),
            statusName(statusCode)
        );
    }

    /** Convenience: build a {@link TagSnapshot} directly from an Ignition {@link QualifiedValue}. */
    public static TagSnapshot snapshotOf(String path, QualifiedValue qualifiedValue) {
        return new TagSnapshot(
            trimOrEmpty(path),
            stringify(qualifiedValue == null ? null : qualifiedValue.getValue()),
            timestampText(qualifiedValue == null || qualifiedValue.getTimestamp() == null ? 0L : qualifiedValue.getTimestamp().getTime()),
            qualityName(qualifiedValue == null ? null : qualifiedValue.getQuality())
        );
    }

    /**
     * Stable identifier portion of a NodeId string: parses Milo NodeIds to strip the namespace
     * index, and strips a leading {@code [...]} prefix even from unparseable strings.
     */
    public static String nodeIdIdentifier(String nodeId) {
        String normalized = trimOrEmpty(nodeId);
        if (normalized.isBlank()) {
            return normalized;
        }
        try {
            Object identifier = NodeId.parse(normalized).getIdentifier();
            return stripNodePrefix(identifier == null ? "" : String.valueOf(identifier));
        } catch (Exception ignored) {
            return stripNodePrefix(normalized);
        }
    }

    public static String stringify(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof byte[] bytes) {
            return Arrays.toString(bytes);
        }
        if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            List<String> values = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                values.add(stringify(Array.get(value, i)));
            }
            return "[" + String.join(", ", values) + "]";
        }
        if (value instanceof Collection<?> collection) {
            List<String> values = new ArrayList<>(collection.size());
            for (Object item : collection) {
                values.add(stringify(item));
            }
            return "[" + String.join(", ", values) + "]";
        }
        return String.valueOf(value);
    }

    public static String timestampText(long milliseconds) {
        if (milliseconds <= 0L) {
            return "";
        }
        try {
            return Instant.ofEpochMilli(milliseconds).toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String qualityName(QualityCode quality) {
        if (quality == null) {
            return "Bad";
        }
        if (quality.is(QualityCode.Bad_NotFound)) {
            return "Bad_NotFound";
        }
        if (quality.is(QualityCode.Bad_AccessDenied) || quality.is(QualityCode.Bad_Unauthorized)) {
            return "Bad_UserAccessDenied";
        }
        if (quality.is(QualityCode.Bad_Stale)) {
            return "Bad_NoCommunication";
        }
        if (quality.is(QualityCode.Bad_NotConnected)) {
            return "Bad_NotConnected";
        }
        if (quality.isGood()) {
            return "Good";
        }
        if (quality.isUncertain()) {
            return "Uncertain";
        }
        String fallback = String.valueOf(quality).trim();
        return fallback.isEmpty() ? "Bad" : fallback;
    }

    public static String statusName(long value) {
        if (value == StatusCode.GOOD.getValue()) {
            return "Good";
        }
        if (value == StatusCode.UNCERTAIN.getValue()) {
            return "Uncertain";
        }
        if (value == StatusCode.BAD.getValue()) {
            return "Bad";
        }
        if (value == StatusCodes.Bad_NodeIdUnknown) {
            return "Bad_NodeIdUnknown";
        }
        if (value == StatusCodes.Bad_UserAccessDenied) {
            return "Bad_UserAccessDenied";
        }
        if (value == StatusCodes.Bad_NoCommunication) {
            return "Bad_NoCommunication";
        }
        if (value == StatusCodes.Bad_NotConnected) {
            return "Bad_NotConnected";
        }
        if (value == StatusCodes.Bad_OutOfService) {
            return "Bad_OutOfService";
        }
        StatusCode status = StatusCode.of(value);
        if (status.isGood()) {
            return "Good";
        }
        if (status.isUncertain()) {
            return "Uncertain";
        }
        return "Bad (" + String.format(Locale.ROOT, "0x%08X", value & 0xFFFFFFFFL) + ")";
    }

    private static String stripNodePrefix(String identifier) {
        String normalized = trimOrEmpty(identifier);
        int closing = normalized.indexOf(']');
        if (normalized.startsWith("[") && closing >= 0) {
            return closing + 1 < normalized.length() ? normalized.substring(closing + 1) : "";
        }
        return normalized;
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    public static long outOfServiceCode() {
        return StatusCodes.Bad_OutOfService;
    }
}
