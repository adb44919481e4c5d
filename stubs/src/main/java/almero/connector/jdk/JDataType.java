/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.jdk;

public enum JDataType {
    Boolean, Byte, Integer, Long, Float, Double, Timestamp, Date, Binary, String, Unknown
}
