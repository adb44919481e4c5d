/*
 * Checks fixed-window token counting and the effect of exhausted, using real clock waits.
 */
package almero.connector.commons.api.quota;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.temporal.ChronoUnit;

import org.junit.jupiter.api.Test;

class QuotaTest {

    @Test
    void givesItsCallsPerWindowThenWaitsForTheNextWindow() {
        // Two tokens per one-second window.
        Quota quota = Quota.fixedWindow("test", ChronoUnit.SECONDS, 2);

        assertTrue(quota.consume(0, MILLISECONDS));
        assertTrue(quota.consume(0, MILLISECONDS));
        // The next window is up to a second away, beyond the 10 ms timeout, so the call returns
        // false.
        assertFalse(quota.consume(10, MILLISECONDS));
        // A two-second timeout always reaches the next window, which refills.
        assertTrue(quota.consume(2, SECONDS));
    }

    @Test
    void exhaustedUsesUpTheCurrentWindow() {
        Quota quota = Quota.fixedWindow("test", ChronoUnit.MINUTES, 5);

        quota.exhausted();

        // The window is a minute, so the 10 ms wait cannot reach a fresh one.
        assertFalse(quota.consume(10, MILLISECONDS));
    }
}
