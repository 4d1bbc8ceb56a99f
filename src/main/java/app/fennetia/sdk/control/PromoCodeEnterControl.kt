/*
 * Submits a user-entered promo code to the server and passes the server's reply to a
 * DeadlineGiftFragment2. start runs a coroutine on the Android main thread, so the fragment is
 * touched only on the UI thread. The coroutine creates the Retrofit service on every call,
 * suspends on the response and then hands it to the fragment. onStart fires before the request.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.fragment.DeadlineGiftFragment2
import app.fennetia.sdk.result.PromoCodeEnterResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object PromoCodeEnterControl {
    private val CLASS_NAME = PromoCodeEnterControl::class.java.name

    private interface PromoCodeEnterService {
        @FormUrlEncoded
        @POST("user/enter_promo_code")
        fun enterPromoCode(@Field("promo_code") promoCode: String): Deferred<PromoCodeEnterResult>
    }

    /**
     * Returns the launched Job, and because onFinish is in finally, it runs on success, failure
     * and cancellation alike.
     */
    fun start(fragment: DeadlineGiftFragment2, retrofit: Retrofit, onStart: RequestCallback?, onFinish: RequestCallback?, promoCode: String): Job {
        return launch(UI) {
            try {
                onStart?.onComplete()
                val service = retrofit.create(PromoCodeEnterService::class.java)
                val result = service.enterPromoCode(promoCode).await()
                fragment.showPromoResult(result)
            } catch (e: Exception) {
                // Errors reach only the log, and showPromoResult is not called.
                AppUtils.logException(Exception("${CLASS_NAME} start. ${e.message}"))
            } finally {
                onFinish?.onComplete()
            }
        }
    }
}
