/*
 * Sends the current Facebook access token string to the check endpoint and reports the result to
 * the profile fragment. completeCallback fires first, then the request is enqueued with the long
 * retry budget of five and toasts on. On a 2xx, a status of exactly "SUCCESS" records in prefs
 * that basic information is set. The fragment receives the body whatever its status, and
 * finishCallback runs when the base class settles the request.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.fragment.IndividualPageV4Fragment;
import app.fennetia.sdk.result.UserFacebookCheckResult;

import com.facebook.AccessToken;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class FacebookCheckApi
{
    private static final String TAG = "app.fennetia.sdk.b.ab";

    private interface FacebookCheckService
    {
        @FormUrlEncoded
        @POST("user/facebook_check")
        Call<UserFacebookCheckResult> postFacebookCheck(
            @Field("access_token") String accessToken
        );
    }

    static String getTag()
    {
        return TAG;
    }

    public static void checkFacebook(
        final Activity activity,
        final IndividualPageV4Fragment fragment,
        Retrofit retrofit,
        final RequestCallback completeCallback,
        final RequestCallback finishCallback,
        final AccessToken accessToken
    ) {
        Call<UserFacebookCheckResult> call;
        FacebookCheckService service =
            retrofit.create(FacebookCheckService.class);

        if (completeCallback != null) {
            completeCallback.onComplete();
        }

        // accessToken must be non-null, because getToken is called before any request exists. Only
        // its token string is sent.
        call = service.postFacebookCheck(accessToken.getToken());
        call.enqueue(new RetryCallback<UserFacebookCheckResult>(activity, call, true) {
            @Override
            public void onResponse(Call<UserFacebookCheckResult> call, Response<UserFacebookCheckResult> response) {
                try {
                    if (response.isSuccessful()) {
                        // The comparison is case-sensitive. Any other status leaves the stored
                        // flag untouched, and the body still reaches the fragment below.
                        if (response.body().getStatus().equals("SUCCESS")) {
                            FenneTiaPrefs.setSetBasicInformation(activity, true);
                        }
                        fragment.showFacebookCheckResult(response.body());
                    }
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(getTag() + " start. " + e.getMessage()));
                }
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
