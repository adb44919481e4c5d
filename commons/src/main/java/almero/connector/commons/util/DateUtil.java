/*
 * Formats instants for display in UTC, using one shared formatter, which is immutable and can be
 * used from any thread.
 */
package almero.connector.commons.util;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public final class DateUtil {

    /**
     * withZone is needed because an Instant has no calendar fields without a zone; 'UTC' is
     * literal text.
     */
    private static final DateTimeFormatter DISPLAY =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss 'UTC'").withZone(ZoneOffset.UTC);

    private DateUtil() {}

    /** A readable UTC date-time, such as "2024-03-01 09:30:00 UTC". */
    public static String display(Instant instant) {
        return DISPLAY.format(instant);
    }
}
