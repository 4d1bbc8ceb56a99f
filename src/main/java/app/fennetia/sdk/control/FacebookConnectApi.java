/*
 * Links the Facebook account by posting its access token and the app version code, then passes a
 * 2xx body to the profile fragment's connected handler. completeCallback runs before the call, and
 * the RetryCallback uses five retries with toasts. A "SUCCESS" status also sets the
 * basic-information flag in prefs, as the check flow does. finishCallback fires once the base
 * class marks the request done.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.fragment.IndividualPageV4Fragment;
import app.fennetia.sdk.result.UserFacebookConnectV4Result;

import com.facebook.AccessToken;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class FacebookConnectApi
{
    private static final String TAG = "app.fennetia.sdk.b.ac";

    private interface FacebookConnectService
    {
        @FormUrlEncoded
        @POST("user/facebook_connect_v4")
        Call<UserFacebookConnectV4Result> postFacebookConnect(
            @Field("access_token") String accessToken,
            @Field("version") int version
        );
    }

    static String getTag()
    {
        return TAG;
    }

    public static void connectFacebook(
        final Activity activity,
        final IndividualPageV4Fragment fragment,
        Retrofit retrofit,
        final RequestCallback completeCallback,
        final RequestCallback finishCallback,
        final AccessToken accessToken
    ) {
        Call<UserFacebookConnectV4Result> call;
        FacebookConnectService service =
            retrofit.create(FacebookConnectService.class);

        if (completeCallback != null) {
            completeCallback.onComplete();
        }

        // The version field carries AppUtils.getVersionCode(), the same value the other requests
        // here send as version or version_code.
        call = service.postFacebookConnect(accessToken.getToken(), AppUtils.getVersionCode() );

        call.enqueue(new RetryCallback<UserFacebookConnectV4Result>(activity, call, true) {
            @Override
            public void onResponse(Call<UserFacebookConnectV4Result> call, Response<UserFacebookConnectV4Result> response) {
                try {
                    if (response.isSuccessful()) {
                        // Only an exact "SUCCESS" sets the flag. The fragment is told about every
                        // 2xx body, whatever its status.
                        if (response.body().getStatus().equals("SUCCESS")) {
                            FenneTiaPrefs.setSetBasicInformation(activity, true);
                        }

                        fragment.onFacebookConnected(response.body());
                    }
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(getTag() + " start. " + e.getMessage()));
                }
                // Runs after delivery, so a 500 still schedules a retry and a 2xx ends through
                // onSuccess.
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                if (finishCallback != null) {
                    finishCallback.onComplete();
                }
                super.onSuccess();
            }
        });
    }

}
