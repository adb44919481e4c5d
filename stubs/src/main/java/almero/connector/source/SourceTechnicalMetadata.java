/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

/** Metadata that a connector reports on its items, declared in its configuration. */
public interface SourceTechnicalMetadata<T> extends SourceProperty<T> {}
