/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.jdk;

public record TagValue(String value) {

    public static TagValue apply(String value) {
        return new TagValue(value);
    }
}
