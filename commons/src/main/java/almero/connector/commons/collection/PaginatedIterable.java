package almero.connector.commons.collection;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * The items of a paginated source. Pages are fetched lazily, one at a time and in order, each with
 * the token that the previous page gave, until a last page. Each iteration starts again from the
 * first token.
 */
public final class PaginatedIterable<K, T> implements Iterable<T> {

    private final Token<K> firstToken;
    private final Function<Token<K>, Page<K, T>> fetcher;

    private PaginatedIterable(Token<K> firstToken, Function<Token<K>, Page<K, T>> fetcher) {
        this.firstToken = firstToken;
        this.fetcher = fetcher;
    }

    public static <K, T> PaginatedIterable<K, T> of(K firstValue, Function<Token<K>, Page<K, T>> fetcher) {
        return new PaginatedIterable<>(Token.first(firstValue), fetcher);
    }

    /** The first token holds no value. */
    public static <K, T> PaginatedIterable<K, T> of(Function<Token<K>, Page<K, T>> fetcher) {
        return of(null, fetcher);
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<>() {
            private Iterator<T> items = Collections.emptyIterator();
            private Token<K> next = firstToken;

            @Override
            public boolean hasNext() {
                while (!items.hasNext() && next != null) {
                    Page<K, T> page = fetcher.apply(next);
                    items = page.items().iterator();
                    next = page.nextToken();
                }
                return items.hasNext();
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return items.next();
            }
        };
    }

    public Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }
}
