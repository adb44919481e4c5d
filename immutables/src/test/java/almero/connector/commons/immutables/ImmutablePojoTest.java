/*
 * Checks that an interface marked @ImmutablePojo gets a generated Immutable class with a builder,
 * defaults and copying with withers.
 */
package almero.connector.commons.immutables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.immutables.value.Value;
import org.junit.jupiter.api.Test;

class ImmutablePojoTest {

    @ImmutablePojo
    interface Account {
        String getName();

        boolean isActive();

        @Value.Default
        default int getLimit() {
            return 10;
        }
    }

    @Test
    void generatesBuilderWithDefaultsAndAttributeNames() {
        // The builder methods use the attribute names without their get and is prefixes; limit is
        // left unset so that its @Value.Default value of 10 applies.
        Account account = ImmutableAccount.builder().name("sales").active(true).build();

        assertEquals("sales", account.getName());
        assertTrue(account.isActive());
        assertEquals(10, account.getLimit());
        assertEquals(5, ImmutableAccount.copyOf(account).withLimit(5).getLimit());
    }
}
