/*
 * Holds only the status of the save; no saved address comes back, so callers that need the stored
 * values must fetch them again.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the shipping address update. "SUCCESS" means the address was saved.
 */
public class DeadlineGiftUpdateShippingAddressResult {
    private String status;

    public String getStatus() {
        return status;
    }
}
