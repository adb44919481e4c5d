/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

public record ConnectorId(String value) {}
