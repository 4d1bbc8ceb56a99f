/*
 * Logs in with the username and password saved in prefs, sending the package name, version code
 * and a nolog value of 0, and passes a 2xx body to the activity's onLoginResult. completeCallback
 * runs first. The RetryCallback uses the long budget of five retries with toasts. Transport
 * failures are logged and then retried by the base class, and finishCallback runs when the base
 * class settles the request.
 */
package app.fennetia.sdk.control;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.result.UserLoginV4Result;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class LoginApi
{
    private static final String TAG = "app.fennetia.sdk.b.af";

    private interface LoginService
    {
        @FormUrlEncoded
        @POST("user/login_v4")
        Call<UserLoginV4Result> postLogin(
            @Field("username") String username,
            @Field("password") String password,
            @Field("package_name") String packageName,
            @Field("version") int version,
            @Field("nolog") int nolog
        );
    }

    static String getTag()
    {
        return TAG;
    }

    public static void login(
        final MainPageV4Activity activity,
        Retrofit retrofit,
        final RequestCallback completeCallback,
        final RequestCallback finishCallback
    ) {
        Call<UserLoginV4Result> call;
        LoginService service =
            retrofit.create(LoginService.class);

        if (completeCallback != null) {
            completeCallback.onComplete();
        }

        // The credentials are read once, when login is called. Each retry resends this same form
        // through a cloned call.
        final String username = FenneTiaPrefs.getUsername(activity);
        final String password = FenneTiaPrefs.getPassword(activity);

        // nolog is always 0 from this method.
        call = service.postLogin(username, password, activity.getPackageName(), AppUtils.getVersionCode(), 0);
        call.enqueue(new RetryCallback<UserLoginV4Result>(activity, call, true) {
            @Override
            public void onResponse(Call<UserLoginV4Result> call, Response<UserLoginV4Result> response) {
                try {
                    if (response.isSuccessful()) {
                        activity.onLoginResult(response.body());
                    }
                } catch (IllegalStateException e) {
                    // The exception is logged with the tag prefix and does not stop
                    // super.onResponse from running.
                    AppUtils.logException(new Exception(getTag() + " start. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<UserLoginV4Result> call, Throwable t) {
                // Logs only the throwable's message, then lets the base class decide whether to
                // retry.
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
