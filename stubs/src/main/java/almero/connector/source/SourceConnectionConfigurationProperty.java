/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

import almero.connector.config.ConfigPropertyKey;

/** A property of a connector form, filled in by the user under its key. */
public interface SourceConnectionConfigurationProperty<T> extends SourceProperty<T> {

    ConfigPropertyKey key();
}
