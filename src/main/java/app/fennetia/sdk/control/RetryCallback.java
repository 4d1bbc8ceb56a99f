/*
 * Base Retrofit callback that retries a request after a fixed delay on HTTP 500 or transport
 * failure, and otherwise marks itself finished. Each instance registers with a MainPageV4Activity
 * when it is built and unregisters in onSuccess. onSuccess is reached on a 2xx, on any status
 * other than 500, and when retries run out. Subclasses handle the body in their own onResponse,
 * call super, and may extend onSuccess. cancel stops a pending retry timer and the current call.
 */
package app.fennetia.sdk.control;

import android.app.Activity;
import android.os.CountDownTimer;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.R;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetryCallback<T> implements Callback<T>
{
    private static int RETRY_COUNT = 2;
    private static int LONG_RETRY_COUNT = 5;
    private static int RETRY_DELAY_MS = 3 * 1000;
    private int attempts = 0;
    private CountDownTimer timer;
    /**
     * The default budget of 2 allows up to three requests in all, and the long budget of 5 allows
     * six.
     */
    private int maxAttempts = RETRY_COUNT;
    private boolean silent = false;

    private Call<T> call;
    private Activity activity;
    /**
     * Set only by onSuccess and read by isFinished, which CallbackQueue.cancelAll uses to skip
     * settled requests.
     */
    private AtomicBoolean finished;

    public RetryCallback(Activity activity, Call<T> call)  {
        this.activity = activity;
        this.call = call;
        this.finished = new AtomicBoolean(false);

        if (activity instanceof MainPageV4Activity) {
            ((MainPageV4Activity)activity).addPendingRequest(RetryCallback.this);
        }
    }

    public RetryCallback(Activity activity, Call<T> call, boolean longTry) {
        this(activity, call);
        if (longTry) {
            maxAttempts = LONG_RETRY_COUNT;
        }
    }

    public RetryCallback(Activity activity, Call<T> call, boolean longTry, boolean silent) {
        this(activity, call, longTry);
        this.silent = silent;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // 2xx ends the callback and 500 retries. Any other status gives up at once, with no
        // retry, and ends through onSuccess like spent retries do.
        if (response.isSuccessful()) {
            onSuccess();
        } else if (response.code() == 500) {
            try {
                if (!silent) {
                    AppUtils.showToast(activity, activity.getString(R.string.fennetia_message_internal_server_error));
                }
            } catch (IllegalStateException e) { }

            retry();
        } else {
            onSuccess();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!this.call.isCanceled()) {
            try {
                if (!silent) {
                    AppUtils.showToast(activity, activity.getString(R.string.fennetia_message_server_no_response));
                }
            } catch (IllegalStateException e) { }

            retry();
        }
    }

    public void onSuccess() {
        finished.set(true);

        if (activity instanceof MainPageV4Activity) {
            ((MainPageV4Activity)activity).removePendingRequest(RetryCallback.this);
        }
    }

    public boolean isFinished() {
        return finished.get();
    }

    /**
     * Example with maxAttempts 2: the first failure makes attempts 1 and the second makes 2, and
     * both schedule a retry. The third makes 3, which is over the limit, so the oops toast shows
     * and onSuccess runs.
     */
    private void retry() {
        attempts++;

        if (attempts <= maxAttempts) {
            RetryCallback<T> retryCallback = RetryCallback.this;

            // Waits three seconds before resending. The one-second ticks do nothing.
            timer = new CountDownTimer(RETRY_DELAY_MS, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // A Retrofit Call can run only once, so each retry enqueues a clone. Storing
                    // the clone in the field lets cancel and onFailure see the live call.
                    call = call.clone();
                    call.enqueue(retryCallback);
                }
            };
            timer.start();
        } else {
            try {
                if (!silent) {
                    AppUtils.showToast(activity, activity.getString(R.string.fennetia_message_oops));
                }
            } catch (IllegalStateException e) { }

            onSuccess();
        }
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }

        if (!call.isCanceled()) {
            call.cancel();
        }
    }

}
