/*
 * Holds a status string plus two int counts, set only by deserialization. Omitted counts read as
 * 0, so check status before trusting them.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the referral code redeem call. status is "SUCCESS", "self" for the user's own
 * code, or another value for an invalid code; point is what was earned and current_point the new
 * total.
 */
public class InvitesGetPointResult {
    private String status;
    private int point;
    private int current_point;

    public String getStatus() {
        return status;
    }

    public int getPoint() {
        return point;
    }

    public int getCurrent_point() {
        return current_point;
    }
}
