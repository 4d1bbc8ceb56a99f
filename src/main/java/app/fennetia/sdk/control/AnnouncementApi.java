/*
 * Posts the app's country code, package name and version code to a path the caller passes in, and
 * hands a 2xx body to the activity's announcement handler. getAnnouncement builds the service from
 * the given Retrofit, fires completeCallback, and then enqueues a RetryCallback set for the long
 * retry budget with no toasts. The anonymous callback's onResponse delivers the body before
 * deferring to RetryCallback, which decides whether to finish or retry. Its onSuccess runs
 * finishCallback before the base bookkeeping.
 */
package app.fennetia.sdk.control;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.result.AnnouncementGetResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class AnnouncementApi
{
    private static final String TAG = "app.fennetia.sdk.b.b";

    private interface AnnouncementService
    {
        @FormUrlEncoded
        @POST
        Call<AnnouncementGetResult> postGetAnnouncement(
            @Url String path,
            @Field("country_code") String countryCode,
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode
        );
    }

    static String getTag()
    {
        return TAG;
    }

    public static void getAnnouncement(
        final MainPageV4Activity activity,
        Retrofit retrofit,
        final RequestCallback completeCallback,
        final RequestCallback finishCallback,
        final String path
    ) {
        Call<AnnouncementGetResult> call;
        AnnouncementService service =
            retrofit.create(AnnouncementService.class);

        if (completeCallback != null) {
            completeCallback.onComplete();
        }

        call = service.postGetAnnouncement(path, FenneTiaPrefs.getCountryCode(activity),
            activity.getPackageName(), AppUtils.getVersionCode());
        // The arguments true, true select five retries and turn off every toast, so a failing
        // announcement fetch never shows the user an error.
        call.enqueue(new RetryCallback<AnnouncementGetResult>(activity, call, true, true) {
            @Override
            public void onResponse(Call<AnnouncementGetResult> call, Response<AnnouncementGetResult> response) {
                try {
                    if (response.isSuccessful()) {
                        activity.onAnnouncementResult(response.body());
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
