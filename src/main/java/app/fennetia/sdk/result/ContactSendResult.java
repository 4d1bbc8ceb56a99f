/*
 * Only status is read; it has no setter and stays null until the body is read into it.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the contact form call. "SUCCESS" means the question was sent.
 */
public class ContactSendResult {
    private String status;

    public String getStatus() {
        return status;
    }
}
