/*
 * Opens Facebook SDK dialogs to share a link, either through the share dialog with a hashtag or
 * through the message dialog. Both methods report the outcome through two optional callbacks.
 * firstCallback runs after success, cancel or error alike, while secondCallback runs only after
 * success, and always after firstCallback. Results arrive through the CallbackManager the caller
 * supplies.
 */
package app.fennetia.sdk;

import android.app.Activity;
import android.net.Uri;

import app.fennetia.sdk.control.RequestCallback;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareHelper {
    public static void shareLinkWithHashtag(
            final Activity activity,
            final CallbackManager
                    callbackManager,
            String url, String hashtag,
            final RequestCallback
                    firstCallback,
            final RequestCallback
                    secondCallback) {
        // The hashtag string is passed to the SDK as given, with no check or added prefix here.
        ShareLinkContent content = new ShareLinkContent
                .Builder()
                .setContentUrl(Uri.parse(url))
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build())
                .build();

        ShareDialog dialog =
                new ShareDialog((activity));

        // AUTOMATIC mode lets the SDK choose how to present the dialog from what the device
        // supports.
        dialog.show(content,
                ShareDialog.Mode.AUTOMATIC);

        dialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Either callback may be null, and a null one is skipped.
                        if (firstCallback != null) {
                            firstCallback.onComplete();
                        }
                        if (secondCallback != null) {
                            secondCallback.onComplete();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (firstCallback != null) {
                            firstCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (firstCallback != null) {
                            firstCallback.onComplete();
                        }
                    }
                });
    }

    /**
     * Sends the link through the message dialog with no hashtag. Here the callback is registered
     * before the dialog is shown, and the content is built only at show time.
     */
    public static void shareLink(
            final Activity activity,
            final CallbackManager
                    callbackManager,
            String url,
            final RequestCallback
                    firstCallback,
            final RequestCallback
                    secondCallback) {
        ShareLinkContent.Builder builder = new ShareLinkContent
                .Builder()
                .setContentUrl(Uri.parse(url));

        MessageDialog dialog =
                new MessageDialog((activity));

        dialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        if (firstCallback != null) {
                            firstCallback.onComplete();
                        }
                        if (secondCallback != null) {
                            secondCallback.onComplete();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (firstCallback != null) {
                            firstCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (firstCallback != null) {
                            firstCallback.onComplete();
                        }
                    }
                });

        // The content holds only the URL set on the builder above.
        dialog.show(builder.build());
    }
}
