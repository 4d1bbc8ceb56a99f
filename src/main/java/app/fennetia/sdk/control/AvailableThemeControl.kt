/*
 * Fetches the themes available to the user with POST user/get_available_themes and hands the
 * result to the fragment's showThemeDialog on the UI dispatcher. onStart fires before the request
 * and onComplete in the finally block, so a caller's progress indicator is cleared on success and
 * failure alike.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.fragment.IndividualPageV4Fragment
import app.fennetia.sdk.result.AvailableThemeResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.POST

object AvailableThemeControl {
    private val TAG = AvailableThemeControl::class.java.name

    fun start(fragment: IndividualPageV4Fragment, retrofit: Retrofit, onStart: RequestCallback?, onComplete: RequestCallback?): Job {

        return launch(UI) {
            try {
                onStart?.onComplete()
                val api = retrofit.create(AvailableThemeApi::class.java)

                // リクエストを送り、レスポンスを待つ。
                val result = api.getAvailableThemes().await()

                // Runs only if await returned normally; any exception skips the dialog and is
                // logged with the TAG prefix instead.
                fragment.showThemeDialog(result)

            } catch (e: Exception) {
                AppUtils.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                onComplete?.onComplete()
            }
        }
    }

    private interface AvailableThemeApi {

        @POST("user/get_available_themes")
        fun getAvailableThemes(): Deferred<AvailableThemeResult>

    }
}
