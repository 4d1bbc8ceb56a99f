/*
 * Runs the SDK's two ad renderers under Robolectric and collects every callback as text. A static
 * HTML response goes through WebViewAdLoader, and its controller is then initialized, played and
 * destroyed while the test fakes the page load, the mraid load and the layout. A VAST response
 * then goes through ImaAdLoader into the same container. Both loaders share one load callback,
 * which attaches the event callback to each controller it receives, so load, event and error lines
 * land in out in the order they happened.
 */
package app.fennetia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valtator.Ad;
import com.valtator.AdEventCallback;
import com.valtator.AdLoadCallback;
import com.valtator.mraid.MraidClient;
import com.valtator.render.ImaAdLoader;
import com.valtator.render.WebViewAdLoader;
import com.valtator.request.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.fennetia.sdk.R;

/**
 * The README's renderer example: does the Nimbus ad core's part for the SDK's renderers (constructs them, calls
 * load with a response of its own in NimbusInterstitial's container, then init, play and destroy the controller)
 * and prints what comes back. Robolectric plays the device: the WebView loads nothing and runs no script.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRenderers {
    /**
     * The page pulls in mraid.js; no script runs here, which is why the test calls
     * MraidClient.onLoad by hand.
     */
    public static final String MARKUP = "<html><head><script src=\"mraid.js\"></script></head>"
            + "<body><a href=\"https://ads.example/click\">Example ad</a></body></html>";
    /**
     * An inline VAST 3.0 ad with no creatives, so the video loader gets a well-formed document
     * with nothing to play.
     */
    static final String VAST = "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><AdSystem>example</AdSystem>"
            + "<AdTitle>Example</AdTitle><Creatives/></InLine></Ad></VAST>";

    @Test
    public void renderers() throws Exception {
        // Prints instead of asserting, so the test fails only if run throws.
        for (String line : run()) System.out.println(line);
    }

    /** Runs both renderers and returns what came back, line by line. */
    public static List<String> run() {
        List<String> out = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The container that NimbusInterstitial hands to the core: fl_nimbus of its full-screen dialog.
        Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.fennetia_dialog_fullscreen_nimbus_interstitial);
        ViewGroup container = dialog.findViewById(R.id.fl_nimbus);
        AdEventCallback events = new AdEventCallback() {
            @Override
            public void onAdEvent(int event) {
                out.add("event: " + event);
            }

            @Override
            public void onAdError(int error, Throwable cause) {
                out.add("ad error: " + error + " " + cause);
            }
        };
        List<Ad> controllers = new ArrayList<>();
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onAdLoaded(Ad ad) {
                out.add("controller: " + ad.getClass().getName());
                // Adding the event callback to the controller's list makes the events from later
                // init, play and destroy calls appear in out.
                ad.getAds().add(events);
                controllers.add(ad);
            }

            @Override
            public void onAdError(int error, Throwable cause) {
                out.add("load error: " + error + " " + cause);
            }
        };

        AdResponse html = new AdResponse();
        html.type = "static";
        html.markup = MARKUP;
        new WebViewAdLoader("https://ads.example/", false).load(html, container, callback);
        // Relies on onAdLoaded having run during load; if the loader reported an error instead,
        // the list is empty and get(0) throws.
        Ad ad = controllers.get(0);
        // The loader puts its WebView in as the container's first child.
        WebView web = (WebView) container.getChildAt(0);
        // Robolectric's WebView finishes each load that it is given (it fetches nothing).
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        dialog.show();
        idle();
        ad.init();
        // Reads back what the loader gave the WebView (base URL, MIME type and markup) for the
        // printed line.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        out.add("loaded: " + page.baseUrl + " " + page.mimeType + " " + page.data);
        // Played before the ad is on screen: it is shown once mraid.js has loaded (the page calls mraid.onLoad(); no
        // script runs here) and the WebView is laid out over its container (Robolectric's WebView takes no frame from
        // layout(), so the example gives it the container's size).
        ad.play();
        MraidClient.from(web).onLoad();
        idle();
        web.setRight(container.getWidth());
        web.setBottom(container.getHeight());
        web.getViewTreeObserver().dispatchOnGlobalLayout();
        // The HTML controller is destroyed before the video loader reuses the same container.
        ad.destroy();

        AdResponse video = new AdResponse();
        video.type = "video";
        video.markup = VAST;
        new ImaAdLoader().load(video, container, callback);
        // Gives the video loader's posted work 100 ms of clock time before the dialog goes away.
        idle();
        dialog.dismiss();
        return out;
    }

    static void idle() {
        // idleFor moves Robolectric's clock forward 100 ms and runs what falls due, so posted
        // delays up to that length fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
