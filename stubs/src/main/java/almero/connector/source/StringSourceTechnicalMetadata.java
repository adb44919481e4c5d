/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

import java.util.UUID;

public record StringSourceTechnicalMetadata(UUID id, String label) implements SourceTechnicalMetadata<String> {}
