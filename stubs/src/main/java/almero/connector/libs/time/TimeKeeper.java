/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.libs.time;

import java.time.Instant;

public final class TimeKeeper {

    private TimeKeeper() {}

    public static Instant now() {
        return Instant.now();
    }
}
