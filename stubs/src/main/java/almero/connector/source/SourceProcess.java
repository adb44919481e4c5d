/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

import java.util.List;

/** A process moving data from the items of pathIn to those of pathOut. */
public record SourceProcess(String name, String nativePath, List<String> pathIn, List<String> pathOut)
        implements SourceItem {}
