/*
 * Requests the shipping address stored for one deadline gift and shows it in either
 * RedeemPrizeDialog or ExpressSheetV4Fragment. Both start overloads pass the gift id and a display
 * lambda to the private load, which runs on the UI dispatcher. load calls onStart, posts d_gift_id
 * to deadline_gift/get_shipping_address, awaits the result and then calls the lambda. onComplete
 * sits in finally, so a loading indicator tied to the two callbacks is cleared after both success
 * and failure.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.fragment.ExpressSheetV4Fragment
import app.fennetia.sdk.redeem.RedeemPrizeDialog
import app.fennetia.sdk.result.DeadlineGiftGetShippingAddressResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object DeadlineGiftGetShippingAddressControl {
    private val TAG = DeadlineGiftGetShippingAddressControl::class.java.name

    fun start(dialog: RedeemPrizeDialog,
              retrofit: Retrofit,
              onStart: RequestCallback?,
              onComplete: RequestCallback?,
              giftId: Int) = load(retrofit, onStart, onComplete, giftId) { dialog.showShippingAddress(it) }

    /**
     * The same request for the older shipping form (ExpressSheetV4Fragment), whose result method
     * is showExpressSheet.
     */
    fun start(fragment: ExpressSheetV4Fragment,
              retrofit: Retrofit,
              onStart: RequestCallback?,
              onComplete: RequestCallback?,
              giftId: Int) = load(retrofit, onStart, onComplete, giftId) { fragment.showExpressSheet(it) }

    /**
     * Returns the launched Job. The show lambda runs on the UI dispatcher, so it can update views
     * directly.
     */
    private fun load(retrofit: Retrofit,
                     onStart: RequestCallback?,
                     onComplete: RequestCallback?,
                     giftId: Int,
                     show: (DeadlineGiftGetShippingAddressResult) -> Unit) = launch(UI) {
        try {
            onStart?.onComplete()
            val shippingAddressApi = retrofit.create(ShippingAddressApi::class.java)
            val shippingAddressResult = shippingAddressApi.getShippingAddress(
                    giftId
            ).await()

            show(shippingAddressResult)
        } catch (e: Exception) {
            // Any failure, including a bad response, is only logged, and the form gets no
            // address.
            AppUtils.logException(Exception("$TAG start. ${e.message}"))
        } finally {
            onComplete?.onComplete()
        }
    }

    interface ShippingAddressApi {
        @FormUrlEncoded
        @POST("deadline_gift/get_shipping_address")
        fun getShippingAddress(@Field("d_gift_id") dGiftId: Int): Deferred<DeadlineGiftGetShippingAddressResult>
    }
}
