/*
 * A single status string, null unless a deserializer sets it.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the log call. Only the status comes back.
 */
public class LogSendResult {
    private String status;

    public String getStatus() {
        return status;
    }
}
