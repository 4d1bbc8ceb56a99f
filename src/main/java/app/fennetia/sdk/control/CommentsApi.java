/*
 * Fetches winner comments with an empty POST and routes a 2xx body to one of two winner fragment
 * types. completeCallback runs before the request. A default RetryCallback (two retries, toasts
 * on) handles errors. Its onSuccess override calls finishCallback before the base class clears the
 * pending-request registration.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.fragment.WinnerV4Fragment;
import app.fennetia.sdk.fragment.WinnerV4JpFragment;
import app.fennetia.sdk.result.WinnerGetCommentsResult;

import androidx.fragment.app.Fragment;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.POST;

public class CommentsApi
{
    private static final String TAG = "app.fennetia.sdk.b.aj";

    private interface CommentsService
    {
        @POST("winner/get_comments")
        Call<WinnerGetCommentsResult> postGetComments();
    }

    static String getTag()
    {
        return TAG;
    }

    /**
     * fragment (WinnerV4JpFragment or WinnerV4Fragment) must be non-null. completeCallback runs before the request, and finishCallback runs
     * after a 2xx or once retries run out.
     */
    public static void getComments(
        final Activity activity,
        final Fragment fragment,
        Retrofit retrofit,
        final RequestCallback completeCallback,
        final RequestCallback finishCallback
    ) {
        Call<WinnerGetCommentsResult> call;
        CommentsService service =
            retrofit.create(CommentsService.class);

        if (completeCallback != null) {
            completeCallback.onComplete();
        }

        call = service.postGetComments();
        // The default constructor gives up after two retries, so at most three requests are sent.
        call.enqueue(new RetryCallback<WinnerGetCommentsResult>(activity, call) {
            @Override
            public void onResponse(Call<WinnerGetCommentsResult> call, Response<WinnerGetCommentsResult> response) {
                try {
                    // A WinnerV4JpFragment gets handleComments. Any other fragment is cast to
                    // WinnerV4Fragment, and a different type throws ClassCastException, which the
                    // catch below does not cover. On a non-2xx response neither branch runs.
                    if (response.isSuccessful() && fragment instanceof WinnerV4JpFragment) {
                        ((WinnerV4JpFragment) fragment).handleComments(response.body());
                    } else if (response.isSuccessful()) {
                        ((WinnerV4Fragment) fragment).showComments(response.body());
                    }
                } catch (IllegalStateException e) {
                    // Only IllegalStateException is caught here. It is logged with the tag prefix,
                    // and the base onResponse below still runs.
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
