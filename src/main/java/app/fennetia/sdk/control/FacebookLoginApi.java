/*
 * Logs in with the Facebook id and token stored in prefs, plus the package name and version code,
 * and hands a 2xx body to the activity's login handler. completeCallback fires before the
 * credentials are read. The request is enqueued with five retries and toasts. Transport failures
 * are logged before the base class retries them, and finishCallback runs once the request settles.
 */
package app.fennetia.sdk.control;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.result.UserFacebookLoginV4Result;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class FacebookLoginApi
{
    private static final String TAG = "app.fennetia.sdk.b.ad";

    private interface FacebookLoginService
    {
        @FormUrlEncoded
        @POST("user/facebook_login_v4")
        Call<UserFacebookLoginV4Result> postFacebookLogin(
            @Field("facebook_id") String facebookId,
            @Field("facebook_token") String facebookToken,
            @Field("package_name") String packageName,
            @Field("version") int version
        );
    }

    static String getTag()
    {
        return TAG;
    }

    public static void loginFacebook(
        final MainPageV4Activity activity,
        Retrofit retrofit,
        final RequestCallback completeCallback,
        final RequestCallback finishCallback
    ) {
        Call<UserFacebookLoginV4Result> call;
        FacebookLoginService service =
            retrofit.create(FacebookLoginService.class);

        if (completeCallback != null) {
            completeCallback.onComplete();
        }

        // Both values are read from prefs at call time, so they must already be saved. Retries
        // reuse these values, because each cloned call repeats the same request.
        final String facebookId = FenneTiaPrefs.getFacebookId(activity);
        final String facebookToken = FenneTiaPrefs.getFacebookToken(activity);

        call = service.postFacebookLogin(facebookId, facebookToken, activity.getPackageName(), AppUtils.getVersionCode());
        call.enqueue(new RetryCallback<UserFacebookLoginV4Result>(activity, call, true) {
            @Override
            public void onResponse(Call<UserFacebookLoginV4Result> call, Response<UserFacebookLoginV4Result> response) {
                try {
                    if (response.isSuccessful()) {
                        activity.onFacebookLoginResult(response.body());
                    }
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(getTag() + " start. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<UserFacebookLoginV4Result> call, Throwable t) {
                // Every transport failure is logged, including the one that arrives when the call
                // is cancelled, which the base class then ignores.
                AppUtils.logException(new Exception(t.getMessage()));
                super.onFailure(call, t);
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
