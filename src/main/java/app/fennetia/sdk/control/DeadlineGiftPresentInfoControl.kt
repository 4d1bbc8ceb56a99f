/*
 * Fetches present info from free_gift/get_lottery_info on the UI dispatcher and hands it to
 * LeaderboardFragment.showPresentInfo. onStart's onComplete fires before the request, and
 * onComplete runs in finally after both success and failure. The returned Job lets a caller cancel
 * the request.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.fragment.LeaderboardFragment
import app.fennetia.sdk.result.DeadlineGiftPresentInfoResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.POST

object DeadlineGiftPresentInfoControl {
    private val TAG = DeadlineGiftPresentInfoControl::class.java.name

    fun start(fragment: LeaderboardFragment,
              retrofit: Retrofit,
              onStart: RequestCallback?,
              onComplete: RequestCallback?): Job = launch(UI) {
        try {
            onStart?.onComplete()
            val presentInfoApi = retrofit.create(PresentInfoApi::class.java)
            val presentInfoResult = presentInfoApi.getPresentInfo().await()

            fragment.showPresentInfo(presentInfoResult)
        } catch (e: Exception) {
            // Any failure is only logged, and showPresentInfo is not called.
            AppUtils.logException(Exception("$TAG start. ${e.message}"))
        } finally {
            onComplete?.onComplete()
        }
    }

    interface PresentInfoApi {
        @POST("free_gift/get_lottery_info")
        fun getPresentInfo(): Deferred<DeadlineGiftPresentInfoResult>
    }
}
