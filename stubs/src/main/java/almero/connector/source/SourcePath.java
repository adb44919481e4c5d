/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

/** One inventoried item: its path and a readable label. */
public record SourcePath(ZeePath path, String label) {

    public static SourcePath apply(ZeePath path, String label) {
        return new SourcePath(path, label);
    }
}
