/*
 * Same shape as GiftOldParticipateV5Result: a status and a count, both set only by
 * deserialization, with 0 for a missing count.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the point gift participate call (v5). participate is the number of hunt numbers
 * given; status is "SUCCESS" or "CLOSED" when the gift has ended.
 */
public class GiftParticipateV5Result {
    private String status;
    private int participate;

    public String getStatus() {
        return status;
    }

    public int getParticipate() {
        return participate;
    }
}
