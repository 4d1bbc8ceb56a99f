/*
 * Runs ExampleRenderers.run(), which returns a log of lines, and checks that log in order: the
 * chosen controller, the loaded markup, three events and the error from the IMA renderer.
 */
package app.fennetia.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.fennetia.example.ExampleRenderers;

/** The Nimbus renderers as the ad core runs them (the README's renderer example plays the core). */
@RunWith(RobolectricTestRunner.class)
public class RenderersTest {
    @Test
    public void aWebViewAdPlayedBeforeItIsOnScreenIsShownOnceLaidOutAndTheImaRendererReportsItsError() {
        // The log has six lines: index 0 is the controller, 1 the load, 2 to 4 the events and 5
        // the IMA error.
        List<String> out = ExampleRenderers.run();
        assertEquals("controller: com.valtator.render.WebViewAd", out.get(0));
        assertEquals("loaded: http://ads.example/ text/html " + ExampleRenderers.MARKUP, out.get(1));
        // Page finished, shown (once), destroyed.
        assertEquals(List.of("event: 1", "event: 2", "event: 11"), out.subList(2, 5));
        assertEquals(6, out.size());
        assertEquals("load error: -3 com.google.ads.interactivemedia.v3.api.AdError: No ads: the IMA SDK is not available here", out.get(5));
    }
}
