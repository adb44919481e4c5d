/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.source;

import almero.connector.jdk.JDataType;

public record SourceField(String name, String key, Integer nativeIndex, String nativeType, JDataType dataType,
                          String description) {}
