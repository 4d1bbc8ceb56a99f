/*
 * Holds one status string, null unless a deserializer fills it.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the back interstitial log call. Only the status comes back.
 */
public class RewardedVideoBackInterstitialLogResult {
    private String status;

    public String getStatus() {
        return status;
    }
}
