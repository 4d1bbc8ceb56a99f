/*
 * Robolectric tests for the winner tab of the main page, run against a StubServer that records
 * every call it gets. Each test opens the main page as a given package with openAs, switches tabs
 * with openWinnerTab, then checks the rows, the dialogs, pull-to-refresh, the visit log, or
 * whether the tab is shown at all. Most waits compare server.calls(path) counts taken before an
 * action with counts after it, so actions must follow the order openAs, openWinnerTab, then the
 * action being tested.
 */
package app.fennetia.sdk;

import static app.fennetia.sdk.LotteryTabTest.pull;
import static app.fennetia.sdk.LotteryTabTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.fennetia.example.Device;
import app.fennetia.stub.StubServer;

/** The winner tab, WinnerV4JpFragment in the JP app and WinnerV4Fragment in the main app (and TW). */
@RunWith(RobolectricTestRunner.class)
public class WinnerTabTest {
    /**
     * A new server is started for each test in start and stopped in stop, so recorded calls never
     * carry over between tests.
     */
    private StubServer server;
    private MainPageV4Activity main;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the main page as the app with that package, installed as the SDK's package is. */
    private void openAs(String packageName) throws Exception {
        Device.runAs(packageName);
        // The count is taken before opening, so the wait needs a new home-list call; a second
        // openAs in the same test (see the remote-flag test) would otherwise pass at once on the
        // first page's calls.
        int lists = server.calls("deadline_gift/get_list").size();
        main = Device.openMainPage(server);
        until("the home list", () -> server.calls("deadline_gift/get_list").size() > lists);
    }

    /** Switches to the winner tab and waits until its list shows the cover and n comments. */
    private RecyclerView openWinnerTab(int listId, int n) throws InterruptedException {
        // Asserting visibility first makes a hidden tab fail here, rather than clicking a view
        // that is gone and then timing out in the wait.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainpage_winner_button_ll).getVisibility());
        main.findViewById(R.id.mainpage_winner_button_ll).performClick();
        RecyclerView list = main.findViewById(listId);
        // Position 0 is the cover row, so n comments give n + 1 items; the child check waits until
        // rows are laid out, for example n = 2 needs at least two children (cover and first
        // comment), and n = 0 needs just the cover.
        until("the comments", () -> list.getAdapter().getItemCount() == n + 1 && list.getChildCount() > Math.min(n, 1));
        return list;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * lacks it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void jpAppListsTheWinnersComments() throws Exception {
        openAs("app.fennetia.jp");
        RecyclerView list = openWinnerTab(R.id.fragment_winner_rv, 2);
        View cover = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Messages from our winners", text(cover, R.id.listitem_winner_comment_subtitle_tv));

        View ann = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Ann\nTokyo", text(ann, R.id.listitem_winner_comment_nickname_tv));
        assertEquals("Tablet  ★★★★★", text(ann, R.id.listitem_winner_comment_giftname_tv));
        assertEquals("01/02", text(ann, R.id.listitem_winner_opened_date_tv));
        assertEquals("01/09", text(ann, R.id.listitem_winner_deliver_date_tv));
        // The row shows the body cut short with an ellipsis; the full text appears only in the
        // read-more dialog checked in the next test.
        assertEquals("It arrived quickly, thank you! The tablet works well and my kids use ...",
                text(ann, R.id.listitem_winner_comment_body_tv));
        assertEquals(View.VISIBLE, ann.findViewById(R.id.uiHyperText).getVisibility());
        // Ann has the read-more link but no photo, while Bob at position 2 has a photo; the next
        // test uses both.
        assertEquals(View.GONE, ann.findViewById(R.id.uiOpenCameraPhoto).getVisibility());
        // The hint stays hidden while there are comments; an empty list shows it, as the refresh
        // test checks.
        assertEquals(View.GONE, main.findViewById(R.id.fragment_winner_hint_tv).getVisibility());
    }

    @Test
    public void readMoreAndPictureOpenTheirDialogs() throws Exception {
        openAs("app.fennetia.jp");
        RecyclerView list = openWinnerTab(R.id.fragment_winner_rv, 2);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.uiHyperText).performClick();
        // getLatestDialog returns the dialog shown most recently, here the read-more dialog.
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("It arrived quickly, thank you! The tablet works well and my kids use it every day for school.",
                ((TextView) more.findViewById(R.id.content_text)).getText().toString());

        // Bob's row may not be laid out yet, and findViewHolderForAdapterPosition gives null for
        // rows without a bound holder, hence the scroll and wait.
        list.scrollToPosition(2);
        until("Bob's row", () -> list.findViewHolderForAdapterPosition(2) != null);
        View bob = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, bob.findViewById(R.id.uiOpenCameraPhoto).getVisibility());
        bob.findViewById(R.id.uiOpenCameraPhoto).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        // Comparing with the first dialog proves the photo click opened a second one instead of
        // reusing the read-more dialog.
        assertTrue(picture != more && picture.isShowing());
        assertNotNull(picture.findViewById(R.id.dialog_image_text_iv));
    }

    @Test
    public void pullToRefreshReloadsAndAnEmptyListShowsTheHint() throws Exception {
        openAs("app.fennetia.jp");
        RecyclerView list = openWinnerTab(R.id.fragment_winner_rv, 2);
        int loads = server.calls("winner/get_comments").size();
        // After this the next comments load is expected to return no comments, as the wait below
        // checks.
        server.seed.add("comments", new JsonArray());
        pull(main.findViewById(R.id.fragment_winner_refresh_layout_srl));
        // Exactly one more load must happen, and only the cover row (1 item) may remain.
        until("the empty list", () -> server.calls("winner/get_comments").size() == loads + 1 && list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_winner_hint_tv).getVisibility());
        assertTrue(!((SwipeRefreshLayout) main.findViewById(R.id.fragment_winner_refresh_layout_srl)).isRefreshing());
    }

    @Test
    public void hidingTheTabSendsTheVisitLog() throws Exception {
        openAs("app.fennetia.jp");
        RecyclerView list = openWinnerTab(R.id.fragment_winner_rv, 2);
        View header = main.findViewById(R.id.mainpage_action_bar_rl);
        // Scrolling 5000 pixels goes well past two rows, so the list reaches its end; this should
        // make the header slide up and the log report scrolled=true and saw_bottom=true.
        list.scrollBy(0, 5000);
        assertTrue("the header slid up", header.getY() < 0);

        // Switching to the deadline gift tab hides the winner tab, which is what sends the visit
        // log.
        main.findViewById(R.id.mainpage_deadline_gift_button_ll).performClick();
        until("the visit log", () -> !server.calls("log/send").isEmpty());
        StubServer.Call log = server.calls("log/send").get(0);
        assertEquals("1300", log.form.get("event"));
        // The data is passed as the failure message, so a mismatch shows the actual string.
        assertTrue(log.form.get("data"), log.form.get("data").matches("duration=\\d+&scrolled=true&saw_bottom=true"));
    }

    @Test
    public void mainAppWinnerTabListsTheCommentsAndLogsTheVisit() throws Exception {
        openAs("app.fennetia");
        // The main app uses a different list view id than the JP app, but the same row layout ids.
        RecyclerView list = openWinnerTab(R.id.fragment_winner_list_lv, 2);
        View ann = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Ann\nTokyo", text(ann, R.id.listitem_winner_comment_nickname_tv));

        main.findViewById(R.id.mainpage_deadline_gift_button_ll).performClick();
        until("the visit log", () -> !server.calls("log/send").isEmpty());
        assertEquals("1300", server.calls("log/send").get(0).form.get("event"));
        // Nothing was scrolled here, so both flags must be false.
        assertTrue(server.calls("log/send").get(0).form.get("data").matches("duration=\\d+&scrolled=false&saw_bottom=false"));
    }

    @Test
    public void theTabIsOnlyForTheFamilyAppsWithTheRemoteFlag() throws Exception {
        // The SDK's own package never shows the tab.
        openAs("app.fennetia.sdk");
        assertEquals(View.GONE, main.findViewById(R.id.mainpage_winner_button_ll).getVisibility());

        // The flag is set before opening, so the new page reads it; with 0 even the JP app hides
        // the tab.
        server.setConfig("enable_winner_tab", 0);
        openAs("app.fennetia.jp");
        assertEquals(View.GONE, main.findViewById(R.id.mainpage_winner_button_ll).getVisibility());
    }
}
