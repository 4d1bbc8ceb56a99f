/*
 * Posts one log event: an integer event code, a data string and the app version code. There is no
 * start or finish callback and no result handling. It uses the four-argument RetryCallback
 * constructor with false and true, as RewardedVideoBackInterstitialRequest does.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.result.LogSendResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class LogSendRequest {
    private static final String className = "app.fennetia.sdk.b.u";
    static String getClassName() {
        return className;
    }

    private interface LogSendApi {
        @FormUrlEncoded
        @POST(value = "log/send")
        Call<LogSendResult> postLog(@Field(value = "event") int event, @Field(value = "data") String data,
                                                                    @Field(value = "version") int version);
    }

    public static void sendLog(final Activity activity, Retrofit retrofit, int event, String data)
    {
        // The version code is read when the Call is built.
        Call<LogSendResult> call = retrofit.create(LogSendApi.class).postLog(event, data, AppUtils.getVersionCode());
        call.enqueue(new RetryCallback<LogSendResult>(activity, call, false, true) {
            @Override
            public void onResponse(Call<LogSendResult> call, Response<LogSendResult> response) {
                try {
                    // The returned boolean is discarded. The block only matters for logging an
                    // IllegalStateException before super.onResponse.
                    response.isSuccessful();
                }
                catch(IllegalStateException e) {
                    AppUtils.logException(new Exception(className + " start. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
            }
        });
    }
}
