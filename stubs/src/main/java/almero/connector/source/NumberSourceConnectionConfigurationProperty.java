/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

import java.math.BigDecimal;
import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;

public record NumberSourceConnectionConfigurationProperty(UUID id, ConfigPropertyKey key, String label)
        implements SourceConnectionConfigurationProperty<BigDecimal> {}
