/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

import java.util.List;
import java.util.UUID;

import almero.connector.jdk.TagValue;

public record TagListSourceTechnicalMetadata(UUID id, String label) implements SourceTechnicalMetadata<List<TagValue>> {}
