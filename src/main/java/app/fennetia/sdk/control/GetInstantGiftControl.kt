/*
 * Claims an instant deadline gift for a gift id and e-mail, then hands the server's result to the
 * calling fragment for display. The work runs as a coroutine on the Android main dispatcher in
 * this order: the before callback, the awaited POST, a possible preference write, and the fragment
 * update. The after callback sits in finally, so it fires whether the request succeeds or throws.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.FenneTiaPrefs
import app.fennetia.sdk.fragment.DeadlineGiftFragment
import app.fennetia.sdk.result.GetInstantResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GetInstantGiftControl {

    private val TAG = GetInstantGiftControl::class.java.name

    fun start(fragment: DeadlineGiftFragment, retrofit: Retrofit, beforeCallback: RequestCallback?, afterCallback: RequestCallback?, dGiftId: Int, email: String): Job {
        return launch(UI) {
            try {
                beforeCallback?.onComplete()

                val getInstantGiftService = retrofit.create(GetInstantGiftService::class.java)
                val result = getInstantGiftService.getInstantGift(dGiftId, email).await()

                // Only a successful request that came with an e-mail marks the comment invitation
                if (result.status == "SUCCESS" && email != "") {
                    FenneTiaPrefs.setInstantShouldInviteComment(fragment.context, true)
                }

                fragment.showInstantResult(result)
            } catch (e: Exception) {
                // An exception here skips both the preference write and showInstantResult, and
                // only its message reaches the log.
                AppUtils.logException(Exception(TAG + " start. " + e.message))
            } finally {
                afterCallback?.onComplete()
            }
        }
    }

    interface GetInstantGiftService {
        @FormUrlEncoded
        @POST("deadline_gift/get_instant_gift")
        fun getInstantGift(@Field("d_gift_id") dGiftId: Int, @Field("email") email: String): Deferred<GetInstantResult>
    }
}
