package almero.connector.aliyun.maxcompute;

/**
 * A DataWorks call that failed: an error answer, too many throttled retries, or no quota token in
 * time.
 */
public class MaxComputeException extends RuntimeException {

    public MaxComputeException(String message) {
        super(message);
    }

    public MaxComputeException(String message, Throwable cause) {
        super(message, cause);
    }
}
