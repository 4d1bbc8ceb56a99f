/*
 * Loads the lucky-history records from deadline_gift/get_lucky_histories on the UI dispatcher and
 * passes them to LuckyHistoryFragment.showLuckyHistory. start calls onStart's onComplete first and
 * then awaits the Deferred from the Retrofit service. onComplete runs in finally, so it fires
 * whether or not the request fails.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.fragment.LuckyHistoryFragment
import app.fennetia.sdk.result.DeadlineGiftGetLuckyHistoryResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.POST

object DeadlineGiftGetLuckyHistoryControl {
    private val TAG = DeadlineGiftGetLuckyHistoryControl::class.java.name

    fun start(fragment: LuckyHistoryFragment,
              retrofit: Retrofit,
              onStart: RequestCallback?,
              onComplete: RequestCallback?) = launch(UI) {
        try {
            onStart?.onComplete()
            val luckyHistoryApi = retrofit.create(LuckyHistoryApi::class.java)
            val luckyHistoryResult = luckyHistoryApi.getLuckyHistories().await()

            fragment.showLuckyHistory(luckyHistoryResult)
        } catch (e: Exception) {
            // A failure is only logged, and the fragment is not called.
            AppUtils.logException(Exception("$TAG start. ${e.message}"))
        } finally {
            onComplete?.onComplete()
        }
    }

    interface LuckyHistoryApi {
        @POST("deadline_gift/get_lucky_histories")
        fun getLuckyHistories(): Deferred<DeadlineGiftGetLuckyHistoryResult>
    }
}
