/*
 * Carries one status string, set only by deserialization.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the ccr log call. Only the status comes back.
 */
public class RewardedVideoCcrLogResult {
    private String status;

    public String getStatus() {
        return status;
    }
}
