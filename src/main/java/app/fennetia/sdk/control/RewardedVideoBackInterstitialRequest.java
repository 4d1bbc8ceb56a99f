/*
 * Logs a back-interstitial event for rewarded video. It sends the caller's position and click
 * values, the version code, the ad unit id, the user's price sum and impression count from
 * FenneTiaPrefs, and MainPageV4Activity.baseValue. The response body is not read. startCallback
 * fires before the call and finishCallback from onSuccess.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.result.RewardedVideoBackInterstitialLogResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class RewardedVideoBackInterstitialRequest {
    public static int MODE_DEFAULT = 0;
    public static int MODE_CLICK = 1;
    public static int MODE_IMPRESSION = 2;
    /**
     * MODE_BOTH's value 3 equals MODE_CLICK | MODE_IMPRESSION (1 | 2).
     */
    public static int MODE_BOTH = 3;

    private static final String className = "app.fennetia.sdk.b.z";
    static String getClassName() {
        return className;
    }

    private interface BackInterstitialApi {
        @FormUrlEncoded
        @POST(value = "rewarded_video/back_interstitial_log")
        Call<RewardedVideoBackInterstitialLogResult> postBackInterstitialLog(@Field(value = "position") int position, @Field(value = "click") int click,
                                                                             @Field(value = "version") int versionCode,
                                                                             @Field(value = "adunitid") String adUnitID,
                                                                             @Field(value = "price_sum") float price_sum,
                                                                             @Field(value = "impression") int impression,
                                                                             @Field(value = "price") float base_value
        );
    }

    public static void requestBackInterstitialLog(final Activity activity, Retrofit retrofit,
                                                  RequestCallback startCallback, final RequestCallback finishCallback,
                                                  int position, int click) {
        if (startCallback != null) {
            startCallback.onComplete();
        }

        // The prefs values and the static baseValue are read here, when the Call is built, so a
        // later change to them does not affect this request.
        Call<RewardedVideoBackInterstitialLogResult> call = retrofit.create(BackInterstitialApi.class)
                .postBackInterstitialLog(position, click,
                        AppUtils.getVersionCode(),
                        FenneTiaPrefs.getGiftAdUnitId(activity),
                        FenneTiaPrefs.getUserPriceSum(activity),
                        FenneTiaPrefs.getUserImpression(activity),
                        MainPageV4Activity.baseValue);
        // Uses the four-argument RetryCallback constructor with false and true, as LogSendRequest
        // does.
        call.enqueue(new RetryCallback<RewardedVideoBackInterstitialLogResult>(activity, call, false, true) {
            @Override
            public void onResponse(Call<RewardedVideoBackInterstitialLogResult> call, Response<RewardedVideoBackInterstitialLogResult> response) {
                try {
                    // The returned boolean is discarded; only a thrown IllegalStateException is
                    // acted on, by logging it.
                    response.isSuccessful();
                }
                catch(IllegalStateException e) {
                    AppUtils.logException(new Exception(className + " start. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                // Unlike LogSendRequest, this request still reports success to the caller.
                if (finishCallback != null) {
                    finishCallback.onComplete();
                }
                super.onSuccess();
            }
        });
    }
}
