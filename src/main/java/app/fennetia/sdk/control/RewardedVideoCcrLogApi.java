/*
 * Reports rewarded-video ccr, position and click values, with the version code and ad unit id, to
 * a logging endpoint. completeCallback fires first, then the request is enqueued with the default
 * two retries and no toasts. The response body is never read, and the status only drives the base
 * class. Its onSuccess path runs finishCallback once the request settles, including when retries
 * run out.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.result.RewardedVideoCcrLogResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class RewardedVideoCcrLogApi
{
    private static final String TAG = "app.fennetia.sdk.b.aa";

    private interface RewardedVideoCcrLogService
    {
        @FormUrlEncoded
        @POST("rewarded_video/ccr_log_v2")
        Call<RewardedVideoCcrLogResult> postRewardedVideoCcrLog(
            @Field("ccr") int ccr,
            @Field("position") int position,
            @Field("click") int click,
            @Field("version") int version,
            @Field("adunitid") String adUnitId
        );
    }

    static String getTag()
    {
        return TAG;
    }

    public static void sendRewardedVideoCcrLog(
        final Activity activity,
        Retrofit retrofit,
        final RequestCallback completeCallback,
        final RequestCallback finishCallback,
        int ccr,
        int position,
        int click,
        String adUnitId
    ) {
        Call<RewardedVideoCcrLogResult> call;
        RewardedVideoCcrLogService service =
            retrofit.create(RewardedVideoCcrLogService.class);

        if (completeCallback != null) {
            completeCallback.onComplete();
        }

        call = service.postRewardedVideoCcrLog(ccr, position, click, AppUtils.getVersionCode(), adUnitId);
        // The arguments false, true give the short retry budget with every toast turned off, so a
        // failed log never shows the user anything.
        call.enqueue(new RetryCallback<RewardedVideoCcrLogResult>(activity, call, false, true) {
            @Override
            public void onResponse(Call<RewardedVideoCcrLogResult> call, Response<RewardedVideoCcrLogResult> response) {
                try {
                    // The result of this check is discarded. super.onResponse below makes the
                    // retry-or-finish decision.
                    response.isSuccessful();
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(getTag() + " start. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                // finishCallback may be null. When present, it runs before the base class
                // unregisters the request.
                if (finishCallback != null) {
                    finishCallback.onComplete();
                }
                super.onSuccess();
            }
        });
    }

}
