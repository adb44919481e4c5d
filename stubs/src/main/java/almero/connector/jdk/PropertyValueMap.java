/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.jdk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import almero.connector.source.SourceProperty;

/** Values by property: the filled form of a connector, or the technical metadata of an item. */
public final class PropertyValueMap {

    private final Map<SourceProperty<?>, Object> values = new LinkedHashMap<>();

    public static PropertyValueMap create() {
        return new PropertyValueMap();
    }

    public <T> PropertyValueMap put(SourceProperty<T> key, T value) {
        values.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> get(SourceProperty<T> key) {
        return Optional.ofNullable((T) values.get(key));
    }

    public <T> T getRequired(SourceProperty<T> key) {
        return get(key).orElseThrow(() -> new IllegalArgumentException("Missing required value for " + key));
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
