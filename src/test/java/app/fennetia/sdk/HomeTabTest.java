/*
 * Drives the home tab of the main page against a stub server that is started fresh for each test.
 * Each test opens the main page, then taps, scrolls or pulls the gift lists and checks both the
 * views and the requests the stub recorded. The entry flow it covers runs from a row tap through a
 * progress dialog and a participate request to a completed dialog that must be confirmed. The
 * helpers find rows by their visible text and advance the paused main looper's clock, so that
 * posted work and countdowns run.
 */
package app.fennetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.fennetia.example.Device;
import app.fennetia.example.ExampleHostActivity;
import app.fennetia.sdk.adapter.DeadlineGiftListOpenedAdapter;
import app.fennetia.sdk.dialog.ProgressAlertDialog;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.stub.StubServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The home tab as the main page joins it: the hot, closed and winners lists, and entering a hot gift. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Started before and stopped after every test; tests change its seed and config to shape the
     * answers and read its recorded calls to check requests.
     */
    private StubServer server;
    /**
     * Set by openMainPage; every helper that reads views goes through its home fragment, so
     * openMainPage must run first.
     */
    private MainPageV4Activity main;

    @Before
    public void open() throws Exception {
        server = StubServer.start();
    }

    /** The README's start, by a host that marks this device as a tester or not; then the hot list. */
    private void openMainPage(boolean tester) throws Exception {
        // The tester flag has to be stored before the main page is built, so this path builds the
        // host first and then starts the main page from the intent the host launched.
        if (tester) {
            Device.installProviders();
            Activity host = Robolectric.buildActivity(ExampleHostActivity.class,
                    new Intent().putExtra("serverUrl", server.serverListUrl())).setup().get();
            FenneTiaPrefs.setMarkAsTester(host, true);
            main = Robolectric.buildActivity(MainPageV4Activity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        } else {
            main = Device.openMainPage(server);
        }
        // The hot list is ready once its first gift's name shows; tests tap rows right after this
        // and rely on it.
        Device.runUntil("the hot list", () -> main.homeFragment != null && main.homeFragment.getView() != null
                && texts(home()).contains("Gift card $10"));
    }

    @After
    public void close() {
        server.stop();
    }

    @Test
    public void closedAndWinnersTabsListTheirGiftsAndWinnersPageOnScroll() throws Exception {
        openMainPage(false);
        // Adds eight won gifts, ids 311 to 318; with a page size of 6 the winners list must take
        // more than one page.
        for (int id = 311; id <= 318; id++) server.seed.getAsJsonArray("gifts").add(openedGift(id));
        server.seed.addProperty("page_size", 6);
        TabLayout tabs = home().findViewById(R.id.uiTabLayout);

        tabs.getTabAt(1).select();
        Device.runUntil("the closed list", () -> texts(home()).contains("Game console"));
        assertTrue(texts(home()).contains("Smart watch"));

        tabs.getTabAt(2).select();
        Device.runUntil("the winners list", () -> texts(home()).contains("Tablet"));
        // Advances the clock half a second before reading the winners header texts.
        idle(500);
        List<String> shown = texts(home());
        assertTrue(shown.contains("3 winners in the last 7 days"));
        assertTrue(shown.contains("120 winners in total"));
        // Only one winners request so far, so the paging assertion below can count on the fourth
        // list call being the next page.
        assertEquals(1, server.calls("deadline_gift/get_list").stream().filter(c -> c.form.get("list_type").equals("opened")).count());

        // Scrolling to the end of the first page asks for the next one, from the offset that the page returned.
        RecyclerView winners = list(home(), DeadlineGiftListOpenedAdapter.class);
        // A scroll far past any content reaches the list's last row.
        winners.scrollBy(0, 100000);
        // The adapter count settles at 2 + 11 only once the second page has been appended.
        Device.runUntil("the next page", () -> winners.getAdapter().getItemCount() == 2 + 11);
        // The list calls so far are hot, closed, winners and then this one (index 3); its start is
        // 6 because the first page held page_size = 6 gifts.
        assertEquals("6", server.calls("deadline_gift/get_list").get(3).form.get("start"));
    }

    @Test
    public void enteringAHotGiftRecordsTheEntryAndShowsTheCounts() throws Exception {
        // Unlimited entries with the daily mission: the header counts the mission's entries.
        server.setConfig("remote_daily_mission_exp", 1);
        // The config is set before the page opens, so the header reads it on its first load.
        openMainPage(false);
        assertTrue(texts(home()).contains("Enter 5 more times to finish today's mission"));
        // The tap shows the progress dialog before any answer arrives.
        row("Gift card $10").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressAlertDialog);
        Device.runUntil("the entry", () -> !server.calls("deadline_gift/participate_v2").isEmpty());
        // 501 is the id the stub gives the gift card row.
        assertEquals("501", last("deadline_gift/participate_v2").form.get("d_gift_id"));

        // No interstitial loads here; the progress runs out and the entry goes on.
        awaitEntryCompleted();
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Entry completed!", done.getTitleText());
        assertTrue(texts(done.getWindow().getDecorView()).contains("You now have 1 entry for Gift card $10."));
        // The stub counts entries per gift id, so one tap leaves 501 mapped to 1.
        assertEquals(1, (int) user().entries.get(501));
        // The mission header drops from 5 to 4 after one entry.
        assertTrue(texts(home()).contains("Enter 4 more times to finish today's mission"));
        // The first entry on this install starts the day after which the basic information is asked for.
        assertNotEquals(-1, FenneTiaPrefs.getFirstEnterTime(main));

        // Closing the completed dialog lets the row refresh its own entry count.
        done.findViewById(R.id.confirm_button).performClick();
        idle(100);
        assertTrue(texts(row("Gift card $10")).contains("1"));
    }

    @Test
    public void withLimitedEntriesTheHeaderCountsDownToTheNextRefill() throws Exception {
        // Turns on limited entries before the page loads its header.
        server.setConfig("enable_limited_entry", 1);
        openMainPage(false);
        enter("Headphones");
        confirm();
        View header = home().findViewById(R.id.uiEntryInfo_color_ll);
        // One entry is used from the 50, which leaves 29/50, so the stub must start this user at
        // 30.
        assertEquals("29/50 entries left", texts(header).get(0));
        String countdown = texts(header).get(1);
        // texts returns visible text in child order, so index 0 is the count and index 1 is the
        // countdown, which has the form m:ss.
        assertTrue(countdown, countdown.matches("\\d+:\\d\\d until the next free entry"));
        idle(2000);
        // Two seconds on the looper clock must change the countdown text.
        assertNotEquals(countdown, texts(header).get(1));
    }

    @Test
    public void aClosedGiftAndTheEntryLimitStopTheEntry() throws Exception {
        openMainPage(false);
        // The limit and the closed list are set after the page loaded, so the client still shows
        // the gift as open and learns otherwise only from the server.
        server.seed.addProperty("free_entry_limit", 1);
        // A gift that closed since the list was loaded.
        server.seed.getAsJsonArray("gifts").get(0).getAsJsonObject().addProperty("list", "end");
        row("Gift card $10").performClick();
        Device.runUntil("the closed dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "Giveaway closed".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        // The closed answer records no entry.
        assertTrue(user().entries.isEmpty());
        confirm();

        enter("Headphones");
        confirm();
        // With a limit of 1, the one entry on the headphones leaves none.
        assertTrue(texts(home()).contains("0 entries left"));

        // At the limit a tap shows the limit message and asks nothing of the server.
        row("Gift card $10").performClick();
        assertEquals("You have reached today's entry limit.", ShadowToast.getTextOfLatestToast());
        // Two participate calls: the closed gift's attempt and the headphones entry. The third tap
        // adds none.
        assertEquals(2, server.calls("deadline_gift/participate_v2").size());
    }

    @Test
    public void pullToRefreshBringsAHeldTicketThatAsksFirstAndEntersTwice() throws Exception {
        openMainPage(false);
        // The user holds a multiple-entry ticket, as an opened present (free_gift/start_lottery) leaves one.
        Map<String, Object> ticket = new LinkedHashMap<>();
        // Only the ticket's name is set; the stub sends this map back on the next list load.
        ticket.put("name", "Double entry ticket");
        user().specialEntry = ticket;
        // A refresh is needed because the page loaded before the ticket existed.
        pullToRefresh();
        Device.runUntil("the ticket", () -> main.homeFragment.getSpecialEntry() != null);
        // The first load plus the refresh.
        assertEquals(2, server.calls("deadline_gift/get_list").size());

        row("Headphones").performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // A held ticket makes the tap ask before entering.
        assertEquals("Use your ticket?", confirm.getTitleText());
        confirm.findViewById(R.id.confirm_button).performClick();
        Device.runUntil("the entry", () -> !server.calls("deadline_gift/participate_v2").isEmpty());
        awaitEntryCompleted();
        // The ticket doubles the entry, so one tap gives 2 entries.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You now have 2 entries for Headphones."));
        // The ticket is used up on the server and in the fragment alike.
        assertEquals(null, user().specialEntry);
        assertEquals(null, main.homeFragment.getSpecialEntry());
    }

    @Test
    public void theBasicInformationGateAsksOnceAndLetsTheNextTapEnter() throws Exception {
        openMainPage(false);
        // A day after the first entry, a user without basic information is asked for it first.
        FenneTiaPrefs.setFirstEnterTime(main, System.currentTimeMillis() - 2 * 86400000L);
        row("Gift card $10").performClick();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Basic information", ask.getTitleText());
        ((TextView) ask.findViewById(R.id.dialog_basic_info_nickname_et)).setText("Kim");
        ask.findViewById(R.id.dialog_basic_info_female_rb).performClick();
        ((TextView) ask.findViewById(R.id.dialog_basic_info_birth_year_et)).setText("1990");
        ask.findViewById(R.id.confirm_button).performClick();
        // The stored flag is set only after the server accepts the form.
        Device.runUntil("the basic information", () -> FenneTiaPrefs.isSetBasicInformation(main));
        assertEquals("Kim", user().nickname);
        // Answering the gate does not enter the gift; the user must tap again.
        assertTrue(server.calls("deadline_gift/participate_v2").isEmpty());

        row("Gift card $10").performClick();
        Device.runUntil("the entry", () -> !server.calls("deadline_gift/participate_v2").isEmpty());
    }

    @Test
    public void tappingAGiftsPictureOpensItsPage() throws Exception {
        openMainPage(false);
        // Tapping the picture opens the gift page rather than entering the gift.
        row("Headphones").findViewById(R.id.listitem_deadline_gift_main_picture_iv).performClick();
        Device.runUntil("the gift page", () -> !server.calls("deadline_gift/get_info").isEmpty());
        // 502 is the headphones gift's id.
        assertEquals("502", last("deadline_gift/get_info").form.get("d_gift_id"));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DeadlineGiftFragment));
    }

    @Test
    public void aTesterOfTheMainAppEntersPromoCodes() throws Exception {
        // Runs as the main app package, which, together with the tester flag, shows the promo
        // entry.
        Device.runAs("app.fennetia");
        openMainPage(true);
        View enterPromo = home().findViewById(R.id.uiEnterPromo);

        assertEquals("Invalid code", promoCode(enterPromo, "NOPE").getTitleText());
        // A refused code leaves the entry button in place for another try.
        assertEquals(View.VISIBLE, enterPromo.getVisibility());

        assertEquals("Code accepted!", promoCode(enterPromo, "welcome").getTitleText());
        assertEquals(View.GONE, enterPromo.getVisibility());
        // An accepted code raises the stored invitation number to 1 and hides the entry.
        assertEquals(1, FenneTiaPrefs.getInvitationNumber(main));
        assertEquals("welcome", last("user/enter_promo_code").form.get("promo_code"));
    }

    /**
     * Opens the promo dialog, types the code, confirms it and returns the answer dialog once one
     * more promo call is recorded and a new dialog has replaced the one that asked.
     */
    private SweetAlertDialog promoCode(View enterPromo, String code) throws Exception {
        int before = server.calls("user/enter_promo_code").size();
        enterPromo.performClick();
        // Taken right after the click, this is the ask dialog; the wait below uses it to tell the
        // answer dialog apart.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.dialog_promo_code_et)).setText(code);
        ask.findViewById(R.id.confirm_button).performClick();
        Device.runUntil("the answer", () -> ShadowDialog.getLatestDialog() != ask && server.calls("user/enter_promo_code").size() == before + 1);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    // ---- helpers

    private static void confirm() {
        // Needs the latest dialog to have a confirm button, as the completed, closed and ticket
        // dialogs do.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    /**
     * Taps the row, waits for exactly one more participate call, then for the completed dialog,
     * which stays open for the caller to confirm.
     */
    private void enter(String gift) throws Exception {
        int before = server.calls("deadline_gift/participate_v2").size();
        row(gift).performClick();
        Device.runUntil("the entry", () -> server.calls("deadline_gift/participate_v2").size() == before + 1);
        awaitEntryCompleted();
    }

    /** The answer reaches the main looper after the server has it; the progress then runs out. */
    private static void awaitEntryCompleted() throws InterruptedException {
        Device.runUntil("the entry-completed dialog", () -> {
            idle(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog.isShowing() && dialog.findViewById(R.id.confirm_button) != null;
        });
    }

    /** Pulls the list down past the refresh distance and lets it go. */
    private void pullToRefresh() throws Exception {
        ViewGroup swipe = home().findViewById(R.id.uiSwipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 700; y += 30) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        // Lets the refresh spinner's animation run on the looper clock.
        idle(1000);
        // Robolectric runs a view animation without drawing, so the spinner's view never hears that its
        // animation ended, which is when SwipeRefreshLayout calls its listener; the frame's part is played here.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // The spinner child is matched by its simple class name because this code never
            // references its class.
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                Method ended = View.class.getDeclaredMethod("onAnimationEnd");
                ended.setAccessible(true);
                // Invokes View's onAnimationEnd by reflection, which makes the layout call its
                // refresh listener.
                ended.invoke(swipe.getChildAt(i));
            }
        }
    }

    private StubServer.User user() {
        // Takes the first user the stub holds; these tests open the page with one user only.
        return server.users.values().iterator().next();
    }

    private StubServer.Call last(String path) {
        List<StubServer.Call> calls = server.calls(path);
        // Needs at least one recorded call on the path.
        return calls.get(calls.size() - 1);
    }

    private View home() {
        // requireView throws if the home fragment has no view yet.
        return main.homeFragment.requireView();
    }

    /** The hot list's row that shows this gift. */
    private View row(String gift) {
        // Only the rows the hot list has laid out are searched, so an off-screen gift is not
        // found.
        RecyclerView hot = list(home(), app.fennetia.sdk.adapter.DeadlineGiftListHotAdapter.class);
        for (int i = 0; i < hot.getChildCount(); i++) {
            if (texts(hot.getChildAt(i)).contains(gift)) return hot.getChildAt(i);
        }
        // The failure message lists every visible text of the list to show what was there.
        throw new AssertionError("no row for " + gift + " in " + texts(hot));
    }

    /**
     * Builds a won gift in the shape the stub's seed uses for the "opened" list, with a negative
     * days_left and one lucky user.
     */
    private static JsonObject openedGift(int id) {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", id);
        gift.addProperty("list", "opened");
        gift.addProperty("name", "Prize " + id);
        gift.addProperty("picture", "prize");
        gift.addProperty("days_left", -20);
        gift.addProperty("status", 3);
        JsonArray lucky = new JsonArray();
        lucky.add("Dee");
        gift.add("lucky_users", lucky);
        gift.addProperty("description", "A prize.");
        gift.addProperty("rule", "Won.");
        return gift;
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter has the given class, in child
     * order; returns null if there is none.
     */
    private static RecyclerView list(View v, Class<?> adapter) {
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) v).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock and runs every task that falls due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> texts(View v) {
        List<String> found = new ArrayList<>();
        // A view that is not visible adds nothing, nor do its children, so texts in hidden parts
        // of the screen never match.
        if (v.getVisibility() != View.VISIBLE) return found;
        if (v instanceof TextView) found.add(((TextView) v).getText().toString());
        // Children are visited in order, so the list keeps screen order; the tests index into it
        // by that order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return found;
    }
}
