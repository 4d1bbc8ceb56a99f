/*
 * Submits a shipping address for a deadline gift as a form-encoded POST and routes a 2xx result
 * back to the form that asked. The two public overloads, one for RedeemPrizeDialog and one for
 * ExpressSheetV4Fragment, each wrap their result method in a ResultHandler. They forward all
 * eleven field values unchanged to update, which fires startCallback, enqueues the call and runs
 * finishCallback from onSuccess. All values are positional Strings or ints, so swapping two
 * arguments such as city and region would still compile and send each under the other's key.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.fragment.ExpressSheetV4Fragment;
import app.fennetia.sdk.redeem.RedeemPrizeDialog;
import app.fennetia.sdk.result.DeadlineGiftUpdateShippingAddressResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class DeadlineGiftShippingRequest {
    private static final String className = "app.fennetia.sdk.b.m";
    static String getClassName() {
        return className;
    }

    /**
     * Eleven form fields. The Java names differ from some keys: giftId is sent as d_gift_id and
     * cell_phone as cellphone. Phone and cellphone are separate fields.
     */
    private interface ShippingAddressApi {
        @FormUrlEncoded
        @POST(value = "deadline_gift/update_shipping_address")
        Call<DeadlineGiftUpdateShippingAddressResult> updateShippingAddress(
            @Field(value = "d_gift_id") int giftId
            , @Field(value = "mail") String mail
            , @Field(value = "full_name") String full_name
            , @Field(value = "street_address") String street_address
            , @Field(value = "street_address_2") String street_address_2

            , @Field(value = "city") String city
            , @Field(value = "region") String region
            , @Field(value = "zip") String zip
            , @Field(value = "phone") String phone
            , @Field(value = "birth_year") int birth_year
            , @Field(value = "cellphone") String cellphone
        );
    }

    /**
     * Used by RedeemPrizeDialog, whose onAddressUpdated receives the response body.
     */
    public static void updateShippingAddress(final Activity activity
            , final RedeemPrizeDialog dialog
            , Retrofit retrofit
            , RequestCallback startCallback
            , final RequestCallback finishCallback
            , int gift_id
            , String mail
            , String full_name
            , String street_address
            , String street_address_2
            , String city
            , String region
            , String zip
            , String phone
            , int birth_year
            , String cell_phone
    ) {
        // In update the handler comes before the field values, while in the public signatures the
        // form comes second; the field order after it is unchanged.
        update(activity, retrofit, startCallback, finishCallback, new ResultHandler() {
            @Override
            public void onResult(DeadlineGiftUpdateShippingAddressResult result) {
                dialog.onAddressUpdated(result);
            }
        }, gift_id, mail, full_name, street_address, street_address_2, city, region, zip, phone, birth_year, cell_phone);
    }

    /**
     * The same request for the older shipping form (ExpressSheetV4Fragment), whose result method
     * is showUpdateResult.
     */
    public static void updateShippingAddress(final Activity activity
            , final ExpressSheetV4Fragment fragment
            , Retrofit retrofit
            , RequestCallback startCallback
            , final RequestCallback finishCallback
            , int gift_id
            , String mail
            , String full_name
            , String street_address
            , String street_address_2
            , String city
            , String region
            , String zip
            , String phone
            , int birth_year
            , String cell_phone
    ) {
        update(activity, retrofit, startCallback, finishCallback, new ResultHandler() {
            @Override
            public void onResult(DeadlineGiftUpdateShippingAddressResult result) {
                fragment.showUpdateResult(result);
            }
        }, gift_id, mail, full_name, street_address, street_address_2, city, region, zip, phone, birth_year, cell_phone);
    }

    /**
     * Lets update stay independent of which form gets the result; each overload passes an
     * anonymous implementation.
     */
    private interface ResultHandler {
        void onResult(DeadlineGiftUpdateShippingAddressResult result);
    }

    /**
     * The request of both overloads; the handler gets a 2xx result.
     */
    private static void update(final Activity activity
            , Retrofit retrofit
            , RequestCallback startCallback
            , final RequestCallback finishCallback
            , final ResultHandler handler
            , int gift_id
            , String mail
            , String full_name
            , String street_address
            , String street_address_2
            , String city
            , String region
            , String zip
            , String phone
            , int birth_year
            , String cell_phone
    ) {
        // Fires synchronously on the calling thread, before the request is even built.
        if (startCallback != null) {
            startCallback.onComplete();
        }
        // All eleven values are fixed into the Call here, so changing the form afterwards does not
        // alter what is sent.
        Call<DeadlineGiftUpdateShippingAddressResult> call = retrofit.create(ShippingAddressApi.class).updateShippingAddress(
                gift_id
                , mail
                , full_name
                , street_address
                , street_address_2

                , city
                , region
                , zip
                , phone
                , birth_year
                , cell_phone
        );
        // Uses the two-argument RetryCallback constructor, unlike the log requests, which pass two
        // extra flags.
        call.enqueue(new RetryCallback<DeadlineGiftUpdateShippingAddressResult>(activity, call) {
            @Override
            public void onResponse(Call<DeadlineGiftUpdateShippingAddressResult> call, Response<DeadlineGiftUpdateShippingAddressResult> response) {
                // A non-2xx response never reaches the form, and super.onResponse runs either
                // way.
                try {
                    if (response.isSuccessful()) {
                        handler.onResult(response.body());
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
