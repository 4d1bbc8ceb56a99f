/*
 * Covers the main page from the host's first calls to a signed-in screen: initialize and
 * openMainPage, sign-in by registration, by stored password or by stored Facebook id, the tabs,
 * action bar and back rules, onboarding, update prompts, announcements and sign-in failures. Most
 * tests start a StubServer, open the main page through Device and wait with signedIn until
 * homeFragment exists. Later launches use relaunch, which builds a new MainPageV4Activity that
 * signs in from what the earlier launch stored. The stub records each request, so tests check
 * server.calls for a path, and stop() shuts the stub down only when the test started one.
 */
package app.fennetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.fennetia.example.Device;
import app.fennetia.example.ExampleHostActivity;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.sdk.fragment.FaqFragment;
import app.fennetia.sdk.result.GetServerListResult;
import app.fennetia.sdk.style.AccentColor;
import app.fennetia.stub.StubServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The host's calls, MainPageV4Activity's sign-in, its tabs, action bar, back rules and announcements. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Left null by tests that never start a stub, hence the check in stop().
     */
    private StubServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** Runs the main page until sign-in has built its tabs. */
    private static MainPageV4Activity signedIn(MainPageV4Activity main) throws InterruptedException {
        // homeFragment stays null until the sign-in builds the tabs, so its presence marks a
        // finished sign-in.
        Device.runUntil("the main page", () -> main.homeFragment != null);
        return main;
    }

    /** The example host's start against the given server list, after Device.installProviders(). */
    private static MainPageV4Activity hostStart(String serverListUrl) {
        // The example host reads the server list URL from its serverUrl extra and starts the main
        // page; that started intent is used to build the main page, as the system would.
        Activity host = Robolectric.buildActivity(ExampleHostActivity.class, new Intent().putExtra("serverUrl", serverListUrl)).setup().get();
        return Robolectric.buildActivity(MainPageV4Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** A later launch of the main page (the host's openMainPage again, or a push), with the intent's extras. */
    private static MainPageV4Activity relaunch(Intent extras) {
        // The extras are copied onto a new intent aimed at the main page, as a later launch would
        // carry them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageV4Activity.class).putExtras(extras);
        return Robolectric.buildActivity(MainPageV4Activity.class, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        // performClick returns false when no click listener ran, so a button with no handler fails
        // the test here; idling then runs the fragment changes the click posted.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page pushed over the tabs, if any: the shown fragment that is none of the tabs. */
    private static Fragment top(MainPageV4Activity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first shown fragment that is none of the three tabs, or null when only
            // the tabs are there.
            if (!f.isHidden() && f != main.homeFragment && f != main.lotteryFragment && f != main.individualFragment) return f;
        }
        return null;
    }

    private static SweetAlertDialog shownAlert(String content) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Alerts are matched by their content text, because more than one alert can be open at
            // once.
            if (dialog instanceof SweetAlertDialog && dialog.isShowing() && content.equals(((SweetAlertDialog) dialog).getContentText())) {
                return (SweetAlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void secondLaunchLogsInWithTheStoredCredentials() throws Exception {
        server = StubServer.start();
        MainPageV4Activity first = signedIn(Device.openMainPage(server));
        // A first launch with nothing stored registers a new user.
        assertEquals(1, server.calls("user/register_v4").size());
        StubServer.User user = server.users.values().iterator().next();
        assertEquals(user.username, FenneTiaPrefs.getUsername(first));

        // The second launch finds the stored username and password, logs in with them and does not
        // register again.
        MainPageV4Activity second = signedIn(relaunch(new Intent()));
        List<StubServer.Call> logins = server.calls("user/login_v4");
        assertEquals(1, logins.size());
        assertEquals(user.username, logins.get(0).form.get("username"));
        assertEquals(user.password, logins.get(0).form.get("password"));
        assertEquals(1, server.calls("user/register_v4").size());
        assertTrue(second.homeFragment.isAdded() && !second.homeFragment.isHidden());

        // A win since the last sign-in: the next sign-in announces it, once.
        String notice = first.getString(R.string.fennetia_dialog_winner_notice_content);
        assertNull(shownAlert(notice));
        // Giving the user one entry in gift 501 before the draw makes them an entrant, so the next
        // sign-in has a win to announce.
        user.entries.put(501, 1);
        server.draw(501);
        signedIn(relaunch(new Intent()));
        // dismiss throws if the notice is missing, so this line also checks that it was shown.
        shownAlert(notice).dismiss();
        signedIn(relaunch(new Intent()));
        assertNull(shownAlert(notice));
    }

    @Test
    public void storedFacebookCredentialsLogInWithFacebook() throws Exception {
        server = StubServer.start();
        MainPageV4Activity first = signedIn(Device.openMainPage(server));
        // The user connected Facebook (individual page): the server and the device keep the same id and token.
        StubServer.User user = server.users.values().iterator().next();
        // The id and token are derived from the uid so they are unique per user and known on both
        // sides.
        user.facebookId = "fb" + user.uid;
        user.facebookToken = "token" + user.uid;
        // commit writes synchronously, so the relaunch below already finds the Facebook keys in
        // the user information prefs.
        first.getSharedPreferences(FenneTiaPrefs.userInformationPrefsName, 0).edit()
                .putString("FacebookId", user.facebookId).putString("FacebookToken", user.facebookToken).commit();

        MainPageV4Activity second = signedIn(relaunch(new Intent()));
        List<StubServer.Call> logins = server.calls("user/facebook_login_v4");
        assertEquals(1, logins.size());
        assertEquals(user.facebookId, logins.get(0).form.get("facebook_id"));
        // With Facebook keys stored, the password login is not used at all.
        assertTrue(server.calls("user/login_v4").isEmpty());
        assertEquals(user.uid, FenneTiaPrefs.getUserId(second));
    }

    @Test
    public void theHostsCalls() throws Exception {
        // A new process: nothing has initialized the SDK yet, so openMainPage does nothing.
        java.lang.reflect.Field flag = FenneTiaSdk.class.getDeclaredField("initialized");
        flag.setAccessible(true);
        flag.set(null, new AtomicBoolean(false));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FenneTiaSdk.openMainPage(host);
        assertNull(shadowOf(host).getNextStartedActivity());

        // Set before initialize, this id is not kept, as the check after initialize shows.
        FenneTiaSdk.setMoPubInterstitial5thAdUnitId(host, "early");
        AtomicBoolean called = new AtomicBoolean();
        // The callback runs during initialize; the second flag marks the device as a tester and
        // the ad unit id and accent colour are stored.
        FenneTiaSdk.initializeWithServerUrl(host, false, true, "unit-1", () -> called.set(true), null, "A", 0xff00ff00, "http://127.0.0.1:9/list.json");
        assertTrue(called.get());
        assertTrue(FenneTiaPrefs.isInitialized(host));
        assertEquals("http://127.0.0.1:9/list.json", FenneTiaPrefs.getServerListUrl(host));
        assertEquals("unit-1", FenneTiaPrefs.getMoPubInterstitialAdUnitId(host));
        assertTrue(FenneTiaPrefs.isMarkAsTester(host));
        assertEquals(0xff00ff00, AccentColor.getAccentColor());
        assertFalse(FenneTiaPrefs.hasMoPubInterstitial5thAdUnitId(host));
        FenneTiaSdk.setMoPubInterstitial5thAdUnitId(host, "late");
        assertEquals("late", FenneTiaPrefs.getMoPubInterstitial5thAdUnitId(host));

        FenneTiaSdk.openMainPage(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MainPageV4Activity.class.getName(), started.getComponent().getClassName());
        // The main page is opened as a new document.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0);

        // The US app opens the main page for a result.
        FenneTiaSdk.initialize(host, true, false, "unit-1", null, null, "A", 0);
        FenneTiaSdk.openMainPage(host);
        assertEquals(FenneTiaSdk.requestCode, shadowOf(host).getNextStartedActivityForResult().requestCode);

        // The server list: an unlisted country falls back to the default, and the stored code is kept.
        GetServerListResult list = new Gson().fromJson("{\"default\":\"JP\",\"list\":["
                + "{\"country_code\":\"TW\",\"base_url\":\"http://tw/\"},{\"country_code\":\"JP\",\"base_url\":\"http://jp/\"}]}",
                GetServerListResult.class);
        // buildBaseUrlMap maps each country code to its base URL.
        assertEquals("http://jp/", FenneTiaSdk.buildBaseUrlMap(list).get("JP"));
        // The device's country is not in the list, so the default JP is chosen and stored.
        assertEquals("JP", FenneTiaSdk.resolveBaseUrl(host, list));
        GetServerListResult withUs = new Gson().fromJson("{\"default\":\"TW\",\"list\":["
                + "{\"country_code\":\"US\",\"base_url\":\"http://us/\"}]}", GetServerListResult.class);
        // This list's default is TW, yet the answer stays JP because a stored code is kept.
        assertEquals("JP", FenneTiaSdk.resolveBaseUrl(host, withUs));
    }

    /** The onboarding that the main page started, already created. */
    private static PagerActivity onboarding(MainPageV4Activity main) {
        // The main page starts the onboarding as a separate activity; it is built from that
        // intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PagerActivity.class, started).setup().get();
    }

    @Test
    public void theTwAppShowsTheOnboardingUntilFinished() throws Exception {
        server = StubServer.start();
        // The TW application id is the one that shows the onboarding.
        Device.runAs("app.fennetia.tw");
        // Skip closes the onboarding without marking it shown, so the next launch shows it again.
        PagerActivity pager = onboarding(signedIn(Device.openMainPage(server)));
        pager.findViewById(R.id.intro_btn_skip).performClick();
        assertTrue(pager.isFinishing());

        pager = onboarding(signedIn(relaunch(new Intent())));
        ViewPager pages = pager.findViewById(R.id.container);
        // Five pages and one indicator per page.
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) pager.findViewById(R.id.uiIndicator_ll)).getChildCount());
        View next = pager.findViewById(R.id.intro_btn_next);
        View finish = pager.findViewById(R.id.intro_btn_finish);
        // Each next click moves one page on; after four clicks the pager is on index 4, the last
        // page.
        for (int page = 1; page < 5; page++) {
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
            assertEquals(page, pages.getCurrentItem());
        }
        // The last page trades the next button for finish.
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(pager.isFinishing());
        // Only finish marks the onboarding as shown, so the next launch starts no activity.
        assertTrue(FenneTiaPrefs.hasShownOnboarding(pager));

        assertNull(shadowOf(signedIn(relaunch(new Intent()))).getNextStartedActivity());
    }

    @Test
    public void theTabBarSwitchesTabs() throws Exception {
        server = StubServer.start();
        MainPageV4Activity main = signedIn(Device.openMainPage(server));
        // The first theme gives the tab colours the bar paints with.
        ThemeConfig theme = main.themes.get(0);
        View home = main.findViewById(R.id.mainpage_deadline_gift_button_ll);
        View lottery = main.findViewById(R.id.mainpage_leaderboard_button_ll);
        View individual = main.findViewById(R.id.mainpage_individual_button_ll);
        assertEquals(View.VISIBLE, lottery.getVisibility());
        // The winner tab belongs to the JP, TW and main apps only.
        assertEquals(View.GONE, main.findViewById(R.id.mainpage_winner_button_ll).getVisibility());
        // The selected tab's background is the theme's selected colour and the others use its
        // plain tab colour.
        assertEquals(theme.getSelectedTabColor(), ((ColorDrawable) home.getBackground()).getColor());

        click(main, R.id.mainpage_leaderboard_button_ll);
        assertTrue(main.homeFragment.isHidden());
        assertFalse(main.lotteryFragment.isHidden());
        assertEquals(theme.getSelectedTabColor(), ((ColorDrawable) lottery.getBackground()).getColor());
        assertEquals(theme.getTabColor(), ((ColorDrawable) home.getBackground()).getColor());

        click(main, R.id.mainpage_individual_button_ll);
        assertTrue(main.lotteryFragment.isHidden());
        assertFalse(main.individualFragment.isHidden());
        assertEquals(theme.getSelectedTabColor(), ((ColorDrawable) individual.getBackground()).getColor());

        click(main, R.id.mainpage_deadline_gift_button_ll);
        assertTrue(main.individualFragment.isHidden());
        assertFalse(main.homeFragment.isHidden());
        // Back to the home tab, nothing is pushed, so the back button stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.mainpage_back_button_iv).getVisibility());
    }

    @Test
    public void theActionBarAndBackRules() throws Exception {
        server = StubServer.start();
        MainPageV4Activity main = signedIn(Device.openMainPage(server));
        View back = main.findViewById(R.id.mainpage_back_button_iv);
        assertEquals(View.GONE, back.getVisibility());
        // The new-year button stays hidden without the countdown config flag.
        assertEquals(View.GONE, main.findViewById(R.id.mainpage_faq_button_iv_new_year_tab).getVisibility());

        // The help button pushes the FAQ page over the tabs and shows the back button; the back
        // button pops it again.
        click(main, R.id.mainpage_faq_button_iv);
        assertTrue(top(main) instanceof FaqFragment);
        assertEquals(View.VISIBLE, back.getVisibility());
        click(main, R.id.mainpage_back_button_iv);
        assertNull(top(main));
        assertEquals(View.GONE, back.getVisibility());

        // The system back pops a pushed page; while a dialog is marked as showing it asks first.
        click(main, R.id.mainpage_faq_button_iv);
        main.onBackPressed();
        assertNull(top(main));
        // While dialogShowing is true, back shows the scratch-not-complete alert instead of
        // leaving.
        main.dialogShowing = true;
        main.onBackPressed();
        assertEquals(main.getString(R.string.fennetia_dialog_scratch_not_complete_title),
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertFalse(main.isFinishing());
        main.dialogShowing = false;
        // At the root, back closes the main page.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUsAppAsksBeforeLeaving() throws Exception {
        server = StubServer.start();
        MainPageV4Activity main = signedIn(Device.openMainPage(server));
        // The same main page as the US app's (its application id is read on each back press).
        FenneTiaPrefs.setCurrentApplicationId(main, FenneTiaSdk.packagePrefix);

        // A user who never entered gets the no-entry dialog once, then the on-back dialog (at most once in 20 h).
        main.onBackPressed();
        assertEquals(main.getString(R.string.fennetia_dialog_no_enter_title), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        main.onBackPressed();
        assertEquals(main.getString(R.string.fennetia_dialog_on_back_title), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertEquals(1, FenneTiaPrefs.getOnBackShownTimes(main));
        assertFalse(main.isFinishing());
        // After both dialogs have been shown, a third press leaves the page.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theNewYearButtonFollowsTheCountdownFlag() throws Exception {
        server = StubServer.start();
        // This config flag turns on the countdown dialog and the action bar's new-year button.
        server.setConfig("enable_2019_countdown", 1);
        MainPageV4Activity main = signedIn(Device.openMainPage(server));
        // The sign-in shows the countdown once; the action bar's button shows it again.
        Dialog shown = ShadowDialog.getLatestDialog();
        // The countdown dialog is recognised by its row of days.
        assertTrue(shown.isShowing() && shown.findViewById(R.id.dialog_day_row_days_ll) != null);
        shown.dismiss();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainpage_faq_button_iv_new_year_tab).getVisibility());
        click(main, R.id.mainpage_faq_button_iv_new_year_tab);
        Dialog again = ShadowDialog.getLatestDialog();
        // The button builds a new dialog rather than reopening the one the sign-in showed.
        assertTrue(again != shown && again.isShowing());
        assertNotNull(again.findViewById(R.id.dialog_day_row_days_ll));
    }

    @Test
    public void theDeadlineGiftExtraOpensThatGift() throws Exception {
        server = StubServer.start();
        signedIn(Device.openMainPage(server));
        // The first launch creates the user; the relaunch carries deadlineGiftId 502, which pushes
        // the gift page with 502 as its GiftId argument.
        MainPageV4Activity main = signedIn(relaunch(new Intent().putExtra("deadlineGiftId", 502)));
        Fragment page = top(main);
        assertTrue(page instanceof DeadlineGiftFragment);
        assertEquals(502, page.getArguments().getInt("GiftId"));
        Device.runUntil("the gift's info", () -> !server.calls("deadline_gift/get_info").isEmpty());
        // A pushed gift page brings the back button up.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainpage_back_button_iv).getVisibility());
    }

    @Test
    public void aForcedUpdateOnlyOpensTheStore() throws Exception {
        server = StubServer.start();
        // The forced update flag rides on the announcement that the main page loads during
        // start-up.
        server.seed.getAsJsonObject("announcement").addProperty("forced_update", true);
        MainPageV4Activity main = Device.openMainPage(server);
        String forced = main.getString(R.string.commonlib_forced_update_text);
        // The wait is on the prompt, not on signedIn, since the prompt is what the test needs.
        Device.runUntil("the update prompt", () -> shownAlert(forced) != null);
        SweetAlertDialog prompt = shownAlert(forced);
        assertEquals(SweetAlertDialog.WARNING_TYPE, prompt.getAlertType());
        // A forced update offers no cancel button.
        assertEquals(View.GONE, prompt.findViewById(R.id.cancel_button).getVisibility());
        // Back does not dismiss the prompt.
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.confirm_button).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Confirming opens the store page for this package through a market URL.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        // The prompt stays up after opening the store, so the page cannot be used until the
        // update.
        assertTrue(prompt.isShowing());
    }

    @Test
    public void anOptionalUpdateThenTheAnnouncement() throws Exception {
        server = StubServer.start();
        server.seed.getAsJsonObject("announcement").addProperty("optional_update", true);
        server.seed.getAsJsonObject("announcement").addProperty("image", "news");
        MainPageV4Activity main = Device.openMainPage(server);
        String optional = main.getString(R.string.commonlib_optional_update_text);
        Device.runUntil("the update prompt", () -> shownAlert(optional) != null);
        SweetAlertDialog prompt = shownAlert(optional);
        assertEquals(SweetAlertDialog.NORMAL_TYPE, prompt.getAlertType());
        // Taken now so the wait below can tell the announcement from dialogs shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        // "Not now" closes the prompt and brings the announcement, shown once its picture has loaded.
        prompt.findViewById(R.id.cancel_button).performClick();
        assertFalse(prompt.isShowing());
        Device.runUntil("the announcement", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_button) != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog announcement = ShadowDialog.getLatestDialog();
        assertEquals("OK", ((TextView) announcement.findViewById(R.id.ok_button)).getText().toString());
        announcement.findViewById(R.id.ok_button).performClick();
        assertFalse(announcement.isShowing());
    }

    @Test
    public void theImageAnnouncement() throws Exception {
        server = StubServer.start();
        server.seed.getAsJsonObject("announcement").addProperty("image", "news");
        MainPageV4Activity main = signedIn(Device.openMainPage(server));
        Device.runUntil("the announcement", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_button) != null && ShadowDialog.getLatestDialog().isShowing());
        // With only an image in the announcement, neither update prompt appears.
        assertNull(shownAlert(main.getString(R.string.commonlib_forced_update_text)));
        assertNull(shownAlert(main.getString(R.string.commonlib_optional_update_text)));
    }

    @Test
    public void failuresOfTheSignIn() throws Exception {
        // The server list can't be reached: a toast per try, two retries three seconds apart, then "oops".
        server = StubServer.start();
        // Started and then stopped, this stub gives a server list URL that nobody answers.
        StubServer gone = StubServer.start();
        gone.stop();
        // Providers go in before hostStart, which needs them.
        Device.installProviders();
        MainPageV4Activity main = hostStart(gone.serverListUrl());
        String noResponse = main.getString(R.string.fennetia_message_server_no_response);
        // Each try shows the no-response toast; three seconds of looper time bring the next try.
        for (int attempt = 1; attempt <= 2; attempt++) {
            int toasts = attempt;
            Device.runUntil("failure " + attempt, () -> ShadowToast.shownToastCount() >= toasts);
            assertEquals(noResponse, ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // Three failed tries plus the final oops toast make four toasts.
        Device.runUntil("giving up", () -> ShadowToast.shownToastCount() >= 4);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.fennetia_message_oops), ShadowToast.getTextOfLatestToast());
        // The main page never built its tabs.
        assertNull(main.homeFragment);

        // Stored credentials that the server no longer takes: the login fails and the main page isn't built.
        FenneTiaSdk.initializeWithServerUrl(main, false, false, "unit-1", null, null, "A", 0xffff7043, server.serverListUrl());
        MainPageV4Activity first = signedIn(relaunch(new Intent()));
        // Changing the password on the stub makes the stored credentials fail.
        server.users.values().iterator().next().password = "changed";
        MainPageV4Activity second = relaunch(new Intent());
        String failed = first.getString(R.string.fennetia_message_login_failed);
        Device.runUntil("the login failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(second.homeFragment);
        // The failed login is tried once and not retried.
        assertEquals(1, server.calls("user/login_v4").size());
    }
}
