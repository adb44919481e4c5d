/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

/** A property whose values are of type T, the key of a PropertyValueMap. */
public interface SourceProperty<T> {}
