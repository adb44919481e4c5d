package almero.connector.commons.collection;

import java.util.List;

/** The items of one page, and the token of the next page unless this one is the last. */
public final class Page<K, T> {

    private final List<T> items;
    private final Token<K> nextToken;

    private Page(List<T> items, Token<K> nextToken) {
        this.items = items;
        this.nextToken = nextToken;
    }

    public static <K, T> Page<K, T> of(List<T> items, Token<K> nextToken) {
        return new Page<>(items, nextToken);
    }

    public static <K, T> Page<K, T> last(List<T> items) {
        return new Page<>(items, null);
    }

    List<T> items() {
        return items;
    }

    Token<K> nextToken() {
        return nextToken;
    }
}
