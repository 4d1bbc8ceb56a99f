/*
 * Posts to invites/get_point and passes the answer to PointPageV4Fragment.handleGetPointResult.
 * Unlike the other request classes here, it takes no start or end hooks, so the fragment's only
 * signal is the result itself, and only a 2xx body reaches it. The call is enqueued with a
 * RetryCallback subclass that defers to its parent after handing off the body.
 */
package app.fennetia.sdk.request;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.control.RetryCallback;
import app.fennetia.sdk.fragment.PointPageV4Fragment;
import app.fennetia.sdk.result.InvitesGetPointResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.POST;

/**
 * Claims the invites reward for the signed-in user (the redeem dialog of PointPageV4Fragment).
 */
public class InvitesGetPointRequest {
    private static final String TAG = InvitesGetPointRequest.class.getName();

    private interface InvitesGetPointService {
        @POST("invites/get_point")
        Call<InvitesGetPointResult> getPoint();
    }

    /**
     * The fragment gets the result only on a 2xx.
     */
    public static void getPoint(MainPageV4Activity activity, final PointPageV4Fragment fragment, Retrofit retrofit) {
        // The endpoint takes no fields; the request has an empty body.
        Call<InvitesGetPointResult> call = retrofit.create(InvitesGetPointService.class).getPoint();
        call.enqueue(new RetryCallback<InvitesGetPointResult>(activity, call) {
            @Override
            public void onResponse(Call<InvitesGetPointResult> call, Response<InvitesGetPointResult> response) {
                try {
                    // A non-2xx answer skips the fragment entirely.
                    if (response.isSuccessful()) {
                        fragment.handleGetPointResult(response.body());
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException thrown by the fragment is logged with the class and
                    // method name instead of propagating.
                    AppUtils.logException(new Exception(TAG + " getPoint. " + e.getMessage()));
                }
                // super.onResponse runs for every response, whether 2xx, non-2xx or after a caught
                // exception, which leaves the rest of the handling to RetryCallback.
                super.onResponse(call, response);
            }
        });
    }
}
