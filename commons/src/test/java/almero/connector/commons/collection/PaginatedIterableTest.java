/*
 * Drives paginated iteration with fetchers that record every token they get, to show when, in what
 * order and with what token each page is fetched.
 */
package almero.connector.commons.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class PaginatedIterableTest {

    @Test
    void fetchesPagesLazilyInOrderWithThePreviousPageToken() {
        List<Integer> fetched = new ArrayList<>();
        // Pages 1 to 3; page 2 is empty and page 3 is last.
        PaginatedIterable<Integer, String> items = PaginatedIterable.of(1, token -> {
            int page = token.getValue();
            fetched.add(page);
            List<String> pageItems = page == 2 ? List.of() : List.of("item" + page);
            return page < 3 ? Page.of(pageItems, Token.next(page + 1)) : Page.last(pageItems);
        });

        Iterator<String> iterator = items.iterator();
        // Creating the iterator fetches nothing.
        assertEquals(List.of(), fetched);
        assertEquals("item1", iterator.next());
        // The first next fetches only page 1.
        assertEquals(List.of(1), fetched);

        assertEquals(List.of("item1", "item3"), items.stream().toList());
        // The stream starts again from token 1; the empty page 2 is fetched and skipped, giving
        // fetches 1, 1, 2, 3.
        assertEquals(List.of(1, 1, 2, 3), fetched);
    }

    @Test
    void firstTokenOfAFetcherWithoutFirstValueHoldsNone() {
        List<Token<String>> tokens = new ArrayList<>();
        PaginatedIterable<String, String> items = PaginatedIterable.of(token -> {
            tokens.add(token);
            // Without a first value the fetcher tells the first page apart by isFirst, since its
            // token's value is null.
            return token.isFirst() ? Page.of(List.of("first"), Token.next("key")) : Page.last(List.of(token.getValue()));
        });

        assertEquals(List.of("first", "key"), items.stream().toList());
        assertNull(tokens.get(0).getValue());
    }
}
