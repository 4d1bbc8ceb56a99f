/*
 * Posts to contact/get_list through a private Retrofit service interface and routes the answer to
 * ContactUsV4Fragment. load runs the start hook, builds the call from the given Retrofit, and
 * enqueues it with a RetryCallback subclass. That subclass hands the body to showContactList and
 * then defers to RetryCallback for the rest of the handling. The end hook runs from onSuccess.
 */
package app.fennetia.sdk.request;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetryCallback;
import app.fennetia.sdk.fragment.ContactUsV4Fragment;
import app.fennetia.sdk.result.ContactGetListResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.POST;

/**
 * Fetches the questions the user sent through ContactUsV4Fragment, with the staff replies.
 */
public class ContactListLoader {
    /**
     * Prefix for logged exceptions; it holds the fully qualified class name.
     */
    private static final String TAG = ContactListLoader.class.getName();

    private interface ContactListService {
        @POST("contact/get_list")
        Call<ContactGetListResult> getList();
    }

    /**
     * onStart runs before the request, onEnd after a 2xx or once retries run out; either may be
     * null. The fragment gets the result only on a 2xx.
     */
    public static void load(MainPageV4Activity activity,
                            final ContactUsV4Fragment fragment,
                            Retrofit retrofit,
                            RequestCallback onStart,
                            final RequestCallback onEnd) {
        if (onStart != null) {
            onStart.onComplete();
        }

        // The service proxy is created on every load, and the request carries no body fields.
        Call<ContactGetListResult> call = retrofit.create(ContactListService.class).getList();
        // enqueue is asynchronous, so load returns before any of the callbacks below run.
        call.enqueue(new RetryCallback<ContactGetListResult>(activity, call) {
            @Override
            public void onResponse(Call<ContactGetListResult> call, Response<ContactGetListResult> response) {
                try {
                    // A non-2xx response never reaches the fragment; it is left to RetryCallback
                    // through super.onResponse.
                    if (response.isSuccessful()) {
                        fragment.showContactList(response.body());
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException thrown by the fragment is logged with the class and
                    // method name instead of propagating, and control still reaches
                    // super.onResponse.
                    AppUtils.logException(new Exception(TAG + " load. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                // The end hook runs before RetryCallback's own onSuccess.
                if (onEnd != null) {
                    onEnd.onComplete();
                }
                super.onSuccess();
            }
        });
    }
}
