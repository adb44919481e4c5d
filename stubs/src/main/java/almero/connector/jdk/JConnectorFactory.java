/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.jdk;

import org.pf4j.ExtensionPoint;

import almero.connector.spi.SourceConnectorConfiguration;

/** The extension a connector plugin provides: its form, and connectors built from the filled form. */
public abstract class JConnectorFactory implements ExtensionPoint {

    public abstract SourceConnectorConfiguration configuration();

    public abstract JDatasetCollect newConnector(PropertyValueMap configuration, String name);
}
