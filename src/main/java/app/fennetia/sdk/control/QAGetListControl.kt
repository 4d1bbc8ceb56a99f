/*
 * Fetches a list from the qa/get_list endpoint and shows it in a FaqFragment. start follows the
 * same order as the other controls: onStart, then a main-thread coroutine that builds the service,
 * waits for the reply and passes it on, with onFinish last in every case.
 */
package app.fennetia.sdk.control

import android.app.Activity
import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.fragment.FaqFragment
import app.fennetia.sdk.result.QAGetListResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object QAGetListControl {
    private val CLASS_NAME = QAGetListControl::class.java.name

    private interface QAGetListService {
        @FormUrlEncoded
        @POST("qa/get_list")
        fun getList(@Field("category") category: Int): Deferred<QAGetListResult>
    }

    fun start(activity: Activity, fragment: FaqFragment, retrofit: Retrofit, onStart: RequestCallback?, onFinish: RequestCallback?): Job {
        return launch(UI) {
            try {
                onStart?.onComplete()
                val service = retrofit.create(QAGetListService::class.java)
                // The category is always 2 here, and the caller cannot choose it.
                val result = service.getList(2).await()
                fragment.showList(result)
            } catch (e: Exception) {
                // The logged message joins the class name with the original error text, and a null
                // message appears as the text null.
                AppUtils.logException(Exception("${CLASS_NAME} start. ${e.message}"))
            } finally {
                onFinish?.onComplete()
            }
        }
    }
}
