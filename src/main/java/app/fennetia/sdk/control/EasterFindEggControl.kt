/*
 * Sends the chosen egg number as a form field to a POST endpoint through a Retrofit-built service,
 * inside a coroutine launched on the Android main-thread dispatcher. Failures are logged instead
 * of thrown, so the caller only gets the Job back and can cancel it.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.result.EasterFindEggResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object EasterFindEggControl {

    private val TAG = EasterFindEggControl::class.java.name

    fun start(retrofit: Retrofit, egg: Int): Job {
        return launch(UI) {
            try {
                val easterFindEggService = retrofit.create(EasterFindEggService::class.java)
                val result = easterFindEggService.findEgg(egg).await()
            } catch (e: Exception) {
                // Any exception from creating the service or awaiting the reply ends here, and
                // only its message is kept, prefixed with the class name.
                AppUtils.logException(Exception(TAG + " start. " + e.message))
            }
        }
    }

    interface EasterFindEggService {
        @FormUrlEncoded
        @POST("free_gift/get_2019_easter_egg")
        fun findEgg(@Field("egg") egg: Int): Deferred<EasterFindEggResult>
    }
}
