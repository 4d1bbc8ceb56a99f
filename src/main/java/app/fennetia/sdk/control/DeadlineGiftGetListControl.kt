/*
 * Fetches one page of a deadline-gift list from deadline_gift/get_list on the UI dispatcher and
 * hands it to one of two list screens. Both start overloads delegate to the private load and pass
 * a lambda that either replaces or appends the list, depending on the start offset. load calls
 * onStart's onComplete, creates the Retrofit service, suspends on the Deferred and then calls the
 * lambda. onComplete runs in finally, so it fires after both success and failure.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.fragment.DeadlineGiftFragment2
import app.fennetia.sdk.fragment.DeadlineGiftPageFragment
import app.fennetia.sdk.result.DeadlineGiftGetListResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object DeadlineGiftGetListControl {
    private val TAG = DeadlineGiftGetListControl::class.java.name

    /**
     * A start offset of zero or less replaces the list, anything else appends a page.
     */
    fun start(fragment: DeadlineGiftFragment2,
              retrofit: Retrofit,
              onStart: RequestCallback?,
              onComplete: RequestCallback?,
              type: String,
              start: Int): Job = load(retrofit, onStart, onComplete, type, start) { getListResult ->
        if (start <= 0) {
            fragment.showGiftList(type, getListResult)
        } else {
            fragment.appendGiftList(type, getListResult)
        }
    }

    /**
     * The same request for the older list page (DeadlineGiftPageFragment), whose result methods
     * are onGiftListLoaded / onMoreGiftsLoaded.
     */
    fun start(fragment: DeadlineGiftPageFragment,
              retrofit: Retrofit,
              onStart: RequestCallback?,
              onComplete: RequestCallback?,
              type: String,
              start: Int): Job = load(retrofit, onStart, onComplete, type, start) { getListResult ->
        if (start <= 0) {
            fragment.onGiftListLoaded(getListResult)
        } else {
            fragment.onMoreGiftsLoaded(getListResult)
        }
    }

    private fun load(retrofit: Retrofit,
                     onStart: RequestCallback?,
                     onComplete: RequestCallback?,
                     type: String,
                     start: Int,
                     show: (DeadlineGiftGetListResult) -> Unit): Job = launch(UI) {
        try {
            onStart?.onComplete()
            val getListApi = retrofit.create(GetListApi::class.java)
            // The two values go out as the form fields list_type and start. For example, start 0
            // replaces the fragment's list, while start 20 appends a page.
            val getListResult = getListApi.getList(
                    type,
                    start
            ).await()

            show(getListResult)
        } catch (e: Exception) {
            // A network or parsing failure is only logged with the object's class name. show is
            // skipped, so the fragment keeps what it already shows.
            AppUtils.logException(Exception("$TAG start. ${e.message}"))
        } finally {
            onComplete?.onComplete()
        }
    }

    interface GetListApi {
        @FormUrlEncoded
        @POST("deadline_gift/get_list")
        fun getList(@Field("list_type") listType: String,
                    @Field("start") start: Int): Deferred<DeadlineGiftGetListResult>
    }

}
