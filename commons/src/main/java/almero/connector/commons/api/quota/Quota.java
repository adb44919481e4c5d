package almero.connector.commons.api.quota;

import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

/**
 * A rate limit on calls: at most a number of tokens per fixed window of time. A caller takes a
 * token before each call, waiting for the next window while the current one is used up.
 */
public final class Quota {

    private final String name;
    private final long windowNanos;
    private final int calls;
    private long windowStart;
    private int used;

    private Quota(String name, long windowNanos, int calls) {
        this.name = name;
        this.windowNanos = windowNanos;
        this.calls = calls;
        this.windowStart = System.nanoTime();
    }

    /** At most {@code calls} tokens in each window of one {@code unit}. */
    public static Quota fixedWindow(String name, ChronoUnit unit, int calls) {
        return new Quota(name, unit.getDuration().toNanos(), calls);
    }

    /**
     * Takes a token, waiting for the next window while this one is used up.
     *
     * @return false when no token comes within the timeout
     */
    public synchronized boolean consume(long timeout, TimeUnit timeUnit) {
        long deadline = System.nanoTime() + timeUnit.toNanos(timeout);
        while (true) {
            long now = System.nanoTime();
            if (now - windowStart >= windowNanos) {
                windowStart += (now - windowStart) / windowNanos * windowNanos;
                used = 0;
            }
            if (used < calls) {
                used++;
                return true;
            }
            long nextWindow = windowStart + windowNanos;
            if (nextWindow - deadline > 0) {
                return false;
            }
            try {
                TimeUnit.NANOSECONDS.timedWait(this, nextWindow - now);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Marks the current window used up: no more tokens until the next one. */
    public synchronized void exhausted() {
        used = calls;
    }

    @Override
    public String toString() {
        return name;
    }
}
