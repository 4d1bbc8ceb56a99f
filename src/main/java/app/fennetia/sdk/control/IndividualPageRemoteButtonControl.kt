/*
 * Fetches remote button configuration with a parameterless POST and passes it to the individual
 * page fragment through setRemoteButton. Like the gift controls, it runs the before callback,
 * creates the service, awaits the request and updates the fragment, all on the Android main
 * dispatcher. The after callback is guaranteed by finally.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.fragment.IndividualPageV4Fragment
import app.fennetia.sdk.result.IndividualPageRemoteButton
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.POST

object IndividualPageRemoteButtonControl {

    private val TAG = IndividualPageRemoteButtonControl::class.java.name

    fun start(fragment: IndividualPageV4Fragment, retrofit: Retrofit, beforeCallback: RequestCallback?, afterCallback: RequestCallback?): Job {
        return launch(UI) {
            try {
                beforeCallback?.onComplete()

                val remoteButtonService = retrofit.create(RemoteButtonService::class.java)
                val individualPageRemoteButton = remoteButtonService.getRemoteButtons().await()

                fragment.setRemoteButton(individualPageRemoteButton)
            } catch (e: Exception) {
                // A failure leaves the fragment's buttons untouched, and only the exception
                // message survives into the log.
                AppUtils.logException(Exception(TAG + " start. " + e.message))
            }
            finally {
                afterCallback?.onComplete()
            }
        }
    }

    interface RemoteButtonService {
        @POST("config/get_remote_button_configs")
        fun getRemoteButtons():Deferred<IndividualPageRemoteButton>
    }
}
