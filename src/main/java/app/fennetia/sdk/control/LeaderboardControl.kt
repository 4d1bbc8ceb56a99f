/*
 * Loads leaderboard data from the deadline-gift API and shows it in the leaderboard fragment. The
 * coroutine starts on the Android main dispatcher, so showLeaderboard runs on the main thread once
 * the awaited POST completes.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.fragment.LeaderboardFragment
import app.fennetia.sdk.result.LeaderboardResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.POST

object LeaderboardControl {

    private val TAG = LeaderboardControl::class.java.name

    fun start(fragment: LeaderboardFragment, retrofit: Retrofit, beforeCallback: RequestCallback?, afterCallback: RequestCallback?): Job {
        return launch(UI) {
            try {
                beforeCallback?.onComplete()

                val leaderboardService = retrofit.create(LeaderboardService::class.java)
                val result = leaderboardService.getLeaderboard().await()

                fragment.showLeaderboard(result)
            } catch (e: Exception) {
                AppUtils.logException(Exception(TAG + " start. " + e.message))
            }
            finally {
                // This runs after success or after a logged exception alike, so whatever the
                // before callback started is paired with this call even when the request fails.
                afterCallback?.onComplete()
            }
        }
    }

    interface LeaderboardService {
        @POST("deadline_gift/get_leaderboard")
        fun getLeaderboard():Deferred<LeaderboardResult>
    }
}
