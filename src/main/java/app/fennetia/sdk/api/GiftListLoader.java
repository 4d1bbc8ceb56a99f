/*
 * Loads one page of a gift category for the gift page with a form POST. The 2xx body is routed by
 * page number: a first page rebuilds the list and later pages are appended to it.
 */
package app.fennetia.sdk.api;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetryCallback;
import app.fennetia.sdk.fragment.GiftPageV4Fragment;
import app.fennetia.sdk.result.GiftGetListResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Fetches one page of a gift category for GiftPageV4Fragment.
 */
public class GiftListLoader {
    private static final String TAG = GiftListLoader.class.getName();

    /**
     * list_type carries the category string as given, and start carries the page number as given.
     */
    private interface GiftListService {
        @FormUrlEncoded
        @POST("gift/get_list")
        Call<GiftGetListResult> getList(@Field("list_type") String listType,
                                        @Field("start") int start);
    }

    /**
     * As DeadlineGiftGetListControl: a page of zero or less replaces the list (showGiftList),
     * any other page appends (appendGiftList). onStart runs before the request, onEnd after a 2xx
     * or once retries run out. The returned call can be cancelled.
     */
    public static Call<GiftGetListResult> load(MainPageV4Activity activity,
                                               final GiftPageV4Fragment fragment,
                                               Retrofit retrofit,
                                               RequestCallback onStart,
                                               final RequestCallback onEnd,
                                               String category,
                                               final int page) {
        // A null onStart is skipped; otherwise it runs before the request is built.
        if (onStart != null) {
            onStart.onComplete();
        }

        Call<GiftGetListResult> call = retrofit.create(GiftListService.class).getList(category, page);
        call.enqueue(new RetryCallback<GiftGetListResult>(activity, call) {
            @Override
            public void onResponse(Call<GiftGetListResult> call, Response<GiftGetListResult> response) {
                try {
                    // Worked cases: page 0 or -1 calls showGiftList, page 3 calls appendGiftList,
                    // and any non-2xx response calls neither. page is final so the anonymous
                    // callback reads the value this load was started with.
                    if (response.isSuccessful() && page <= 0) {
                        fragment.showGiftList(response.body());
                    } else if (response.isSuccessful()) {
                        fragment.appendGiftList(response.body());
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException from either fragment method is logged and
                    // swallowed, so super.onResponse still runs.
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
        // The call is returned after enqueue, so cancelling it reaches a request that is already
        // in flight.
        return call;
    }
}
