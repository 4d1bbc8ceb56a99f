/*
 * Fetches the deadline-gift entry records with a POST that has no body fields, and passes a 2xx
 * result to HuntHistoryV4Fragment.handleRecords. startCallback fires synchronously before the call
 * is built. The response is handled later through RetryCallback, and finishCallback runs only from
 * its onSuccess. The enqueued Call is returned, so cancel() on it stops this request.
 */
package app.fennetia.sdk.control;

import android.app.Activity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.fragment.HuntHistoryV4Fragment;
import app.fennetia.sdk.result.DeadlineGiftGetEntryRecordsResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.POST;

public class DeadlineGiftEntryRecordsRequest {
    /**
     * Prefixed to every exception message this class logs; getClassName exposes it within the
     * package.
     */
    private static final String className = "app.fennetia.sdk.b.f";
    static String getClassName() {
        return className;
    }

    private interface EntryRecordsApi {
        @POST(value = "deadline_gift/get_entry_records")
        Call<DeadlineGiftGetEntryRecordsResult> fetchEntryRecords();
    }

    public static Call<DeadlineGiftGetEntryRecordsResult> requestEntryRecords(final Activity activity
            , final HuntHistoryV4Fragment fragment
            , Retrofit retrofit
            , RequestCallback startCallback
            , final RequestCallback finishCallback
    ) {
        if (startCallback != null) {
            startCallback.onComplete();
        }

        // retrofit.create builds a new proxy on every call, and the request has no parameters to
        // snapshot.
        Call<DeadlineGiftGetEntryRecordsResult> call = retrofit.create(EntryRecordsApi.class).fetchEntryRecords();
        call.enqueue(new RetryCallback<DeadlineGiftGetEntryRecordsResult>(activity, call)
        {
            @Override
            public void onResponse(Call<DeadlineGiftGetEntryRecordsResult> call, Response<DeadlineGiftGetEntryRecordsResult> response)
            {
                // Only IllegalStateException is caught, so after a logged one the method still
                // reaches super.onResponse. Any other exception type escapes and skips that call.
                try {
                    if(response.isSuccessful()) {
                        DeadlineGiftGetEntryRecordsResult result = response.body();
                        // A non-2xx response never reaches the fragment.
                        fragment.handleRecords(result);
                    }
                }
                catch(IllegalStateException e) {
                    AppUtils.logException(new Exception(className + " start. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                if(finishCallback != null) {
                    finishCallback.onComplete();
                }
                super.onSuccess();
            }
        });
        return call;
    }
}
