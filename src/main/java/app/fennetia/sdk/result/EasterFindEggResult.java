/*
 * Holds one status string, null unless a deserializer fills it.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the Easter egg call. Only the status comes back.
 */
public class EasterFindEggResult {
    private String status;

    public String getStatus() {
        return status;
    }
}
