/*
 * An entry gathers its fields in insertion order, then a terminal call formats name, fields and
 * context fields into one text and logs it at the chosen level. A very quiet entry is logged at
 * DEBUG whatever level is chosen. The exception variants log at ERROR and return an exception
 * carrying that same text. Each chaining call returns the same entry.
 */
package almero.connector.commons.log;

import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;

/**
 * Structured logging over SLF4J: each entry is one line, its name followed by its key=value fields
 * and those of its context.
 */
public final class SimpleLogger {

    /**
     * Named after the class passed to of, so SLF4J configuration per class applies.
     */
    private final Logger logger;

    private SimpleLogger(Logger logger) {
        this.logger = logger;
    }

    public static SimpleLogger of(Class<?> type) {
        return new SimpleLogger(LoggerFactory.getLogger(type));
    }

    public Entry entry(String name) {
        return new Entry(name);
    }

    public final class Entry {
        private final String name;
        /**
         * Insertion order is kept; calling with again on the same key replaces the value but keeps
         * its first position.
         */
        private final Map<String, Object> fields = new LinkedHashMap<>();
        /**
         * Optional; when null, only the entry's own fields are written.
         */
        private TracingContext context;
        private boolean veryQuiet;

        private Entry(String name) {
            this.name = name;
        }

        public Entry context(TracingContext context) {
            this.context = context;
            return this;
        }

        public Entry with(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        public Entry startTime(Instant startTime) {
            // Whole milliseconds, truncated: 1.9 ms logs as 1.
            return with("duration_ms", Duration.between(startTime, Instant.now()).toMillis());
        }

        public Entry startTimeNanos(long startTimeNanos) {
            // Integer division truncates: 2_500_000 ns logs as 2.
            return with("duration_ms", (System.nanoTime() - startTimeNanos) / 1_000_000);
        }

        /** Logs this entry at debug level, whatever level it is logged at. */
        public Entry veryQuiet() {
            veryQuiet = true;
            return this;
        }

        public void debug() {
            log(Level.DEBUG, null);
        }

        public void info() {
            log(Level.INFO, null);
        }

        public void warn() {
            log(Level.WARN, null);
        }

        public void warn(Throwable cause) {
            log(Level.WARN, cause);
        }

        public void error() {
            log(Level.ERROR, null);
        }

        /** Logs this entry as an error and returns the exception made from its text, for the caller to throw. */
        public <E extends RuntimeException> E exception(Function<String, E> factory) {
            log(Level.ERROR, null);
            // The exception message is the same text that was just logged.
            return factory.apply(text());
        }

        public <E extends RuntimeException> E exception(Throwable cause, BiFunction<String, Throwable, E> factory) {
            log(Level.ERROR, cause);
            return factory.apply(text(), cause);
        }

        private void log(Level level, Throwable cause) {
            // A null cause logs no stack trace.
            logger.atLevel(veryQuiet ? Level.DEBUG : level).setCause(cause).log(text());
        }

        private String text() {
            StringBuilder text = new StringBuilder(name);
            // Entry fields come first, then context fields; a key set in both is written twice.
            // For example, with("page", 2) under an inventory context gives "name page=2
            // operation=inventory connection=code".
            fields.forEach((key, value) -> text.append(' ').append(key).append('=').append(value));
            if (context != null) {
                context.fields().forEach((key, value) -> text.append(' ').append(key).append('=').append(value));
            }
            return text.toString();
        }
    }
}
