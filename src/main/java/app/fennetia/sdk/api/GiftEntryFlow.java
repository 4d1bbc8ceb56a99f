/*
 * Sends the point gift entry request and routes its answer to whichever screen asked. The two
 * participate overloads share start, which runs the start callback and builds the form POST; they
 * differ only in who receives the body. Each enqueues a RetryCallback subclass: its onResponse
 * passes a 2xx body on, and its onSuccess runs the end callback before RetryCallback's own
 * handling. The gift page overload takes a bare gift id, while the list overload keeps the row's
 * gift so it can hand it back with the result.
 */
package app.fennetia.sdk.api;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.adapter.GiftGetListResultWithFullSpanNativeV4Adapter;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetryCallback;
import app.fennetia.sdk.fragment.GiftV4Fragment;
import app.fennetia.sdk.result.GiftGetListResult;
import app.fennetia.sdk.result.GiftParticipateV5Result;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Enters a point gift, from the gift page (GiftV4Fragment) or from a row of the gift list
 * (GiftGetListResultWithFullSpanNativeV4Adapter). onStart runs before the request (the callers
 * open their loading dialog there), onEnd after a 2xx or once retries run out.
 */
public class GiftEntryFlow {
    private static final String TAG = GiftEntryFlow.class.getName();

    /**
     * Retrofit interface for the form-encoded entry POST. It carries gift_id and the app version
     * code.
     */
    private interface ParticipateService {
        @FormUrlEncoded
        @POST("gift/participate_v5")
        Call<GiftParticipateV5Result> participate(@Field("gift_id") int giftId, @Field("version") int version);
    }

    /**
     * Runs onStart before the call is even built, so a loading dialog opened there is up before
     * anything is sent; a null onStart is skipped. The call is only created here and not sent, so
     * the caller must enqueue it.
     */
    private static Call<GiftParticipateV5Result> start(Retrofit retrofit, RequestCallback onStart, int giftId) {
        if (onStart != null) {
            onStart.onComplete();
        }
        return retrofit.create(ParticipateService.class).participate(giftId, AppUtils.getVersionCode());
    }

    /**
     * Every 2xx body goes to fragment.onParticipateResult, which checks its status.
     */
    public static void participate(MainPageV4Activity activity,
                                   final GiftV4Fragment fragment,
                                   Retrofit retrofit,
                                   RequestCallback onStart,
                                   final RequestCallback onEnd,
                                   int giftId) {
        Call<GiftParticipateV5Result> call = start(retrofit, onStart, giftId);
        call.enqueue(new RetryCallback<GiftParticipateV5Result>(activity, call) {
            @Override
            public void onResponse(Call<GiftParticipateV5Result> call, Response<GiftParticipateV5Result> response) {
                // An IllegalStateException thrown while handing over the body is logged under the
                // class name and swallowed, so super.onResponse still runs for this call.
                try {
                    if (response.isSuccessful()) {
                        // Non-2xx responses reach no handler here; only super.onResponse sees
                        // them.
                        fragment.onParticipateResult(response.body());
                    }
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(TAG + " participate. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                // A null end callback is allowed. super.onSuccess runs after it either way.
                if (onEnd != null) {
                    onEnd.onComplete();
                }
                super.onSuccess();
            }
        });
    }

    /**
     * Every 2xx body goes to adapter.onParticipateResult with the row's gift.
     */
    public static void participate(MainPageV4Activity activity,
                                   final GiftGetListResultWithFullSpanNativeV4Adapter adapter,
                                   Retrofit retrofit,
                                   RequestCallback onStart,
                                   final RequestCallback onEnd,
                                   final GiftGetListResult.GiftListBean gift) {
        // gift.getId() is read at once, and gift is kept for the callback, so the adapter gets
        // back the same row object that was entered.
        Call<GiftParticipateV5Result> call = start(retrofit, onStart, gift.getId());
        call.enqueue(new RetryCallback<GiftParticipateV5Result>(activity, call) {
            @Override
            public void onResponse(Call<GiftParticipateV5Result> call, Response<GiftParticipateV5Result> response) {
                try {
                    if (response.isSuccessful()) {
                        adapter.onParticipateResult(response.body(), gift);
                    }
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(TAG + " participate. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                if (onEnd != null) {
                    onEnd.onComplete();
                }
                super.onSuccess();
            }
        });
    }
}
