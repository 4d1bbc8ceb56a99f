/*
 * Posts one gift id, form-encoded as gift_id, to gift/get_lucky_history and sends the answer to
 * GiftLuckyHistoryV4Fragment.showLuckyHistory. load runs the start hook, builds the call, and
 * enqueues it with a RetryCallback subclass that hands a 2xx body to the fragment before deferring
 * to RetryCallback. The end hook runs from onSuccess. Its result type is
 * GiftGetLuckyHistoryResult, not the deadline gift result that LuckyHistoryFragment uses, so the
 * two showLuckyHistory methods are not interchangeable.
 */
package app.fennetia.sdk.request;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetryCallback;
import app.fennetia.sdk.fragment.GiftLuckyHistoryV4Fragment;
import app.fennetia.sdk.result.GiftGetLuckyHistoryResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Fetches the draw details of one point gift for GiftLuckyHistoryV4Fragment.
 */
public class LuckyHistoryLoader {
    private static final String TAG = LuckyHistoryLoader.class.getName();

    private interface LuckyHistoryService {
        @FormUrlEncoded
        @POST("gift/get_lucky_history")
        Call<GiftGetLuckyHistoryResult> getLuckyHistory(@Field("gift_id") int giftId);
    }

    /**
     * onStart runs before the request, onEnd after a 2xx or once retries run out; either may be
     * null. The fragment gets the result only on a 2xx.
     */
    public static void load(MainPageV4Activity activity,
                            final GiftLuckyHistoryV4Fragment fragment,
                            Retrofit retrofit,
                            RequestCallback onStart,
                            final RequestCallback onEnd,
                            int giftId) {
        if (onStart != null) {
            onStart.onComplete();
        }

        // The gift id is bound into the call at this point, and a new proxy and call are made on
        // every load.
        Call<GiftGetLuckyHistoryResult> call = retrofit.create(LuckyHistoryService.class).getLuckyHistory(giftId);
        call.enqueue(new RetryCallback<GiftGetLuckyHistoryResult>(activity, call) {
            @Override
            public void onResponse(Call<GiftGetLuckyHistoryResult> call, Response<GiftGetLuckyHistoryResult> response) {
                try {
                    // Non-2xx answers never reach the fragment.
                    if (response.isSuccessful()) {
                        fragment.showLuckyHistory(response.body());
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException thrown by the fragment is logged with the class and
                    // method name, and super.onResponse still runs afterwards.
                    AppUtils.logException(new Exception(TAG + " load. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                // The end hook runs before RetryCallback's own onSuccess.
                if (onEnd != null) {
                    onEnd.onComplete();
                }
                super.onSuccess();
            }
        });
    }
}
