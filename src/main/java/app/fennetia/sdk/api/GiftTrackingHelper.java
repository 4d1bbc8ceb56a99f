/*
 * Reports a native ad impression or click on the gift screens in a fire-and-forget form POST. The
 * start callback runs first. The call is then enqueued with a RetryCallback built with two extra
 * flags, and the end callback is chained into onSuccess. No caller learns the server's answer.
 */
package app.fennetia.sdk.api;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetryCallback;
import app.fennetia.sdk.result.LogSendResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Logs a native ad impression (click 0) or click (click 1) on the gift page or gift list, with the
 * gift status, the native setting's name and the ad provider. Silent: the body is never used.
 */
public class GiftTrackingHelper {
    private static final String TAG = GiftTrackingHelper.class.getName();

    /**
     * Form fields are status and click as ints, the native setting name and provider as strings,
     * and the app version code.
     */
    private interface NativeLogService {
        @FormUrlEncoded
        @POST("gift/native_log")
        Call<LogSendResult> postNativeLog(@Field("status") int status, @Field("click") int click,
                                          @Field("name") String name, @Field("provider") String provider,
                                          @Field("version") int version);
    }

    /**
     * click is sent as given; the class contract uses 0 for an impression and 1 for a click, and
     * nothing here checks the range. Retrofit leaves a null name or provider out of the form.
     */
    public static void trackNativeAd(Activity activity,
                                     Retrofit retrofit,
                                     RequestCallback onStart,
                                     final RequestCallback onEnd,
                                     int status,
                                     int click,
                                     String name,
                                     String provider) {
        if (onStart != null) {
            onStart.onComplete();
        }

        Call<LogSendResult> call = retrofit.create(NativeLogService.class)
                .postNativeLog(status, click, name, provider, AppUtils.getVersionCode());
        call.enqueue(new RetryCallback<LogSendResult>(activity, call, false, true) {
            @Override
            public void onResponse(Call<LogSendResult> call, Response<LogSendResult> response) {
                // Any IllegalStateException here is logged, and super.onResponse still runs.
                try {
                    response.isSuccessful();
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(TAG + " trackNativeAd. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                if (onEnd != null) {
                    onEnd.onComplete();
                }
                super.onSuccess();
            }
        });
    }
}
