/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

import java.util.List;
import java.util.UUID;

public record SourcePropertyForm(UUID id, String label, List<SourceSection> sections) {}
