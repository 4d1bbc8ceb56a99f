/*
 * Registers a new user by posting a category chosen by the caller, together with the package name,
 * version code, nolog 0 and the stored campaign, source and medium names as utm fields. The 2xx
 * body goes to the activity's onRegisterResult. completeCallback fires before prefs are read. The
 * RetryCallback allows five retries with toasts and logs each transport failure, and
 * finishCallback runs once the base class settles the request.
 */
package app.fennetia.sdk.control;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.result.UserRegisterV4Result;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class RegisterApi
{
    private static final String TAG = "app.fennetia.sdk.b.ag";

    private interface RegisterService
    {
        @FormUrlEncoded
        @POST("user/register_v4")
        Call<UserRegisterV4Result> postRegister(
            @Field("category") int category,
            @Field("package_name") String packageName,
            @Field("version") int version,
            @Field("nolog") int nolog,
            @Field("utm_campaign") String campaignCode,
            @Field("utm_source") String sourceName,
            @Field("utm_medium") String mediumName
        );
    }

    static String getTag()
    {
        return TAG;
    }

    public static void register(
        final MainPageV4Activity activity,
        Retrofit retrofit,
        final RequestCallback completeCallback,
        final RequestCallback finishCallback,
        final int category
    ) {
        Call<UserRegisterV4Result> call;
        RegisterService service =
            retrofit.create(RegisterService.class);

        if (completeCallback != null) {
            completeCallback.onComplete();
        }

        // The three attribution values are read from prefs once. Values saved after this call,
        // including during retries, do not reach the server.
        final String campaign = FenneTiaPrefs.getCampaignName(activity);
        final String source = FenneTiaPrefs.getSourceName(activity);
        final String medium = FenneTiaPrefs.getMediumName(activity);

        // The arguments follow the service signature: category, package name, version code, nolog
        // 0, then campaign, source and medium.
        call = service.postRegister(category, activity.getPackageName(), AppUtils.getVersionCode(), 0, campaign, source, medium);
        call.enqueue(new RetryCallback<UserRegisterV4Result>(activity, call, true) {
            @Override
            public void onResponse(Call<UserRegisterV4Result> call, Response<UserRegisterV4Result> response) {
                try {
                    if (response.isSuccessful()) {
                        // Only a 2xx reaches the activity. A 500 retries, and any other code ends
                        // without calling onRegisterResult.
                        activity.onRegisterResult(response.body());
                    }
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(getTag() + " start. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<UserRegisterV4Result> call, Throwable t) {
                // Only the message is logged. super.onFailure then retries unless the call was
                // cancelled.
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
