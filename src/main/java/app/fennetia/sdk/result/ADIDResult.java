/*
 * Has only a status with no setter, so it is filled solely by whatever builds the object from the
 * response body.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the advertising id update call. Only the status comes back.
 */
public class ADIDResult {
    private String status;

    public String getStatus() {
        return status;
    }
}
