/*
 * Sends a participate request for one deadline gift. On a 2xx response it copies the result's
 * counters into FenneTiaPrefs and hands the result to whichever list or fragment started it. The
 * three participateFromListItem overloads differ only in adapter type: each wraps that adapter's
 * result method in a ResultHandler and passes it to participateFromList, which builds and enqueues
 * the call. participateFromFragment repeats that request inline but saves only four values before
 * calling the fragment. Every path fires startCallback synchronously and finishCallback from
 * RetryCallback's onSuccess.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.adapter.DeadlineGiftGetListResultWithFullSpanNativeAdapter;
import app.fennetia.sdk.adapter.DeadlineGiftListHotAdapter;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.sdk.result.DeadlineGiftGetEnableListResult;
import app.fennetia.sdk.result.DeadlineGiftGetListResult;
import app.fennetia.sdk.result.DeadlineGiftParticipateResult;
import app.fennetia.sdk.sdklite.SdkLiteRecyclerViewAdapter;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class DeadlineGiftParticipateRequest {
    private static final String className = "app.fennetia.sdk.b.k";
    static String getClassName() {
        return className;
    }

    /**
     * Four form fields are sent: the gift id, the app version code, good_impressions and entries.
     * The arguments are positional, so their order in every caller must match this one.
     */
    private interface ParticipateApi {
        @FormUrlEncoded
        @POST(value = "deadline_gift/participate_v2")
        Call<DeadlineGiftParticipateResult> participate(
            @Field(value = "d_gift_id") int giftId
            , @Field(value = "version") int boxVer
            , @Field(value = "good_impressions") int goodImpressions
            , @Field(value = "entries") int entries
        );
    }

    /**
     * On a 2xx response this saves seven result values to FenneTiaPrefs before calling the
     * adapter, so the adapter reads the updated prefs.
     */
    public static void participateFromListItem(
            final Activity activity
            , final DeadlineGiftListHotAdapter adapter
            , Retrofit retrofit
            , RequestCallback startCallback
            , final RequestCallback finishCallback
            , final DeadlineGiftGetListResult.GiftListBean giftListBean
            , final int morePositionIndex
            , final DeadlineGiftListHotAdapter.NormalItemViewHolder holder
            , final boolean isBasicInformationSet
            , final String name
    ) {
        participateFromList(activity, retrofit, startCallback, finishCallback, giftListBean.getId(), new ResultHandler() {
            @Override
            public void onResult(DeadlineGiftParticipateResult result) {
                adapter.handleParticipateResult(result, giftListBean, morePositionIndex, holder, isBasicInformationSet, name);
            }
        });
    }

    /**
     * participateFromListItem for the older lists (full-span hot list and the lite list): the same
     * request and prefs writes, then the list's own onParticipateResult.
     */
    public static void participateFromListItem(
            final Activity activity
            , final DeadlineGiftGetListResultWithFullSpanNativeAdapter adapter
            , Retrofit retrofit
            , RequestCallback startCallback
            , final RequestCallback finishCallback
            , final DeadlineGiftGetListResult.GiftListBean giftListBean
            , final int morePositionIndex
    ) {
        participateFromList(activity, retrofit, startCallback, finishCallback, giftListBean.getId(), new ResultHandler() {
            @Override
            public void onResult(DeadlineGiftParticipateResult result) {
                adapter.onParticipateResult(result, giftListBean, morePositionIndex);
            }
        });
    }

    /**
     * The SdkLiteRecyclerViewAdapter variant takes a GiftListBean from
     * DeadlineGiftGetEnableListResult rather than DeadlineGiftGetListResult, and no position. Only
     * the result and the bean reach onParticipateResult.
     */
    public static void participateFromListItem(
            final Activity activity
            , final SdkLiteRecyclerViewAdapter adapter
            , Retrofit retrofit
            , RequestCallback startCallback
            , final RequestCallback finishCallback
            , final DeadlineGiftGetEnableListResult.GiftListBean giftListBean
    ) {
        participateFromList(activity, retrofit, startCallback, finishCallback, giftListBean.getId(), new ResultHandler() {
            @Override
            public void onResult(DeadlineGiftParticipateResult result) {
                adapter.onParticipateResult(result, giftListBean);
            }
        });
    }

    /**
     * Keeps participateFromList independent of the adapter type; each overload supplies an
     * anonymous implementation that closes over its own adapter and arguments.
     */
    private interface ResultHandler {
        void onResult(DeadlineGiftParticipateResult result);
    }

    /**
     * The list items' request. On a 2xx response this saves seven result values to FenneTiaPrefs
     * before calling the handler, so the list reads the updated prefs.
     */
    private static void participateFromList(final Activity activity, Retrofit retrofit, RequestCallback startCallback,
            final RequestCallback finishCallback, int giftId, final ResultHandler handler) {
        if (startCallback != null) {
            startCallback.onComplete();
        }

        // good_impressions is 10 minus FenneTiaPrefs.countRecentBackfills(activity, 10). For
        // example, a count of 3 sends 7 and a count of 0 sends 10. The value is sent as computed,
        // with no clamping here.
        int good_impressions = 10 - FenneTiaPrefs.countRecentBackfills(activity, 10);
        // The entries field is always sent as the constant 10.
        final int entriesPlusOne = 10;
        // The version code and both counts are read now, when the Call is built, so later prefs
        // changes do not affect this request.
        Call<DeadlineGiftParticipateResult> call = retrofit.create(ParticipateApi.class).participate(giftId,
                AppUtils.getVersionCode(),
                good_impressions,
                entriesPlusOne
        );
        call.enqueue(new RetryCallback<DeadlineGiftParticipateResult>(activity, call) {
            @Override
            public void onResponse(Call<DeadlineGiftParticipateResult> call, Response<DeadlineGiftParticipateResult> response) {
                try {
                    if (response.isSuccessful()) {
                        DeadlineGiftParticipateResult result = response.body();

                        FenneTiaPrefs.setEnteredTimes(activity, result.getEntered_times());
                        FenneTiaPrefs.setFreeEntryLimit(activity, result.getFree_entry_limit());
                        // The has-entered flag becomes true on any 2xx response, whatever the
                        // result contains.
                        FenneTiaPrefs.setHasEntered(activity, true);
                        FenneTiaPrefs.setScratchEntriesToReceive(activity, result.getEntries_to_scratchoff());
                        FenneTiaPrefs.setAutoCoverRemainTime(activity, result.getRemain_refill_time());
                        FenneTiaPrefs.setAutoCoverTimePeriod(activity, result.getRefill_period());
                        FenneTiaPrefs.setEntryUpperBound(activity, result.getLimited_entry());

                        // Runs only for 2xx responses; for any other status the list gets no
                        // callback at all.
                        handler.onResult(result);
                    }
                }
                catch(IllegalStateException e) {
                    AppUtils.logException(new Exception(className + " start. " + e.getMessage()));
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

    /**
     * Sends the same request as participateFromList but writes only entered times, the free entry
     * limit, the has-entered flag and scratch entries. Remain refill time, refill period and
     * limited entry are not updated on this path.
     */
    public static void participateFromFragment(
            final Activity activity
            , final DeadlineGiftFragment fragment
            , Retrofit retrofit
            , RequestCallback startCallback
            , final RequestCallback finishCallback
            , int giftId
    ) {
        if (startCallback != null) {
            startCallback.onComplete();
        }

        // Same computation as in participateFromList: 10 minus the recent backfill count, with
        // entries fixed at 10.
        int good_impressions = 10 - FenneTiaPrefs.countRecentBackfills(activity, 10);
        final int entriesPlusOne = 10;
        Call<DeadlineGiftParticipateResult> call = retrofit.create(ParticipateApi.class).participate(giftId,
                AppUtils.getVersionCode(),
                good_impressions,
                entriesPlusOne
        );
        call.enqueue(new RetryCallback<DeadlineGiftParticipateResult>(activity, call) {
            @Override
            public void onResponse(Call<DeadlineGiftParticipateResult> call, Response<DeadlineGiftParticipateResult> response) {
                try {
                    if (response.isSuccessful()) {
                        DeadlineGiftParticipateResult result = response.body();

                        FenneTiaPrefs.setEnteredTimes(activity, result.getEntered_times());
                        FenneTiaPrefs.setFreeEntryLimit(activity, result.getFree_entry_limit());
                        FenneTiaPrefs.setHasEntered(activity, true);
                        FenneTiaPrefs.setScratchEntriesToReceive(activity, result.getEntries_to_scratchoff());

                        // The fragment is called after the four prefs writes, so it sees those
                        // values already updated.
                        fragment.onParticipateResult(result);
                    }
                }
                catch(IllegalStateException e) {
                    AppUtils.logException(new Exception(className + " start. " + e.getMessage()));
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
