/*
 * Drives the common library through the US main page under Robolectric, against a local HTTP stub
 * and a gateway stub, covering the install report and config fetch, the forced and optional update
 * prompts, the rate prompt, the cross-promotion dialog and the install referrer. Each test first
 * resets the library's static state in setUp and starts fresh stubs, then opens the page with
 * openUsMainPage. Requests finish off the main thread, so tests poll with Device.runUntil until
 * the expected server calls or dialogs appear. Dialogs are found through ShadowDialog, and click
 * and comeBackLater idle the main looper so posted work lands before the next assertion.
 */
package app.fennetia.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.synelix.commonlib.CommonLib;
import com.synelix.commonlib.RequestThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.fennetia.example.Device;
import app.fennetia.example.ExampleHostActivity;
import app.fennetia.stub.GatewayStub;
import app.fennetia.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common library of the US app: install report, remote config prompts, cross-promotion and the referrer. */
@RunWith(RobolectricTestRunner.class)
public class CommonLibTest {
    /**
     * Records every request by path; tests read server.calls(path) in arrival order and check its
     * form fields.
     */
    private StubServer server;
    /**
     * Tests set its fields (update versions, rate thresholds, campaigns) before openUsMainPage, so
     * the first fetch already carries them.
     */
    private GatewayStub gateway;
    /**
     * Controller of the main page opened last; tests drive its lifecycle to model leaving and
     * returning.
     */
    private ActivityController<MainPageV4Activity> page;
    /**
     * Campaigns the gateway starts with, kept here so that only the cross-promotion test puts them
     * back.
     */
    private final List<Map<String, Object>> promotions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // CommonLib keeps per-process state in statics, which live on between tests: start each as a new process.
        set(CommonLib.class, null, "installReported", false);
        set(RequestThrottle.class, RequestThrottle.getInstance(), "lastTime", null);
        server = StubServer.start();
        // The gateway is started on top of this server, and tearDown stops the two in the reverse
        // order.
        gateway = GatewayStub.start(server);
        // No promotion runs unless a test asks for one: a late image load would show and log it in the next test.
        promotions.addAll(gateway.campaigns);
        // The clear comes after the copy, so promotions keeps the list while the gateway serves
        // none.
        gateway.campaigns.clear();
    }

    @After
    public void tearDown() {
        gateway.stop();
        server.stop();
    }

    @Test
    public void startReportsTheInstallOnceAndPingsTheLog() throws Exception {
        // Installed two days ago, never reported.
        prefs().edit().putLong(key(R.string.pref_key_Installed_Time), System.currentTimeMillis() - 2 * 86400000L).commit();
        openUsMainPage();
        // The register request returns on another thread, so the test waits for the success flag
        // in preferences rather than asserting at once.
        Device.runUntil("the install report", () -> prefs().getBoolean(key(R.string.pref_key_IsSuccessRegister), false));
        // utmFrom is "app" here because no referrer was delivered; a report caused by a delivered
        // referrer says "service" instead.
        assertEquals("app", server.calls("prod/client/register").get(0).form.get("utmFrom"));
        assertEquals("1.0", server.calls("prod/client/register").get(0).form.get("versionName"));
        // One config fetch so far; the second launch below has to raise this to two.
        assertEquals(1, server.calls("prod/client/getconfig").size());
        // The log stand-in listens on the machine's port 80, so a ping of a test in another JVM can land here too.
        Device.runUntil("the start ping", () -> server.calls("sdk/StartMainActivity").stream()
                .anyMatch(c -> "app.fennetia.sdk".equals(c.form.get("app_package_name")) && "1.0".equals(c.form.get("app_version"))));

        // The next launch (a new process) fetches the config again but does not report again.
        page.pause().stop().destroy();
        set(CommonLib.class, null, "installReported", false);
        // The success flag stored in preferences outlives the static reset, and register is still
        // expected to have gone out only once.
        openUsMainPage();
        Device.runUntil("the second config", () -> server.calls("prod/client/getconfig").size() == 2);
        assertEquals(1, server.calls("prod/client/register").size());
    }

    @Test
    public void forcedUpdateOffersOnlyTheStoreListing() throws Exception {
        gateway.forcedUpdateVersion = 1;
        openUsMainPage();
        AlertDialog dialog = alert(R.string.commonlib_forced_update_text);
        // Not cancelable and with no visible negative button, the prompt leaves the store as the
        // only way on.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // getNextStartedActivity consumes the intent, so each intent can be checked once.
        Intent store = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("market://details?id=app.fennetia.sdk", store.getDataString());
    }

    @Test
    public void optionalUpdateNotNowAndThenTheAnnouncement() throws Exception {
        gateway.optionalUpdateVersion = 1;
        // Marking the announcement as an optional-update one with an image makes it raise its own
        // prompt after sign-in.
        server.seed.getAsJsonObject("announcement").addProperty("optional_update", true);
        server.seed.getAsJsonObject("announcement").addProperty("image", "spring_sale");
        openUsMainPage();
        AlertDialog dialog = alert(R.string.commonlib_optional_update_text);
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        // "Not now" closes the dialog and starts no activity.
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        // The sign-in's announcement asks the same, and after "not now" shows the announcement itself.
        Device.runUntil("the announcement's update prompt", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof SweetAlertDialog && d.isShowing()));
        // The first SweetAlertDialog shown is taken to be the announcement's prompt.
        Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlertDialog).findFirst().get();
        // The announcement waits until its prompt has been answered.
        assertFalse(announcementShown());
        click(prompt.findViewById(R.id.cancel_button));
        Device.runUntil("the announcement", this::announcementShown);
        // Neither "not now" launched the store.
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }

    @Test
    public void ratePromptFollowsTheConfiguredThresholds() throws Exception {
        // Thresholds of 1 make a single qualifying return enough to ask again, both the first time
        // and after "not now".
        gateway.firstRateAppCount = 1;
        gateway.clickNoRateAppCount = 1;
        openUsMainPage();
        // The thresholds become visible in preferences once the config has been stored.
        Device.runUntil("the stored thresholds", () -> prefs().getInt(key(R.string.pref_key_FirstRateAppCounter), -1) == 1);
        // Back within three minutes: not asked yet.
        page.pause().stop();
        page.restart().resume();
        // The throttle's lastTime is still recent, so this quick return is filtered out.
        assertTrue(alerts(R.string.commonlib_rate_app_text).isEmpty());
        comeBackLater();
        AlertDialog rate = alert(R.string.commonlib_rate_app_text);
        click(rate.getButton(AlertDialog.BUTTON_NEGATIVE));
        // After "not now" the counter starts again: the next return is too soon, the one after asks again.
        comeBackLater();
        // alerts also counts dismissed dialogs, so the count stays at 1 (the first prompt) after
        // the too-soon return and reaches 2 only on the following one.
        assertEquals(1, alerts(R.string.commonlib_rate_app_text).size());
        comeBackLater();
        assertEquals(2, alerts(R.string.commonlib_rate_app_text).size());
    }

    @Test
    public void crossPromotionShowsTheStandInsAppAndLogsItsActions() throws Exception {
        // Restores the campaigns that setUp took away, so this is the only test that gets a
        // promotion.
        gateway.campaigns.addAll(promotions);
        openUsMainPage();
        // Picasso hands the loaded image over in a batch 200 ms later on its own looper, which follows the test clock.
        Device.runUntil("the promotion dialog", () -> {
            // Each poll advances the test clock by 50 ms, so the 200 ms handover takes about four
            // polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only the promotion dialog is expected to carry an ok_button at this point, which
            // tells it apart from other dialogs.
            return ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.ok_button) != null;
        });
        Dialog iaa = ShadowDialog.getLatestDialog();
        TextView ok = iaa.findViewById(R.id.ok_button);
        assertEquals("Get Lucky Wheel", ok.getText().toString());
        click(ok);
        assertFalse(iaa.isShowing());
        // The accept button opens the store listing of the promoted package.
        assertEquals("market://details?id=app.fennetia.luckywheel", shadowOf(page.get()).getNextStartedActivity().getDataString());
        Device.runUntil("the press log", () -> actions().contains("pressButton"));
        // The action log must arrive in exactly this order: load, show, press.
        assertEquals(List.of("loadIAA", "showIAA", "pressButton"), actions());
        assertEquals("lucky_wheel_spring", server.calls("prod/iaastatistics/actionlog").get(0).form.get("iaaName"));
        // The history goes back with the next request, so the same promotion is not offered again.
        page.pause().resume();
        // Pausing and resuming sends the promotion request again; index 1 below is that second
        // request.
        Device.runUntil("the second promotion request", () -> server.calls("prod/client/getiaa").size() == 2);
        // The second request's iaaHistory carries the value recorded after the press.
        assertEquals("71", server.calls("prod/client/getiaa").get(1).form.get("iaaHistory"));
    }

    @Test
    public void deliveredReferrerIsStoredReportedAndSent() throws Exception {
        String referrer = "utm_source=partner&utm_medium=banner&utm_campaign=spring";
        // The store delivers it to the receiver that the manifest declares.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage("app.fennetia.sdk").putExtra("referrer", referrer));
        // Idling runs the receiver, which stores the raw referrer and starts the install report.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(referrer, prefs().getString(key(R.string.pref_key_UTM_String), null));
        Device.runUntil("the install report", () -> !server.calls("prod/client/register").isEmpty());
        StubServer.Call report = server.calls("prod/client/register").get(0);
        // A report started by the referrer says "service" and carries the whole referrer string.
        assertEquals("service", report.form.get("utmFrom"));
        assertEquals(referrer, report.form.get("utmString"));

        openUsMainPage();
        // Waits for the log/send call with event 103 and reads its data field, which must be the
        // raw referrer.
        Device.runUntil("the referrer log", () -> server.calls("log/send").stream().anyMatch(c -> "103".equals(c.form.get("event"))));
        assertEquals(referrer, server.calls("log/send").stream().filter(c -> "103".equals(c.form.get("event")))
                .findFirst().get().form.get("data"));
        // Once sent, the referrer is no longer flagged for sending, so later starts do not send it
        // again.
        assertFalse(FenneTiaPrefs.shouldSendReferrer(page.get()));
        // The log pings carry its UTM fields.
        Device.runUntil("the start ping", () -> !server.calls("sdk/StartMainActivity").isEmpty());
        // The start ping carries the referrer's utm_source, utm_medium and utm_campaign split into
        // separate fields.
        assertTrue(server.calls("sdk/StartMainActivity").stream().anyMatch(c -> "spring".equals(c.form.get("utm_campaign"))
                && "partner".equals(c.form.get("utm_source")) && "banner".equals(c.form.get("utm_medium"))));
        // The report already went out in this process: the start does not repeat it.
        assertEquals(1, server.calls("prod/client/register").size());
    }

    // ---- helpers

    /** Opens the main page through the example host as the US app. */
    private void openUsMainPage() throws Exception {
        // Providers must be in place before the host activity is built.
        Device.installProviders();
        // usApp selects the US variant, and serverUrl points the library at this test's stub.
        Intent intent = new Intent().putExtra("serverUrl", server.serverListUrl()).putExtra("usApp", true);
        ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class, intent).setup().get();
        // The main page is built from the intent the host started, so it receives the host's
        // extras.
        page = Robolectric.buildActivity(MainPageV4Activity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** The user leaves the main page and comes back after more than three minutes. */
    private void comeBackLater() throws Exception {
        page.pause().stop();
        set(RequestThrottle.class, RequestThrottle.getInstance(), "lastTime", new Date(System.currentTimeMillis() - 4 * 60000));
        // lastTime was pushed four minutes into the past first, which clears the three-minute
        // throttle on this resume.
        page.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted, such as dismissals and activity starts, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog alert(int message) throws Exception {
        Device.runUntil("the dialog", () -> !alerts(message).isEmpty());
        List<AlertDialog> found = alerts(message);
        // Returns the newest match, so a prompt shown again yields its latest dialog.
        return found.get(found.size() - 1);
    }

    private List<AlertDialog> alerts(int message) {
        // Dialogs are matched on their message text from the string resource, because the
        // library's dialogs carry no other marker.
        String text = RuntimeEnvironment.getApplication().getString(message);
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).map(d -> (AlertDialog) d)
                .filter(d -> d.findViewById(android.R.id.message) != null
                        && text.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString()))
                .collect(Collectors.toList());
    }

    /** The stand-in's announcement: a dialog whose accept button says its "OK" (the promotion's says "Get Lucky Wheel"). */
    private boolean announcementShown() {
        // SweetAlertDialogs are skipped, so the announcement's update prompt is not mistaken for
        // the announcement itself.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && !(d instanceof SweetAlertDialog)
                && d.findViewById(R.id.ok_button) instanceof TextView
                && "OK".equals(((TextView) d.findViewById(R.id.ok_button)).getText().toString()));
    }

    private List<String> actions() {
        // Lists the logged actions in the order the server received them.
        return server.calls("prod/iaastatistics/actionlog").stream().map(c -> c.form.get("action")).collect(Collectors.toList());
    }

    private static SharedPreferences prefs() {
        // The preference file name comes from a resource, and mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.lib_shared_pref_name), 0);
    }

    private static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Sets a private field by reflection; pass a null target for a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
