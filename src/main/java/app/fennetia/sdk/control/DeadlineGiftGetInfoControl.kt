/*
 * Loads details for one deadline gift by posting its id as form field d_gift_id to
 * deadline_gift/get_info, then passes the parsed result to DeadlineGiftFragment.showGiftInfo. The
 * work runs in a coroutine launched on the UI dispatcher, so the fragment call happens on the main
 * thread, and the returned Job lets the caller cancel it.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.fragment.DeadlineGiftFragment
import app.fennetia.sdk.result.DeadlineGiftGetInfoResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object DeadlineGiftGetInfoControl {
    private val TAG = DeadlineGiftGetInfoControl::class.java.name

    fun start(fragment : DeadlineGiftFragment, retrofit: Retrofit, onStart: RequestCallback?, onComplete: RequestCallback?,giftId : Int): Job {

        return kotlinx.coroutines.experimental.launch(UI) {

            try {
                onStart?.onComplete()

                // A new Retrofit proxy is created on each call, and the relative endpoint path
                // resolves against the base URL of the given Retrofit instance.
                val deadlineGiftApi = retrofit.create(DeadlineGiftApi::class.java)

                // リクエストを送り、レスポンスを待つ。
                val result = deadlineGiftApi.getDeadlineGiftInfo(giftId).await()

                fragment.showGiftInfo(result)

            } catch (e: Exception) {
                // Exceptions, including network and parse errors, are wrapped in a new Exception
                // carrying TAG and the message, then logged; they do not reach the caller.
                AppUtils.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                onComplete?.onComplete()
            }

        }
    }

    /*
    リクエスト・レスポンスに関するclass/interface
     */
    private interface DeadlineGiftApi {
        /*
        対象: DeadlineGift

        概要: DeadlineGiftの詳細情報を取得する。

        リクエストパラメータ:
            int    d_gift_id
                    デッドラインギフトのID
         */
        @FormUrlEncoded
        @POST("deadline_gift/get_info")
        fun getDeadlineGiftInfo(@Field("d_gift_id") d_gift_id: Int): Deferred<DeadlineGiftGetInfoResult>

    }

}
