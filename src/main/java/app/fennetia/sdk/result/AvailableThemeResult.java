/*
 * Holds only the status of the available themes answer; any other keys in the body have no field
 * to land in.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the available themes call, handed whole to the change theme dialog.
 */
public class AvailableThemeResult {
    private String status;

    public String getStatus() {
        return status;
    }
}
