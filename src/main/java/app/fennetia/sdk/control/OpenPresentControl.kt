/*
 * Posts a lottery start request for one lid and shows the returned present in a
 * LeaderboardFragment. start launches a coroutine on the Android main thread. The coroutine builds
 * the service, suspends on the reply and hands it to the fragment. onStart runs first and onFinish
 * runs last even after a failure, which is logged instead of thrown.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.fragment.LeaderboardFragment
import app.fennetia.sdk.result.DeadlineGiftReceivePresentResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object OpenPresentControl {
    private val CLASS_NAME = OpenPresentControl::class.java.name

    private interface OpenPresentService {
        @FormUrlEncoded
        @POST("free_gift/start_lottery")
        fun startLottery(@Field("lid") lid: Int): Deferred<DeadlineGiftReceivePresentResult>
    }

    fun start(fragment: LeaderboardFragment, retrofit: Retrofit, onStart: RequestCallback?, onFinish: RequestCallback?, lid: Int): Job {
        return launch(UI) {
            try {
                onStart?.onComplete()
                val service = retrofit.create(OpenPresentService::class.java)
                // await suspends without blocking the main thread, and a failed request throws
                // here, skipping showReceivedPresent.
                val result = service.startLottery(lid).await()
                fragment.showReceivedPresent(result)
            } catch (e: Exception) {
                AppUtils.logException(Exception("${CLASS_NAME} start. ${e.message}"))
            } finally {
                onFinish?.onComplete()
            }
        }
    }
}
