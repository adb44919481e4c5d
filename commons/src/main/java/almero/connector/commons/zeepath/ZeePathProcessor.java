package almero.connector.commons.zeepath;

import java.util.function.Function;
import java.util.function.Supplier;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.source.ZeePath;

/**
 * Parses a {@link ZeePath} into a reference, then processes the reference. A path that the parser
 * rejects is logged under the processor's name and gives the default result; exceptions of the
 * processing itself propagate.
 *
 * @param <R> the reference parsed from a path
 * @param <O> the result
 */
public final class ZeePathProcessor<R, O> {

    private static final SimpleLogger log = SimpleLogger.of(ZeePathProcessor.class);

    private final String name;
    private final Function<ZeePath, R> parser;
    private final Function<R, O> processor;
    private final Supplier<O> defaultResult;

    private ZeePathProcessor(Builder<R, O> builder) {
        this.name = builder.name;
        this.parser = builder.parser;
        this.processor = builder.processor;
        this.defaultResult = builder.defaultResult;
    }

    public static Builder<Object, Object> builder(String name) {
        return new Builder<>(name, null, null);
    }

    public O process(TracingContext ctx, ZeePath path) {
        R ref;
        try {
            ref = parser.apply(path);
        } catch (RuntimeException e) {
            log.entry(name + "_invalid_path").context(ctx).warn(e);
            return defaultResult.get();
        }
        return processor.apply(ref);
    }

    public static final class Builder<R, O> {
        private final String name;
        private final Function<ZeePath, R> parser;
        private final Function<R, O> processor;
        private Supplier<O> defaultResult;

        private Builder(String name, Function<ZeePath, R> parser, Function<R, O> processor) {
            this.name = name;
            this.parser = parser;
            this.processor = processor;
        }

        public <P> Builder<P, O> parser(Function<ZeePath, P> parser) {
            return new Builder<>(name, parser, null);
        }

        public <Q> Builder<R, Q> processor(Function<R, Q> processor) {
            return new Builder<>(name, parser, processor);
        }

        public Builder<R, O> defaultResult(Supplier<O> defaultResult) {
            this.defaultResult = defaultResult;
            return this;
        }

        public ZeePathProcessor<R, O> build() {
            return new ZeePathProcessor<>(this);
        }
    }
}
