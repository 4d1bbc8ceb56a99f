package app.fennetia.sdk.result;

/**
 * Response body of the set extra call. Only the status comes back.
 */
public class UserSetExtraResult {
    private String status;

    public String getStatus() {
        return status;
    }
}
