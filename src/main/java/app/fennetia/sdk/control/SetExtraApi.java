/*
 * Stores one key/value pair for the user on the server with no caller callbacks, no body handling
 * and no toasts. The RetryCallback still retries up to twice on a 500 or a transport failure. It
 * then marks itself finished and, when the activity is a MainPageV4Activity, unregisters from it.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.result.UserSetExtraResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SetExtraApi
{
    private static final String TAG = "app.fennetia.sdk.b.ai";

    private interface SetExtraService
    {
        @FormUrlEncoded
        @POST("user/set_extra")
        Call<UserSetExtraResult> postExtra(
            @Field("key") String key,
            @Field("value") String value
        );
    }

    static String getTag()
    {
        return TAG;
    }

    public static void setExtra(
        final Activity activity,
        Retrofit retrofit,
        final String key,
        final String value
    ) {
        Call<UserSetExtraResult> call;
        SetExtraService service =
            retrofit.create(SetExtraService.class);

        call = service.postExtra(key, value);
        // The arguments false, true give the default retry budget of two with every message turned
        // off.
        call.enqueue(new RetryCallback<UserSetExtraResult>(activity, call, false, true) {
            @Override
            public void onResponse(Call<UserSetExtraResult> call, Response<UserSetExtraResult> response) {
                try {
                    // The result is unused. super.onResponse below decides the outcome.
                    response.isSuccessful();
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(getTag() + " start. " + e.getMessage()));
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
