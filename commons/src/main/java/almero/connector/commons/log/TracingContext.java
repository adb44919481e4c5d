package almero.connector.commons.log;

import java.util.LinkedHashMap;
import java.util.Map;

import almero.connector.source.ZeePath;

/**
 * What a connector is doing when it logs: the operation, the connection and, when extracting, the
 * path. Entries given this context log these fields too.
 */
public final class TracingContext {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    private TracingContext(String operation, String connectionCode, ZeePath path) {
        fields.put("operation", operation);
        fields.put("connection", connectionCode);
        if (path != null) {
            fields.put("path", path.escapedValue());
        }
    }

    public static TracingContext inventory(String connectionCode) {
        return new TracingContext("inventory", connectionCode, null);
    }

    public static TracingContext extractItem(String connectionCode, ZeePath path) {
        return new TracingContext("extract_item", connectionCode, path);
    }

    public static TracingContext newConnector(String name) {
        return new TracingContext("new_connector", name, null);
    }

    Map<String, Object> fields() {
        return fields;
    }
}
