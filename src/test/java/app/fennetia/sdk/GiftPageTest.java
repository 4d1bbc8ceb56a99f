/*
 * Exercises the deadline-gift page that the main page hosts, under Robolectric and against a local
 * HTTP stub: opening it from a hot-list picture or from a deadlineGiftId extra, entering, the
 * entry limit, a closed gift, an unknown gift and claiming an instant win. Tests open the main
 * page with Device.openMainPage or with openMainPageWith, which adds extras to the intent the host
 * starts. Loading and entering go over the network, so they poll with Device.runUntil. page finds
 * the added fragment, openedPage waits until it shows the expected name, and rowPicture finds a
 * list row's picture by its name text. The server's seed and users let tests change a gift's state
 * and read back the recorded entries.
 */
package app.fennetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.fennetia.example.Device;
import app.fennetia.example.ExampleHostActivity;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.stub.StubServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The gift page (DeadlineGiftFragment) as the main page joins it: opening, entering, the claim of an instant gift. */
@RunWith(RobolectricTestRunner.class)
public class GiftPageTest {
    /**
     * A new stub for each test, so recorded calls, users and seed edits start fresh.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hotGiftPictureOpensItsPageAndEnteringRecordsAnEntry() throws Exception {
        MainPageV4Activity main = Device.openMainPage(server);
        // The row only exists once the hot list has loaded and bound it.
        Device.runUntil("the hot list", () -> rowPicture(main, "Headphones") != null);
        rowPicture(main, "Headphones").performClick();
        // openedPage also requires the page's main container to be visible.
        View page = openedPage(main, "Headphones");

        // The info request carries the id of the gift behind the tapped row.
        assertEquals("502", server.calls("deadline_gift/get_info").get(0).form.get("d_gift_id"));
        assertEquals("Open for entry", text(page, R.id.fragment_deadlinegift_status_tv));
        // Before any entry the counter reads "0"; after the entry the reload below turns it into
        // "1".
        assertEquals("0", text(page, R.id.fragment_deadlinegift_entry_counter_tv));
        assertFalse(text(page, R.id.fragment_deadlinegift_deadline_tv).isEmpty());
        assertEquals("Wireless headphones.", text(page, R.id.fragment_deadlinegift_description_body));
        assertEquals("One winner is drawn at the deadline.", text(page, R.id.fragment_deadlinegift_restriction_body));
        // Two pictures in the pager give two indicator circles; these counts have to match.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.fragment_deadlinegift_pictures_viewpager_vp)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.fragment_deadlinegift_gallery_circles_container_ll)).getChildCount());
        // The main page's back button shows while the gift page is open and is hidden again once
        // it pops.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainpage_back_button_iv).getVisibility());

        // Before the first entry the button is enabled and the limit text is hidden.
        assertTrue(page.findViewById(R.id.fragment_deadlinegift_participate_button_tv).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.fragment_deadlinegift_reached_limit_tv).getVisibility());
        page.findViewById(R.id.fragment_deadlinegift_participate_button_tv).performClick();
        SweetAlertDialog done = entryCompleted();
        assertTrue(((TextView) done.findViewById(R.id.dialog_entry_completed_count_tv)).getText().toString().contains("1 entry for Headphones"));
        // iterator().next() takes the only user the server knows, whose entry count for gift 502
        // must now be 1.
        assertEquals(1, (int) server.users.values().iterator().next().entries.get(502));
        Device.runUntil("the page reloaded", () -> "1".equals(text(page, R.id.fragment_deadlinegift_entry_counter_tv)));
        ViewGroup histories = page.findViewById(R.id.fragment_deadlinegift_hunt_histories_container_ll);
        // The history list should grow to two children, and index 1 has to start with the user's
        // nickname.
        Device.runUntil("the hunt history", () -> histories.getChildCount() == 2);
        assertTrue(((TextView) histories.getChildAt(1)).getText().toString().startsWith(server.users.values().iterator().next().nickname));
        done.findViewById(R.id.confirm_button).performClick();

        page.findViewById(R.id.fragment_deadlinegift_product_information_tv).performClick();
        // Product information opens the gift's image URL on the stub server as an intent.
        assertEquals(server.baseUrl() + "img/headphones.png", Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        for (int button : new int[]{R.id.fragment_deadlinegift_giveaway_rules_btn, R.id.fragment_deadlinegift_giveaway_disclaimer_btn}) {
            page.findViewById(button).performClick();
            // Each button shows an AlertDialog; dismissing it makes sure the check for the next
            // button sees a new dialog.
            assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }

        main.findViewById(R.id.mainpage_back_button_iv).performClick();
        // The fragment counts as gone once page() finds no added DeadlineGiftFragment.
        Device.runUntil("the page popped", () -> page(main) == null);
        assertEquals(View.GONE, main.findViewById(R.id.mainpage_back_button_iv).getVisibility());
    }

    @Test
    public void giftIdExtraWithActionEnterEntersAtOnceUpToTheLimit() throws Exception {
        // A limit of 1 means the one entry that ActionEnter makes right away uses up the free
        // entries.
        server.seed.addProperty("free_entry_limit", 1);
        // ActionEnter makes the page enter on its own as soon as it opens, with no tap.
        MainPageV4Activity main = openMainPageWith(new Intent().putExtra("deadlineGiftId", 501).putExtra("ActionEnter", true));
        View page = openedPage(main, "Gift card $10");

        SweetAlertDialog done = entryCompleted();
        assertTrue(((TextView) done.findViewById(R.id.dialog_entry_completed_count_tv)).getText().toString().contains("1 entry for Gift card $10"));
        // Exactly one participate request, so the entry was not repeated.
        assertEquals(1, server.calls("deadline_gift/participate_v2").size());
        // The one free entry is used: the button greys out and the limit text shows.
        Device.runUntil("the limit text", () -> page.findViewById(R.id.fragment_deadlinegift_reached_limit_tv).getVisibility() == View.VISIBLE);
        // With the limit reached, the participate button is disabled.
        assertFalse(page.findViewById(R.id.fragment_deadlinegift_participate_button_tv).isEnabled());
    }

    @Test
    public void entryRulesBasicInformationClosedGiftAndLeavingDuringTheEntry() throws Exception {
        MainPageV4Activity main = openMainPageWith(new Intent().putExtra("deadlineGiftId", 502));
        View page = openedPage(main, "Headphones");
        View enter = page.findViewById(R.id.fragment_deadlinegift_participate_button_tv);

        // Without basic information, a day after the first entry: the info dialog, no entry.
        FenneTiaPrefs.setFirstEnterTime(main, System.currentTimeMillis() - 2 * 86400000L);
        // The first entry was set two days ago and no basic information is stored, so the tap
        // shows the info dialog instead of entering.
        enter.performClick();
        assertEquals("Basic information", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        ShadowDialog.getLatestDialog().dismiss();
        // Setting -1 lets the later taps reach the entry request, which the rest of the test
        // relies on.
        FenneTiaPrefs.setFirstEnterTime(main, -1);

        // The gift closed since the page loaded.
        synchronized (server) {
            // The server is locked because the stub serves on other threads; setting "list" to
            // "end" closes the gift after the page has loaded.
            giftSeed(502).addProperty("list", "end");
        }
        enter.performClick();
        Device.runUntil("the closed dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "Giveaway closed".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        ShadowDialog.getLatestDialog().dismiss();
        // The closed gift recorded no entry.
        assertTrue(server.users.values().iterator().next().entries.isEmpty());

        // Back while the entry is on its way: the entry counts and nothing breaks.
        synchronized (server) {
            // Putting the gift back on the hot list reopens it for entry.
            giftSeed(502).addProperty("list", "hot");
        }
        enter.performClick();
        // Back is pressed right after the tap, while the entry request is still in flight.
        main.onBackPressed();
        entryCompleted();
        // The page has popped, yet the completed dialog still appeared and the server counted the
        // entry.
        assertNull(page(main));
        assertEquals(1, (int) server.users.values().iterator().next().entries.get(502));
    }

    @Test
    public void unknownGiftIdLeavesThePageEmpty() throws Exception {
        MainPageV4Activity main = openMainPageWith(new Intent().putExtra("deadlineGiftId", 999));
        // The page comes up even for an id the server does not know.
        Device.runUntil("the page", () -> page(main) != null && page(main).getView() != null);
        View page = page(main).getView();
        // The progress bar going away signals that the answer has arrived.
        Device.runUntil("the answer", () -> page.findViewById(R.id.fragment_deadlinegift_main_progressbar_pb).getVisibility() == View.GONE);
        assertEquals("999", server.calls("deadline_gift/get_info").get(0).form.get("d_gift_id"));
        // The content stays hidden, so no half-filled page shows.
        assertEquals(View.GONE, page.findViewById(R.id.fragment_deadlinegift_main_container_sv).getVisibility());
        // No dialog about it: the sign-in's dialog is the last one and is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void winnerOfAnInstantGiftClaimsItFromThePage() throws Exception {
        MainPageV4Activity main = openMainPageWith(new Intent().putExtra("deadlineGiftId", 503).putExtra("ActionEnter", true));
        openedPage(main, "Coffee voucher");
        entryCompleted().dismiss();
        // Draws gift 503 on the server and returns the user who won it.
        StubServer.User user = server.draw(503);

        // Back to the home list, and open the gift's page again from its picture.
        main.onBackPressed();
        Device.runUntil("the hot list", () -> page(main) == null && rowPicture(main, "Headphones") != null);
        // Walks up from the picture to the RecyclerView and scrolls to the last item, because only
        // rows that are bound can be found by text.
        View list = rowPicture(main, "Headphones");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        Device.runUntil("the voucher's row", () -> rowPicture(main, "Coffee voucher") != null);
        rowPicture(main, "Coffee voucher").performClick();
        View reopened = openedPage(main, "Coffee voucher");
        // After the draw, the reopened page shows the winners state.
        assertEquals("Winners announced", text(reopened, R.id.fragment_deadlinegift_status_tv));
        ViewGroup winners = reopened.findViewById(R.id.fragment_deadlinegift_winners_ll);
        // The first winner listed is the user who was drawn.
        assertEquals(user.nickname, ((TextView) winners.getChildAt(0)).getText().toString());
        View claim = reopened.findViewById(R.id.fragment_deadlinegift_instant_winner);
        // The instant-win claim is shown to the winner.
        assertEquals(View.VISIBLE, claim.getVisibility());

        claim.performClick();
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
        // that follows can still read it.
        Device.runUntil("the claim", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent link = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The claim opens the stub's code URL for this gift and this user's uid.
        assertEquals(server.baseUrl() + "code/503/" + user.uid, link.getDataString());
        assertEquals("503", server.calls("deadline_gift/get_instant_gift").get(0).form.get("d_gift_id"));
    }

    /** Starts the example host, then the main page with the host's intent plus the given extras. */
    private MainPageV4Activity openMainPageWith(Intent extras) throws Exception {
        Device.installProviders();
        // No usApp extra here, unlike the US-app test.
        Activity host = Robolectric.buildActivity(ExampleHostActivity.class,
                new Intent().putExtra("serverUrl", server.serverListUrl())).setup().get();
        // putExtras merges the given extras into the intent the host started, keeping the host's
        // own extras.
        Intent started = Shadows.shadowOf(host).getNextStartedActivity().putExtras(extras);
        return Robolectric.buildActivity(MainPageV4Activity.class, started).setup().get();
    }

    /**
     * Returns the seed object of the gift with this id, or null; callers change it while holding
     * the server's lock.
     */
    private com.google.gson.JsonObject giftSeed(int id) {
        for (com.google.gson.JsonElement gift : server.seed.getAsJsonArray("gifts")) {
            if (gift.getAsJsonObject().get("id").getAsInt() == id) return gift.getAsJsonObject();
        }
        return null;
    }

    /**
     * Returns the first added DeadlineGiftFragment, or null; isAdded skips fragments that have
     * already been removed.
     */
    private static DeadlineGiftFragment page(MainPageV4Activity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeadlineGiftFragment && f.isAdded()) return (DeadlineGiftFragment) f;
        }
        return null;
    }

    /**
     * Waits until the page is added, has a view and shows this gift's name, so a page still
     * showing another gift is not accepted.
     */
    private static View openedPage(MainPageV4Activity main, String name) throws InterruptedException {
        Device.runUntil("the page of " + name, () -> page(main) != null && page(main).getView() != null
                && name.equals(text(page(main).getView(), R.id.fragment_deadlinegift_name_tv)));
        View page = page(main).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_deadlinegift_main_container_sv).getVisibility());
        return page;
    }

    /**
     * Waits for a SweetAlertDialog that is showing and titled "Entry completed!", then returns it.
     */
    private static SweetAlertDialog entryCompleted() throws InterruptedException {
        Device.runUntil("the entry-completed dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).isShowing()
                && "Entry completed!".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * findViewsWithText matches every view whose text contains the name, so only the row's name
     * view is kept, and the picture is looked up in that view's parent. Rows that are not bound
     * are not found.
     */
    private static View rowPicture(MainPageV4Activity main, String name) {
        ArrayList<View> names = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(names, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : names) {
            if (v.getId() == R.id.listitem_deadline_gift_name_tv) {
                return ((View) v.getParent()).findViewById(R.id.listitem_deadline_gift_main_picture_iv);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
