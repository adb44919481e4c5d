package almero.connector.commons.collection;

/**
 * The value a page fetcher needs to fetch one page, such as a page number or a key. A
 * {@link PaginatedIterable} starts from its first token; each page hands on the token of the next.
 */
public final class Token<K> {

    private final K value;
    private final boolean first;

    private Token(K value, boolean first) {
        this.value = value;
        this.first = first;
    }

    static <K> Token<K> first(K value) {
        return new Token<>(value, true);
    }

    public static <K> Token<K> next(K value) {
        return new Token<>(value, false);
    }

    public K getValue() {
        return value;
    }

    public boolean isFirst() {
        return first;
    }
}
