package almero.connector.commons.immutables;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import org.immutables.annotate.InjectAnnotation;
import org.immutables.value.Value;
import org.jetbrains.annotations.NotNull;

/**
 * Use this annotation to create an immutable POJO. Generated accessors and fields get the {@link NotNull}
 * annotation when it is available on the classpath.
 * The mapping between {@link NotNull} and Optional presence has to be done into a {@link Value.Check}
 *
 * <pre>{@code
 *
 * import static org.assertj.core.internal.guava.preconditions.PreConditions.checkArgument;
 *
 * @ImmutablePojo
 * public interface MyImmutablePojo {
 *   String getMandatoryValue();
 *   Optional<String> getOptionalValue();
 *   @Value.Check()
 *   default void checkRules() {
 *     checkArgument(getMandatoryValue() != null);
 *     checkArgument(getOptionalValue() != null);
 *   }
 * }
 * }</pre>
 *
 */

@Target(ElementType.TYPE)

@InjectAnnotation(
    type = NotNull.class,
    target = { InjectAnnotation.Where.ACCESSOR, InjectAnnotation.Where.FIELD },
    ifPresent = true
)

@Value.Style(
    get = { "get*", "is*" },
    redactedMask = "*******"
)

@Value.Immutable
public @interface ImmutablePojo {}
