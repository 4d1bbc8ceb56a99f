/*
 * Posts a form-encoded question and reply address to contact/send and routes the answer to
 * ContactUsV4Fragment.showSendResult. send runs the start hook, builds the call from the given
 * Retrofit, and enqueues it with a RetryCallback subclass. The body reaches the fragment before
 * RetryCallback handles the response, and the end hook runs from onSuccess. The flow mirrors
 * ContactListLoader; only the endpoint, the two fields and the result type differ.
 */
package app.fennetia.sdk.request;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetryCallback;
import app.fennetia.sdk.fragment.ContactUsV4Fragment;
import app.fennetia.sdk.result.ContactSendResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends a question from ContactUsV4Fragment with the mail address the reply should go to.
 */
public class ContactSender {
    private static final String TAG = ContactSender.class.getName();

    private interface ContactSendService {
        /**
         * FormUrlEncoded makes each Field a key of the request body; mail and question are sent as
         * given, with no check here for empty or null values.
         */
        @FormUrlEncoded
        @POST("contact/send")
        Call<ContactSendResult> send(@Field("mail") String mail, @Field("question") String question);
    }

    /**
     * onStart runs before the request, onEnd after a 2xx or once retries run out; either may be
     * null. The fragment gets the result only on a 2xx.
     */
    public static void send(MainPageV4Activity activity,
                            final ContactUsV4Fragment fragment,
                            Retrofit retrofit,
                            RequestCallback onStart,
                            final RequestCallback onEnd,
                            String mail,
                            String question) {
        if (onStart != null) {
            onStart.onComplete();
        }

        // mail and question are bound into the call at this point, so later edits to the form do
        // not change this request.
        Call<ContactSendResult> call = retrofit.create(ContactSendService.class).send(mail, question);
        call.enqueue(new RetryCallback<ContactSendResult>(activity, call) {
            @Override
            public void onResponse(Call<ContactSendResult> call, Response<ContactSendResult> response) {
                try {
                    // A non-2xx response is not shown to the fragment; it goes straight to
                    // RetryCallback through super.onResponse.
                    if (response.isSuccessful()) {
                        fragment.showSendResult(response.body());
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException thrown by the fragment is logged with the class and
                    // method name, and super.onResponse still runs afterwards.
                    AppUtils.logException(new Exception(TAG + " send. " + e.getMessage()));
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
