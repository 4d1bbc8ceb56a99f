/*
 * Loads one point gift's details with a form POST of the gift id and hands a 2xx body to the
 * fragment's onGiftInfoLoaded. The call goes through a RetryCallback built with the activity, and
 * the end callback is chained into its onSuccess.
 */
package app.fennetia.sdk.api;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetryCallback;
import app.fennetia.sdk.fragment.GiftV4Fragment;
import app.fennetia.sdk.result.GiftGetInfoV5Result;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Fetches one point gift for GiftV4Fragment (its gift, winner, latest hunters and the user's hunt
 * numbers).
 */
public class GiftInfoLoader {
    private static final String TAG = GiftInfoLoader.class.getName();

    /**
     * Unlike the entry services, this request carries no version field, only gift_id.
     */
    private interface GiftInfoService {
        @FormUrlEncoded
        @POST("gift/get_info_v5")
        Call<GiftGetInfoV5Result> getInfo(@Field("gift_id") int giftId);
    }

    /**
     * onStart runs before the request, onEnd after a 2xx or once retries run out. Every 2xx body
     * goes to fragment.onGiftInfoLoaded, which checks its status.
     */
    public static void load(MainPageV4Activity activity,
                            final GiftV4Fragment fragment,
                            Retrofit retrofit,
                            RequestCallback onStart,
                            final RequestCallback onEnd,
                            int giftId) {
        if (onStart != null) {
            onStart.onComplete();
        }

        // retrofit.create builds a fresh service proxy on every load. The call is enqueued, so the
        // answer arrives later through the callback and load itself returns nothing.
        Call<GiftGetInfoV5Result> call = retrofit.create(GiftInfoService.class).getInfo(giftId);
        call.enqueue(new RetryCallback<GiftGetInfoV5Result>(activity, call) {
            @Override
            public void onResponse(Call<GiftGetInfoV5Result> call, Response<GiftGetInfoV5Result> response) {
                // A non-2xx response skips the fragment. An IllegalStateException from the
                // fragment's handler is logged with the method name and swallowed before
                // super.onResponse.
                try {
                    if (response.isSuccessful()) {
                        fragment.onGiftInfoLoaded(response.body());
                    }
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(TAG + " load. " + e.getMessage()));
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
