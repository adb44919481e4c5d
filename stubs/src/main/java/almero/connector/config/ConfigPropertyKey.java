/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.config;

public record ConfigPropertyKey(String value) {

    public static ConfigPropertyKey of(String value) {
        return new ConfigPropertyKey(value);
    }
}
