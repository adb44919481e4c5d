package almero.connector.commons.zeepath;

import java.util.ArrayList;
import java.util.List;

import almero.connector.source.ZeePath;

/**
 * Builds a {@link ZeePath} from its segments and reads them back. Segments are joined with '/';
 * a '/' or '\' inside a segment is escaped with '\'.
 */
public final class ZeePaths {

    private static final char SEPARATOR = '/';
    private static final char ESCAPE = '\\';

    private ZeePaths() {}

    public static ZeePath zeePath(List<String> segments) {
        StringBuilder path = new StringBuilder();
        for (String segment : segments) {
            if (path.length() > 0) {
                path.append(SEPARATOR);
            }
            for (char c : segment.toCharArray()) {
                if (c == SEPARATOR || c == ESCAPE) {
                    path.append(ESCAPE);
                }
                path.append(c);
            }
        }
        return new ZeePath(path.toString());
    }

    /** The segments of a path; an empty path has none. */
    public static List<String> segments(ZeePath zeePath) {
        String path = zeePath.escapedValue();
        List<String> segments = new ArrayList<>();
        if (path.isEmpty()) {
            return segments;
        }
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == ESCAPE && i + 1 < path.length()) {
                segment.append(path.charAt(++i));
            } else if (c == SEPARATOR) {
                segments.add(segment.toString());
                segment.setLength(0);
            } else {
                segment.append(c);
            }
        }
        segments.add(segment.toString());
        return segments;
    }
}
