package com.zentevo.devicemirroring.convert;

import java.time.Instant;

import org.eclipse.milo.opcua.stack.core.types.builtin.DateTime;

/**
 * Konverterar Windows FILETIME (100 ns sedan 1601-01-01 UTC) till Milo {@link DateTime}.
 *
 * <p>Värden &lt;= 0 ger {@code 0} respektive {@link DateTime#NULL_VALUE}. Värden mindre än
 * FILETIME för 1970-01-01 tolkas redan som UNIX-ms och passeras oförändrade.
 */
public class FileTimeConverter {

    /** FILETIME-ticks mellan 1601-01-01 och 1970-01-01. */
    private static final long EPOCH_OFFSET_100NS = 116444736000000000L;
    /**
     * FILETIME counts 100 ns ticks, so there are 10,000 ticks per millisecond.
     */
    private static final long TICKS_PER_MILLI = 10_000L;

    private FileTimeConverter() {
    }

    /**
     * Konverterar FILETIME till UNIX-ms.
     * @return UNIX-ms, {@code 0} om tiden är &lt;= 0, eller värdet oförändrat om det är mindre än
     *         FILETIME för 1970-01-01.
     */
    public static long toUnixMillis(long fileTime) {
        if (fileTime <= 0L) {
            return 0L;
        }
        // Anything below the 1970 offset is taken as UNIX milliseconds. For example,
        // 1_700_000_000_000 is returned unchanged.
        if (fileTime < EPOCH_OFFSET_100NS) {
            // Liten tick-räknare (< ~1970 i FILETIME) — inte ett riktigt datum, passera ms direkt.
            return fileTime;
        }
        // For example, EPOCH_OFFSET_100NS + 25_000 gives 2 ms, because integer division drops the
        // remainder.
        return Math.max(0L, (fileTime - EPOCH_OFFSET_100NS) / TICKS_PER_MILLI);
    }

    /** Konverterar FILETIME till Milo {@link DateTime}. */
    public static DateTime toDateTime(long fileTime) {
        long ms = toUnixMillis(fileTime);
        // Zero from toUnixMillis means an unset time, so it becomes NULL_VALUE rather than the
        // 1970 epoch.
        if (ms <= 0L) {
            return DateTime.NULL_VALUE;
        }
        return new DateTime(Instant.ofEpochMilli(ms));
    }

    /**
     * Konverterar UNIX-ms till FILETIME.
     * @return FILETIME, eller {@code 0} om input &lt;= 0.
     */
    public static long toFileTime(long unixMillis) {
        if (unixMillis <= 0L) {
            return 0L;
        }
        // For example, 1 ms gives EPOCH_OFFSET_100NS + 10_000.
        return unixMillis * TICKS_PER_MILLI + EPOCH_OFFSET_100NS;
    }
}
