/*
 * Exercises the lottery tab of the main page on Robolectric against a StubServer. Each test starts
 * the stub, opens the main page through Device and waits for its first home list. It then clicks
 * the tab bar's buttons and checks the views and the stub's recorded calls. Every wait goes
 * through until, which moves the main looper's clock on in 50 ms steps so that posted work and
 * replies handed to the looper get run. Tests read the stub's seed and its users to know what the
 * tab should show, and one test changes the seed before the tab first loads the box.
 */
package app.fennetia.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.fennetia.example.Device;
import app.fennetia.stub.StubServer;

/** The lottery tab (LeaderboardFragment) shows the present box and opens presents. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTabTest {
    /**
     * Started anew in start() and stopped in stop(), so each test talks to its own stub and its
     * recorded calls start empty.
     */
    private StubServer server;
    /**
     * The main page that start() opened; the tab buttons and the tab's views are looked up on it.
     */
    private MainPageV4Activity main;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        main = Device.openMainPage(server);
        // A home list request means the main page has signed in and built its tabs; clicking a tab
        // button before that would find nothing to switch to.
        until("the home list", () -> !server.calls("deadline_gift/get_list").isEmpty());
    }

    @After
    public void stop() {
        // Without this the stub started for one test would outlive it.
        server.stop();
    }

    @Test
    public void theTabShowsTheBoxAndReloadsItEachTimeItIsShown() throws Exception {
        openLotteryTab();
        // The seeded user holds exactly one ticket, as the ticket test shows by taking
        // tickets.get(0) and then finding the list empty, hence the count of 1.
        assertEquals("You have 1 presents to open", text(R.id.uiFennetia_present_info_text));
        assertEquals("Collect points to open a present", text(R.id.uiFennetia_present_text));
        // With a ticket held, the full-colour box and the finger (the open button) show and the
        // grey overlay is hidden; the ticket test checks the opposite state once the ticket is
        // spent.
        assertEquals(View.VISIBLE, main.findViewById(R.id.uiDeadline_gift_present_present).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.uiDeadline_gift_present_gray).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.uiFennetia_present_finger).getVisibility());

        // Counting loads before the round trip home and back means the wait below passes on
        // exactly one new load, which shows the box reloads each time the tab is shown and not
        // only when it is first created.
        int loads = server.calls("free_gift/get_lottery_info").size();
        main.findViewById(R.id.mainpage_deadline_gift_button_ll).performClick();
        main.findViewById(R.id.mainpage_leaderboard_button_ll).performClick();
        until("the box reloaded", () -> server.calls("free_gift/get_lottery_info").size() == loads + 1);
    }

    @Test
    public void aNewBoxWhosePictureFailsToLoadKeepsOfferingTheHeldPresent() throws Exception {
        // A new box whose picture is gone from the server.
        JsonObject box = server.seed.getAsJsonObject("lottery").getAsJsonObject("box");
        // A config name the device has not seen before marks the box as new, and its picture path
        // points to a file the stub does not serve, so the picture request ends in a failure.
        box.addProperty("config_name", "spring_gift_box");
        box.addProperty("gift_box_pic", "../missing");
        // The first click on the tab in this test, so the first box load already carries the
        // changed seed.
        main.findViewById(R.id.mainpage_leaderboard_button_ll).performClick();
        // Waiting for the picture's request ensures the failed load has been attempted before the
        // count of box loads is taken.
        until("the picture's request", () -> !server.calls("missing.png").isEmpty());
        int loads = server.calls("free_gift/get_lottery_info").size();
        main.findViewById(R.id.mainpage_deadline_gift_button_ll).performClick();
        main.findViewById(R.id.mainpage_leaderboard_button_ll).performClick();
        until("the box reloaded", () -> server.calls("free_gift/get_lottery_info").size() == loads + 1);
        // The looper's uptime clock, which until advances, is used as the reference for the
        // one-second wait.
        long reloaded = SystemClock.uptimeMillis();
        // A second of looper time lets anything the failed load posts with a delay run before the
        // views are checked.
        until("a second later", () -> SystemClock.uptimeMillis() - reloaded >= 1000);
        // The box keeps offering the held present.
        assertEquals(View.VISIBLE, main.findViewById(R.id.uiFennetia_present_info_text).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.uiFennetia_present_finger).getVisibility());
    }

    @Test
    public void openingAPresentUsesATicketAndShowsItsName() throws Exception {
        openLotteryTab();
        // The stub holds only the user that this main page registered, so the first value is that
        // user.
        StubServer.User user = server.users.values().iterator().next();
        int ticket = user.tickets.get(0);

        // The finger is the button that opens a present while a ticket is held.
        main.findViewById(R.id.uiFennetia_present_finger).performClick();
        until("the present dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The open request names the spent ticket in its lid form field, and the stub removes that
        // ticket from the user.
        assertEquals(String.valueOf(ticket), server.calls("free_gift/start_lottery").get(0).form.get("lid"));
        assertTrue(user.tickets.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The home fragment's special entry holds the present that was won; its name must be one
        // of the seeded presents and must match the dialog title.
        String present = main.homeFragment.getSpecialEntry().getName();
        // Wrapping the name in quotes makes it match a whole JSON string in the presents list
        // rather than part of a longer one.
        assertTrue(server.seed.getAsJsonObject("lottery").get("presents").toString().contains("\"" + present + "\""));
        assertEquals("You got: " + present, ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());

        // Closing the dialog reloads the box: no tickets left, so the points show and no open button.
        dialog.findViewById(R.id.confirm_button).performClick();
        // The wait ends once the reloaded box shows the points message, which starts with the
        // number of points still to collect.
        until("the box without tickets", () -> text(R.id.uiFennetia_present_info_text).startsWith("Collect 20"));
        assertEquals(View.GONE, main.findViewById(R.id.uiFennetia_present_finger).getVisibility());
        // The two labels bound the point range the user's points fall in, here 50 to 100.
        assertEquals("100", text(R.id.uiUpperNum));
        assertEquals("50", text(R.id.uiLowerNum));

        // 80 points between 50 and 100: the upper part of the box is grey, the lower part keeps its colour.
        ImageView gray = main.findViewById(R.id.uiDeadline_gift_present_gray);
        assertEquals(View.VISIBLE, gray.getVisibility());
        Bitmap masked = ((BitmapDrawable) gray.getDrawable()).getBitmap();
        Bitmap box = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.uiDeadline_gift_present_present)).getDrawable()).getBitmap();
        // The pixel at (1, 1) lies in the upper part; grey means its red, green and blue differ
        // pairwise by less than 8, so (120, 118, 121) would pass.
        int top = masked.getPixel(1, 1);
        assertTrue(Math.abs(Color.red(top) - Color.green(top)) < 8 && Math.abs(Color.green(top) - Color.blue(top)) < 8);
        // Both pixels sit one column in and two rows above the bottom edge, one from the masked
        // image and one from the plain box at the same spot, so their red and blue must agree
        // within 8.
        int bottom = masked.getPixel(1, masked.getHeight() - 2), original = box.getPixel(1, box.getHeight() - 2);
        assertTrue(Math.abs(Color.red(bottom) - Color.red(original)) < 8 && Math.abs(Color.blue(bottom) - Color.blue(original)) < 8);
    }

    @Test
    public void pullToRefreshReloadsTheBox() throws Exception {
        openLotteryTab();
        int loads = server.calls("free_gift/get_lottery_info").size();
        // The swipe layout lives in the lottery fragment's own view, and requireView fails if that
        // view has not been created yet.
        SwipeRefreshLayout swipe = main.lotteryFragment.requireView().findViewById(R.id.uiSwipeRefreshLayout);
        pull(swipe);
        // Waiting for the spinner to stop as well shows the refresh finished after the new load,
        // and not just that the load was sent.
        until("the box reloaded", () -> server.calls("free_gift/get_lottery_info").size() == loads + 1 && !swipe.isRefreshing());
    }

    /**
     * Opens the lottery tab and waits until its present box has been filled in.
     */
    private void openLotteryTab() throws InterruptedException {
        main.findViewById(R.id.mainpage_leaderboard_button_ll).performClick();
        until("the present box", () -> {
            // The info text can be missing until the fragment's view exists, hence the null check
            // before reading its visibility.
            TextView info = main.findViewById(R.id.uiFennetia_present_info_text);
            return info != null && info.getVisibility() == View.VISIBLE;
        });
    }

    /**
     * Reads a TextView's text on the main page; it throws if the id is not a TextView or is not
     * found.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, with its clock going on, until the condition holds. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // Device.runUntil repeats this check under the given label; each round first moves the
        // looper's clock on 50 ms and runs what falls due.
        Device.runUntil(what, () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Drags a finger down over the layout, as a user pulls to refresh. The widget calls its listener
     * when its spinner's animation ends, which a view learns from being drawn; Robolectric runs the
     * animation without drawing, so the end is told to the spinner view.
     */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // Every event carries the same time, so only the positions tell the layout that a drag
        // happened.
        long time = SystemClock.uptimeMillis();
        // The drag runs down the horizontal middle of the layout.
        float x = layout.getWidth() / 2f;
        // The finger goes down at y = 10 and moves in 30 px steps to y = 900, 30 moves in all,
        // which the check after the lift confirms was enough to start a refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 900; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 900, 0));
        assertTrue("refreshing after the pull", layout.isRefreshing());
        // Half a second of looper time lets the spinner's animation run its course before its end
        // is announced.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // onAnimationEnd is protected on View, so it is reached by reflection and made accessible
        // before it is invoked.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Spinner children are found by simple class name and each one is told its animation
            // ended, which leads the layout to call its refresh listener.
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) animationEnd.invoke(layout.getChildAt(i));
        }
    }
}
