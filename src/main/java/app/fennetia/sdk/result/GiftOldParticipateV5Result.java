/*
 * Holds a status string and an int count that only a deserializer sets. A missing count reads as 0
 * and a missing status as null.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the old point gift participate call (v5), which spends the user's coins.
 * participate is the number of hunt numbers given; status is "SUCCESS" or "CLOSED" when the gift
 * has ended.
 */
public class GiftOldParticipateV5Result {
    private String status;
    private int participate;

    public String getStatus() {
        return status;
    }

    public int getParticipate() {
        return participate;
    }
}
