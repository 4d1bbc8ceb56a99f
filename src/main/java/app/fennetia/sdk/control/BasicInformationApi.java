/*
 * Asks the server for the user's basic information with an empty POST and shows a 2xx body in the
 * given profile fragment. completeCallback fires before the request. The RetryCallback uses the
 * default budget of two retries with error toasts. finishCallback runs once the base class settles
 * the request: after a 2xx, after a status other than 500, or when retries run out.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.fragment.IndividualPageV4Fragment;
import app.fennetia.sdk.result.UserGetBasicInformationResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.POST;

public class BasicInformationApi
{
    private static final String TAG = "app.fennetia.sdk.b.ae";

    private interface BasicInformationService
    {
        @POST("user/get_basic_information_v2")
        Call<UserGetBasicInformationResult> getBasicInformationV2();
    }

    static String getTag()
    {
        return TAG;
    }

    public static void getBasicInformation(
        final Activity activity,
        final IndividualPageV4Fragment fragment,
        Retrofit retrofit,
        final RequestCallback completeCallback,
        final RequestCallback finishCallback
    ) {
        Call<UserGetBasicInformationResult> call;
        BasicInformationService service =
            retrofit.create(BasicInformationService.class);

        if (completeCallback != null) {
            completeCallback.onComplete();
        }

        call = service.getBasicInformationV2();
        // The two-argument constructor keeps the short retry budget and leaves toasts on. It also
        // registers this callback with the activity when that activity is a MainPageV4Activity.
        call.enqueue(new RetryCallback<UserGetBasicInformationResult>(activity, call) {
            @Override
            public void onResponse(Call<UserGetBasicInformationResult> call, Response<UserGetBasicInformationResult> response) {
                try {
                    if (response.isSuccessful()) {
                        fragment.showBasicInformation(response.body());
                    }
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(getTag() + " start. " + e.getMessage()));
                }
                // Called even after a body was handled, so the base class can mark the request
                // finished or schedule a retry on a 500.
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
