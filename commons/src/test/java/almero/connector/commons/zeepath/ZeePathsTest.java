/*
 * Checks two things: that ZeePaths.segments gives back the list ZeePaths.zeePath joined, and that
 * a ZeePathProcessor answers its default when the parse step rejects a path but lets errors from
 * its own processing reach the caller.
 */
package almero.connector.commons.zeepath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import almero.connector.commons.log.TracingContext;
import almero.connector.source.ZeePath;

class ZeePathsTest {

    @Test
    void segmentsReadBackWhatZeePathJoined() {
        // The segments hold a dot, a slash, a backslash and an empty string, so each must survive
        // the join and split unchanged.
        List<String> segments = List.of("odps.sales/2024", "back\\slash", "");

        assertEquals(segments, ZeePaths.segments(ZeePaths.zeePath(segments)));
        assertEquals(List.of(), ZeePaths.segments(ZeePaths.zeePath(List.of())));
    }

    @Test
    void processorGivesTheDefaultForARejectedPathAndPropagatesItsOwnErrors() {
        ZeePathProcessor<String, String> processor = ZeePathProcessor.builder("test")
                .parser(path -> ZeePaths.segments(path).get(0))
                .processor(ref -> {
                    if (ref.equals("broken")) {
                        throw new IllegalStateException(ref);
                    }
                    return "processed " + ref;
                })
                .defaultResult(() -> "default")
                .build();
        TracingContext ctx = TracingContext.inventory("test");

        assertEquals("processed table", processor.process(ctx, ZeePaths.zeePath(List.of("table"))));
        // The test expects a path whose escaped value is empty to fail in the parser, so process
        // answers the defaultResult value and the processor lambda is never called.
        assertEquals("default", processor.process(ctx, new ZeePath("")));
        // An exception thrown inside the processing step is not turned into the default.
        assertThrows(IllegalStateException.class, () -> processor.process(ctx, ZeePaths.zeePath(List.of("broken"))));
    }
}
