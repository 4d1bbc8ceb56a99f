/*
 * Fetches an invite promo link for a gift and opens a share dialog with it. Both methods send the
 * same form POST and differ only in the messenger field, 0 or 1, and in which AppDialogs method
 * gets the 2xx body: shareInviteLink or shareInviteLinkAlt. Each fires startCallback before
 * building the call and finishCallback from RetryCallback's onSuccess.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.result.InvitesGetPromoLinkResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class PromoLinkRequest {
    private static final String className = "app.fennetia.sdk.b.s";
    static String getClassName() {
        return className;
    }

    /**
     * The messenger value is fixed by which public method is called, not passed in by the caller.
     */
    private interface PromoLinkApi {
        @FormUrlEncoded
        @POST(value = "invites/get_promo_link_v2")
        Call<InvitesGetPromoLinkResult> fetchPromoLink(@Field(value = "gift_id") int giftId, @Field(value = "app_version") int boxVer,
                                                       @Field(value = "messenger") int messenger);
    }

    /**
     * versionCode comes from the caller, unlike the other requests here, which read
     * AppUtils.getVersionCode themselves. It is sent under the app_version key.
     */
    public static void requestPromoLink(final Activity activity
            , Retrofit retrofit
            , RequestCallback startCallback
            , final RequestCallback finishCallback
            , int gift_id
            , int versionCode
    ) {
        if (startCallback != null) {
            startCallback.onComplete();
        }

        // messenger 0 selects the plain share path.
        Call<InvitesGetPromoLinkResult> call = retrofit.create(PromoLinkApi.class).fetchPromoLink(gift_id, versionCode, 0);
        call.enqueue(new RetryCallback<InvitesGetPromoLinkResult>(activity, call) {
            @Override
            public void onResponse(Call<InvitesGetPromoLinkResult> call, Response<InvitesGetPromoLinkResult> response) {
                try {
                    if (response.isSuccessful()) {
                        // The dialog is built on the activity passed in; a non-2xx response shows
                        // nothing.
                        AppDialogs.shareInviteLink(activity, response.body());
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

    public static void requestMessengerPromoLink(final Activity activity
            , Retrofit retrofit
            , RequestCallback startCallback
            , final RequestCallback finishCallback
            , int gift_id
            , int versionCode
    ) {
        if (startCallback != null) {
            startCallback.onComplete();
        }

        // messenger 1; otherwise identical to requestPromoLink.
        Call<InvitesGetPromoLinkResult> call = retrofit.create(PromoLinkApi.class).fetchPromoLink(gift_id, versionCode, 1);
        call.enqueue(new RetryCallback<InvitesGetPromoLinkResult>(activity, call) {
            @Override
            public void onResponse(Call<InvitesGetPromoLinkResult> call, Response<InvitesGetPromoLinkResult> response) {
                try {
                    if (response.isSuccessful()) {
                        AppDialogs.shareInviteLinkAlt(activity, response.body());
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
