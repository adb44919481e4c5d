/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;

public record PasswordSourceConnectionConfigurationProperty(UUID id, ConfigPropertyKey key, String label)
        implements SourceConnectionConfigurationProperty<String> {}
