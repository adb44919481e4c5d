/*
 * Holds the limits MaxComputeRepository reads: page size, retry count, calls per minute and how
 * long to wait for a quota slot. Each has a default that the generated immutable builder keeps
 * unless the factory sets a value, and the factory never sets page size, so it stays 100.
 */
package almero.connector.aliyun.maxcompute;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
public interface MaxComputeRepositoryConfiguration {
    int MAX_PAGE_SIZE = 100;
    int DEFAULT_MAX_RETRIES = 3;
    int DEFAULT_QUOTA_TIMEOUT_MINUTES = 1;
    int DEFAULT_CALL_PER_MINUTES = 10;

    @Value.Default
    default int getPageSize() {
        return MAX_PAGE_SIZE;
    }

    @Value.Default
    default int getMaxRetries() {
        return DEFAULT_MAX_RETRIES;
    }

    @Value.Default
    default int getCallPerMinute() {
        return DEFAULT_CALL_PER_MINUTES;
    }

    @Value.Default
    default int quotaTimeoutMinutes() {
        return DEFAULT_QUOTA_TIMEOUT_MINUTES;
    }
}
