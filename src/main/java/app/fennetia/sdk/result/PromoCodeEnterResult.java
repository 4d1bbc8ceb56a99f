/*
 * One status string set only by deserialization; a missing status is null, which is not SUCCESS.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the promo code call. "SUCCESS" means the code was accepted; any other status
 * means it is invalid.
 */
public class PromoCodeEnterResult {
    private String status;

    public String getStatus() {
        return status;
    }
}
