/*
 * Saves the user's nickname, gender and age, then passes a 2xx result on to prefs, dialogs, the
 * activity's profile fragment, an optional fragment and an optional list adapter. The short
 * overload passes a null adapter to the full one. completeCallback runs before the request, which
 * retries twice with toasts. On "SUCCESS", the flag and the result are stored in prefs, a nickname
 * error dialog may show and the profile refreshes. The fragment and adapter then get the body
 * whatever its status, and finishCallback runs once the base class settles the request.
 */
package app.fennetia.sdk.control;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.adapter.DeadlineGiftListHotAdapter;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.fragment.IndividualPageV4Fragment;
import app.fennetia.sdk.result.UserSetBasicInformationResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SetBasicInformationApi
{
    private static final String TAG = "app.fennetia.sdk.b.ah";

    private interface SetBasicInformationService
    {
        @FormUrlEncoded
        @POST("user/set_basic_information")
        Call<UserSetBasicInformationResult> postBasicInformation(
            @Field("nickname") String nickname,
            @Field("gender") int gender,
            @Field("age") int age
        );
    }

    static String getTag()
    {
        return TAG;
    }

    public static void setBasicInformation(
        final MainPageV4Activity activity,
        final Fragment fragment,
        Retrofit retrofit,
        final RequestCallback completeCallback,
        final RequestCallback finishCallback,
        final String nickname,
        final int gender,
        final int age
    ) {
        // A null adapter matches none of the instanceof checks below, so only the fragment and the
        // activity are updated.
        setBasicInformation(activity, fragment, null, retrofit, completeCallback, finishCallback, nickname, gender, age);
    }

    public static void setBasicInformation(
        final MainPageV4Activity activity,
        final Fragment fragment,
        final RecyclerView.Adapter adapter,
        Retrofit retrofit,
        final RequestCallback completeCallback,
        final RequestCallback finishCallback,
        final String nickname,
        final int gender,
        final int age
    ) {
        Call<UserSetBasicInformationResult> call;
        SetBasicInformationService service =
            retrofit.create(SetBasicInformationService.class);

        if (completeCallback != null) {
            completeCallback.onComplete();
        }

        call = service.postBasicInformation(nickname, gender, age);
        // The default constructor gives at most two retries after the first request, with
        // server-error and no-response toasts.
        call.enqueue(new RetryCallback<UserSetBasicInformationResult>(activity, call) {
            @Override
            public void onResponse(Call<UserSetBasicInformationResult> call, Response<UserSetBasicInformationResult> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("SUCCESS")) {
                            FenneTiaPrefs.setSetBasicInformation(activity, true);
                            // The whole body is stored before any dialog is shown, so a stored
                            // result exists even when the body carries nickname errors.
                            FenneTiaPrefs.saveBasicInformationResult(activity, response.body());

                            // Errors are examined only under a "SUCCESS" status. A non-null bad
                            // nickname takes priority over the duplicate flag, so at most one
                            // dialog shows.
                            if (response.body().getErrors() != null) {
                                if (response.body().getErrors().getBad_nickname() != null) {
                                    AppDialogs.buildNicknameBadDialog(activity).show();
                                } else if (response.body().getErrors().isDuplicated_nickname()) {
                                    AppDialogs.buildNicknameDuplicateDialog(activity).show();
                                }
                            }

                            // activity is typed MainPageV4Activity, so this test passes for any
                            // non-null activity. Its individualFragment must be set by then.
                            if (activity instanceof MainPageV4Activity) {
                                activity.individualFragment.refreshProfile();
                            }
                        }

                        // Only IndividualPageV4Fragment and GiftV4Fragment get onBasicInfoSaved. A
                        // null fragment or any other type is skipped.
                        if (fragment != null) {
                            if (fragment instanceof IndividualPageV4Fragment) {
                                ((IndividualPageV4Fragment)fragment).onBasicInfoSaved(response.body());
                            } else if (fragment instanceof app.fennetia.sdk.fragment.GiftV4Fragment) {
                                ((app.fennetia.sdk.fragment.GiftV4Fragment)fragment).onBasicInfoSaved(response.body());
                            }
                        }

                        // Each adapter type has its own handler name, and at most one of them
                        // runs. Any other adapter, including null, is ignored.
                        if (adapter instanceof DeadlineGiftListHotAdapter) {
                            ((DeadlineGiftListHotAdapter)adapter).handleUserInfoResult(response.body());
                        } else if (adapter instanceof app.fennetia.sdk.adapter.DeadlineGiftGetListResultWithFullSpanNativeAdapter) {
                            ((app.fennetia.sdk.adapter.DeadlineGiftGetListResultWithFullSpanNativeAdapter)adapter).onBasicInfoResult(response.body());
                        } else if (adapter instanceof app.fennetia.sdk.adapter.GiftGetListResultWithFullSpanNativeV4Adapter) {
                            ((app.fennetia.sdk.adapter.GiftGetListResultWithFullSpanNativeV4Adapter)adapter).onUserInfoResult(response.body());
                        }
                    }
                } catch (IllegalStateException e) {
                    // Only IllegalStateException is caught. Once one is thrown, the remaining
                    // steps in the try are skipped, but the base onResponse still runs.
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
