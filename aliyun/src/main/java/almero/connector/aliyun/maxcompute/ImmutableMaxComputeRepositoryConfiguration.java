package almero.connector.aliyun.maxcompute;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link MaxComputeRepositoryConfiguration}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableMaxComputeRepositoryConfiguration.builder()}.
 */
@Generated(from = "MaxComputeRepositoryConfiguration", generator = "Immutables")
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@SuppressFBWarnings
@Immutable
public final class ImmutableMaxComputeRepositoryConfiguration
    implements MaxComputeRepositoryConfiguration {
  private final int pageSize;
  private final int maxRetries;
  private final int callPerMinute;
  private final int quotaTimeoutMinutes;

  private ImmutableMaxComputeRepositoryConfiguration(Builder builder) {
    if (builder.pageSizeIsSet()) {
      initShim.pageSize(builder.pageSize);
    }
    if (builder.maxRetriesIsSet()) {
      initShim.maxRetries(builder.maxRetries);
    }
    if (builder.callPerMinuteIsSet()) {
      initShim.callPerMinute(builder.callPerMinute);
    }
    if (builder.quotaTimeoutMinutesIsSet()) {
      initShim.quotaTimeoutMinutes(builder.quotaTimeoutMinutes);
    }
    this.pageSize = initShim.getPageSize();
    this.maxRetries = initShim.getMaxRetries();
    this.callPerMinute = initShim.getCallPerMinute();
    this.quotaTimeoutMinutes = initShim.quotaTimeoutMinutes();
    this.initShim = null;
  }

  private ImmutableMaxComputeRepositoryConfiguration(
      int pageSize,
      int maxRetries,
      int callPerMinute,
      int quotaTimeoutMinutes) {
    this.pageSize = pageSize;
    this.maxRetries = maxRetries;
    this.callPerMinute = callPerMinute;
    this.quotaTimeoutMinutes = quotaTimeoutMinutes;
    this.initShim = null;
  }

  private transient volatile InitShim initShim = new InitShim();

  @Generated(from = "MaxComputeRepositoryConfiguration", generator = "Immutables")
  private final class InitShim {
    private byte pageSizeBuildStage = STAGE_UNINITIALIZED;
    private int pageSize;

    int getPageSize() {
      if (pageSizeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (pageSizeBuildStage == STAGE_UNINITIALIZED) {
        pageSizeBuildStage = STAGE_INITIALIZING;
        this.pageSize = getPageSizeInitialize();
        pageSizeBuildStage = STAGE_INITIALIZED;
      }
      return this.pageSize;
    }

    void pageSize(int pageSize) {
      this.pageSize = pageSize;
      pageSizeBuildStage = STAGE_INITIALIZED;
    }

    private byte maxRetriesBuildStage = STAGE_UNINITIALIZED;
    private int maxRetries;

    int getMaxRetries() {
      if (maxRetriesBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (maxRetriesBuildStage == STAGE_UNINITIALIZED) {
        maxRetriesBuildStage = STAGE_INITIALIZING;
        this.maxRetries = getMaxRetriesInitialize();
        maxRetriesBuildStage = STAGE_INITIALIZED;
      }
      return this.maxRetries;
    }

    void maxRetries(int maxRetries) {
      this.maxRetries = maxRetries;
      maxRetriesBuildStage = STAGE_INITIALIZED;
    }

    private byte callPerMinuteBuildStage = STAGE_UNINITIALIZED;
    private int callPerMinute;

    int getCallPerMinute() {
      if (callPerMinuteBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (callPerMinuteBuildStage == STAGE_UNINITIALIZED) {
        callPerMinuteBuildStage = STAGE_INITIALIZING;
        this.callPerMinute = getCallPerMinuteInitialize();
        callPerMinuteBuildStage = STAGE_INITIALIZED;
      }
      return this.callPerMinute;
    }

    void callPerMinute(int callPerMinute) {
      this.callPerMinute = callPerMinute;
      callPerMinuteBuildStage = STAGE_INITIALIZED;
    }

    private byte quotaTimeoutMinutesBuildStage = STAGE_UNINITIALIZED;
    private int quotaTimeoutMinutes;

    int quotaTimeoutMinutes() {
      if (quotaTimeoutMinutesBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (quotaTimeoutMinutesBuildStage == STAGE_UNINITIALIZED) {
        quotaTimeoutMinutesBuildStage = STAGE_INITIALIZING;
        this.quotaTimeoutMinutes = quotaTimeoutMinutesInitialize();
        quotaTimeoutMinutesBuildStage = STAGE_INITIALIZED;
      }
      return this.quotaTimeoutMinutes;
    }

    void quotaTimeoutMinutes(int quotaTimeoutMinutes) {
      this.quotaTimeoutMinutes = quotaTimeoutMinutes;
      quotaTimeoutMinutesBuildStage = STAGE_INITIALIZED;
    }

    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (pageSizeBuildStage == STAGE_INITIALIZING) attributes.add("pageSize");
      if (maxRetriesBuildStage == STAGE_INITIALIZING) attributes.add("maxRetries");
      if (callPerMinuteBuildStage == STAGE_INITIALIZING) attributes.add("callPerMinute");
      if (quotaTimeoutMinutesBuildStage == STAGE_INITIALIZING) attributes.add("quotaTimeoutMinutes");
      return "Cannot build MaxComputeRepositoryConfiguration, attribute initializers form cycle " + attributes;
    }
  }

  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;

  private int getPageSizeInitialize() {
    return MaxComputeRepositoryConfiguration.super.getPageSize();
  }

  private int getMaxRetriesInitialize() {
    return MaxComputeRepositoryConfiguration.super.getMaxRetries();
  }

  private int getCallPerMinuteInitialize() {
    return MaxComputeRepositoryConfiguration.super.getCallPerMinute();
  }

  private int quotaTimeoutMinutesInitialize() {
    return MaxComputeRepositoryConfiguration.super.quotaTimeoutMinutes();
  }

  /**
   * @return The value of the {@code pageSize} attribute
   */
  @Override
  public int getPageSize() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getPageSize()
        : this.pageSize;
  }

  /**
   * @return The value of the {@code maxRetries} attribute
   */
  @Override
  public int getMaxRetries() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getMaxRetries()
        : this.maxRetries;
  }

  /**
   * @return The value of the {@code callPerMinute} attribute
   */
  @Override
  public int getCallPerMinute() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getCallPerMinute()
        : this.callPerMinute;
  }

  /**
   * @return The value of the {@code quotaTimeoutMinutes} attribute
   */
  @Override
  public int quotaTimeoutMinutes() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.quotaTimeoutMinutes()
        : this.quotaTimeoutMinutes;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MaxComputeRepositoryConfiguration#getPageSize() pageSize} attribute.
   * A value equality check is used to prevent copying of similar value.
   * @param value A new value for pageSize
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMaxComputeRepositoryConfiguration withPageSize(int value) {
    if (this.pageSize == value) return this;
    return new ImmutableMaxComputeRepositoryConfiguration(value, this.maxRetries, this.callPerMinute, this.quotaTimeoutMinutes);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MaxComputeRepositoryConfiguration#getMaxRetries() maxRetries} attribute.
   * A value equality check is used to prevent copying of similar value.
   * @param value A new value for maxRetries
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMaxComputeRepositoryConfiguration withMaxRetries(int value) {
    if (this.maxRetries == value) return this;
    return new ImmutableMaxComputeRepositoryConfiguration(this.pageSize, value, this.callPerMinute, this.quotaTimeoutMinutes);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MaxComputeRepositoryConfiguration#getCallPerMinute() callPerMinute} attribute.
   * A value equality check is used to prevent copying of similar value.
   * @param value A new value for callPerMinute
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMaxComputeRepositoryConfiguration withCallPerMinute(int value) {
    if (this.callPerMinute == value) return this;
    return new ImmutableMaxComputeRepositoryConfiguration(this.pageSize, this.maxRetries, value, this.quotaTimeoutMinutes);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MaxComputeRepositoryConfiguration#quotaTimeoutMinutes() quotaTimeoutMinutes} attribute.
   * A value equality check is used to prevent copying of similar value.
   * @param value A new value for quotaTimeoutMinutes
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMaxComputeRepositoryConfiguration withQuotaTimeoutMinutes(int value) {
    if (this.quotaTimeoutMinutes == value) return this;
    return new ImmutableMaxComputeRepositoryConfiguration(this.pageSize, this.maxRetries, this.callPerMinute, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMaxComputeRepositoryConfiguration} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMaxComputeRepositoryConfiguration
        && equalTo(0, (ImmutableMaxComputeRepositoryConfiguration) another);
  }

  private boolean equalTo(int synthetic, ImmutableMaxComputeRepositoryConfiguration another) {
    return pageSize == another.pageSize
        && maxRetries == another.maxRetries
        && callPerMinute == another.callPerMinute
        && quotaTimeoutMinutes == another.quotaTimeoutMinutes;
  }

  /**
   * Computes a hash code from attributes: {@code pageSize}, {@code maxRetries}, {@code callPerMinute}, {@code quotaTimeoutMinutes}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + pageSize;
    h += (h << 5) + maxRetries;
    h += (h << 5) + callPerMinute;
    h += (h << 5) + quotaTimeoutMinutes;
    return h;
  }

  /**
   * Prints the immutable value {@code MaxComputeRepositoryConfiguration} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MaxComputeRepositoryConfiguration{"
        + "pageSize=" + pageSize
        + ", maxRetries=" + maxRetries
        + ", callPerMinute=" + callPerMinute
        + ", quotaTimeoutMinutes=" + quotaTimeoutMinutes
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link MaxComputeRepositoryConfiguration} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MaxComputeRepositoryConfiguration instance
   */
  public static ImmutableMaxComputeRepositoryConfiguration copyOf(MaxComputeRepositoryConfiguration instance) {
    if (instance instanceof ImmutableMaxComputeRepositoryConfiguration) {
      return (ImmutableMaxComputeRepositoryConfiguration) instance;
    }
    return ImmutableMaxComputeRepositoryConfiguration.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMaxComputeRepositoryConfiguration ImmutableMaxComputeRepositoryConfiguration}.
   * <pre>
   * ImmutableMaxComputeRepositoryConfiguration.builder()
   *    .pageSize(int) // optional {@link MaxComputeRepositoryConfiguration#getPageSize() pageSize}
   *    .maxRetries(int) // optional {@link MaxComputeRepositoryConfiguration#getMaxRetries() maxRetries}
   *    .callPerMinute(int) // optional {@link MaxComputeRepositoryConfiguration#getCallPerMinute() callPerMinute}
   *    .quotaTimeoutMinutes(int) // optional {@link MaxComputeRepositoryConfiguration#quotaTimeoutMinutes() quotaTimeoutMinutes}
   *    .build();
   * </pre>
   * @return A new ImmutableMaxComputeRepositoryConfiguration builder
   */
  public static ImmutableMaxComputeRepositoryConfiguration.Builder builder() {
    return new ImmutableMaxComputeRepositoryConfiguration.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMaxComputeRepositoryConfiguration ImmutableMaxComputeRepositoryConfiguration}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MaxComputeRepositoryConfiguration", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long OPT_BIT_PAGE_SIZE = 0x1L;
    private static final long OPT_BIT_MAX_RETRIES = 0x2L;
    private static final long OPT_BIT_CALL_PER_MINUTE = 0x4L;
    private static final long OPT_BIT_QUOTA_TIMEOUT_MINUTES = 0x8L;
    private long optBits;

    private int pageSize;
    private int maxRetries;
    private int callPerMinute;
    private int quotaTimeoutMinutes;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MaxComputeRepositoryConfiguration} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MaxComputeRepositoryConfiguration instance) {
      Objects.requireNonNull(instance, "instance");
      pageSize(instance.getPageSize());
      maxRetries(instance.getMaxRetries());
      callPerMinute(instance.getCallPerMinute());
      quotaTimeoutMinutes(instance.quotaTimeoutMinutes());
      return this;
    }

    /**
     * Initializes the value for the {@link MaxComputeRepositoryConfiguration#getPageSize() pageSize} attribute.
     * @param pageSize The value for pageSize 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder pageSize(int pageSize) {
      this.pageSize = pageSize;
      optBits |= OPT_BIT_PAGE_SIZE;
      return this;
    }

    /**
     * Initializes the value for the {@link MaxComputeRepositoryConfiguration#getMaxRetries() maxRetries} attribute.
     * @param maxRetries The value for maxRetries 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder maxRetries(int maxRetries) {
      this.maxRetries = maxRetries;
      optBits |= OPT_BIT_MAX_RETRIES;
      return this;
    }

    /**
     * Initializes the value for the {@link MaxComputeRepositoryConfiguration#getCallPerMinute() callPerMinute} attribute.
     * @param callPerMinute The value for callPerMinute 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder callPerMinute(int callPerMinute) {
      this.callPerMinute = callPerMinute;
      optBits |= OPT_BIT_CALL_PER_MINUTE;
      return this;
    }

    /**
     * Initializes the value for the {@link MaxComputeRepositoryConfiguration#quotaTimeoutMinutes() quotaTimeoutMinutes} attribute.
     * @param quotaTimeoutMinutes The value for quotaTimeoutMinutes 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder quotaTimeoutMinutes(int quotaTimeoutMinutes) {
      this.quotaTimeoutMinutes = quotaTimeoutMinutes;
      optBits |= OPT_BIT_QUOTA_TIMEOUT_MINUTES;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMaxComputeRepositoryConfiguration ImmutableMaxComputeRepositoryConfiguration}.
     * @return An immutable instance of MaxComputeRepositoryConfiguration
     */
    public ImmutableMaxComputeRepositoryConfiguration build() {
      return new ImmutableMaxComputeRepositoryConfiguration(this);
    }

    private boolean pageSizeIsSet() {
      return (optBits & OPT_BIT_PAGE_SIZE) != 0;
    }

    private boolean maxRetriesIsSet() {
      return (optBits & OPT_BIT_MAX_RETRIES) != 0;
    }

    private boolean callPerMinuteIsSet() {
      return (optBits & OPT_BIT_CALL_PER_MINUTE) != 0;
    }

    private boolean quotaTimeoutMinutesIsSet() {
      return (optBits & OPT_BIT_QUOTA_TIMEOUT_MINUTES) != 0;
    }
  }
}
