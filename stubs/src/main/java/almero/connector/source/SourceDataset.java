/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

import java.time.Instant;
import java.util.List;

import almero.connector.jdk.PropertyValueMap;

public record SourceDataset(String name, ZeePath nativePath, List<SourceField> fields, List<String> primaryKey,
                            PropertyValueMap technicalMetadata, String description, Instant updateTime)
        implements SourceItem {}
