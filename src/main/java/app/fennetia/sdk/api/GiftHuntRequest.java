/*
 * Sends the coin-spending entry for one point gift and passes a 2xx answer to the gift page's
 * old-entry handler. The start callback runs first. Then the form POST carrying gift id, count and
 * version code is built and enqueued with a RetryCallback, whose onSuccess runs the end callback
 * before its own handling.
 */
package app.fennetia.sdk.api;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetryCallback;
import app.fennetia.sdk.fragment.GiftV4Fragment;
import app.fennetia.sdk.result.GiftOldParticipateV5Result;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Enters a point gift by spending coins (the old entry path of GiftV4Fragment): huntNumber is the
 * number of hunt numbers asked for. onStart runs before the request, onEnd after a 2xx or once
 * retries run out.
 */
public class GiftHuntRequest {
    private static final String TAG = GiftHuntRequest.class.getName();

    /**
     * huntNumber travels as the count field. Nothing here checks it, so a zero or negative count
     * reaches the server unchanged.
     */
    private interface OldParticipateService {
        @FormUrlEncoded
        @POST("gift/old_participate_v5")
        Call<GiftOldParticipateV5Result> participate(@Field("gift_id") int giftId, @Field("count") int count,
                                                     @Field("version") int version);
    }

    /**
     * Every 2xx body goes to fragment.onOldParticipateResult, which checks its status.
     */
    public static void participate(MainPageV4Activity activity,
                                   final GiftV4Fragment fragment,
                                   Retrofit retrofit,
                                   RequestCallback onStart,
                                   final RequestCallback onEnd,
                                   int giftId,
                                   int huntNumber) {
        // Runs before the call is built, so whatever the caller opens there is up before the
        // request leaves.
        if (onStart != null) {
            onStart.onComplete();
        }

        Call<GiftOldParticipateV5Result> call = retrofit.create(OldParticipateService.class)
                .participate(giftId, huntNumber, AppUtils.getVersionCode());
        call.enqueue(new RetryCallback<GiftOldParticipateV5Result>(activity, call) {
            @Override
            public void onResponse(Call<GiftOldParticipateV5Result> call, Response<GiftOldParticipateV5Result> response) {
                // The body goes to the fragment before super.onResponse. An IllegalStateException
                // from that hand-off is logged and does not stop super.onResponse.
                try {
                    if (response.isSuccessful()) {
                        fragment.onOldParticipateResult(response.body());
                    }
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(TAG + " participate. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                // A null end callback is skipped; super.onSuccess runs either way.
                if (onEnd != null) {
                    onEnd.onComplete();
                }
                super.onSuccess();
            }
        });
    }
}
