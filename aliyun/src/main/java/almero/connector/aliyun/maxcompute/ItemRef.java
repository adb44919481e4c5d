/*
 * Identifies a MaxCompute table by its GUID alone and converts it to and from a ZeePath that holds
 * that GUID as its single segment, so a path made by toZeePath parses back to an equal ItemRef.
 */
package almero.connector.aliyun.maxcompute;

import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.ZeePath;

public class ItemRef {

    @NotNull private final String tableGuid;

    public ItemRef(String tableGuid) {
        // A null GUID fails here with a NullPointerException, so equals, hashCode and getTableGuid
        // always see a non-null value.
        this.tableGuid = Objects.requireNonNull(tableGuid);
    }

    /**
     * Parse a valid {@link ZeePath} to generate {@link ItemRef}
     * @param zeepath a ZeePath
     * @return the table reference
     */
    public static ItemRef of(ZeePath zeepath) {
        // Only the first segment is read and any further segments are ignored, matching the
        // one-segment paths built by toZeePath and by the connector's inventory.
        return new ItemRef(ZeePaths.segments(zeepath).get(0));
    }

    public ZeePath toZeePath(){
        return ZeePaths.zeePath(List.of(tableGuid));
    }

    @NotNull
    public String getTableGuid() {
        return tableGuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an ItemRef.
        if (o == null || getClass() != o.getClass())
            return false;

        ItemRef itemRef = (ItemRef) o;

        return Objects.equals(tableGuid, itemRef.tableGuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableGuid);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", ItemRef.class.getSimpleName() + "[", "]")
                .add("tableGuid='" + tableGuid + "'")
                .toString();
    }
}
