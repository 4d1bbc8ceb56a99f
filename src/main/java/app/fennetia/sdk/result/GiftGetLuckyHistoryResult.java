/*
 * Carries the inputs and output of a gift draw as raw numbers. Nothing here computes the draw: it
 * only holds the timestamps, the point requirement and the number.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the point gift draw details: the entry timestamps summed into the draw, the
 * points required and the winning number.
 */
public class GiftGetLuckyHistoryResult {
    private String status;
    private List<Long> timestamps;
    private int required_point;
    private int number;

    public String getStatus() {
        return status;
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }

    public int getRequired_point() {
        return required_point;
    }

    public int getNumber() {
        return number;
    }
}
