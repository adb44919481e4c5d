/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

/** A path to an item in the source, held in its escaped text form. */
public record ZeePath(String escapedValue) {}
