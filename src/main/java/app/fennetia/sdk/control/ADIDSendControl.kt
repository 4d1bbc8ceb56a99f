/*
 * Sends the advertising ID to the server as form field adid via POST user/update_adid, inside a
 * coroutine launched on the Android UI dispatcher. The response is awaited but its body is not
 * used; failures are only logged, and onComplete runs whether the request succeeds or fails.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.result.ADIDResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ADIDSendControl {
    private val TAG = ADIDSendControl::class.java.name

    fun start(retrofit: Retrofit, onStart: RequestCallback?, onComplete: RequestCallback?, adid: String): Job {

        return launch(UI) {

            try {
                onStart?.onComplete()
                val api = retrofit.create(ADIDApi::class.java)

                // await suspends the coroutine without blocking the main thread until the request
                // finishes.
                api.sendAdid(adid).await()

            } catch (e: Exception) {
                AppUtils.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                onComplete?.onComplete()
            }

        }
    }

    /*
    リクエスト・レスポンスに関するclass/interface
     */

    private interface ADIDApi {
        @POST("user/update_adid")
        @FormUrlEncoded
        fun sendAdid(@Field("adid") adid: String): Deferred<ADIDResult>
    }

}
