/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

import java.util.List;

public record SourceSection(String label, List<SourceConnectionConfigurationProperty<?>> properties) {}
