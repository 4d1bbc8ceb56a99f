/*
 * Tests the SDK's push handling with OneSignal result objects built by hand, and its local
 * reminders through Robolectric's alarm and notification shadows.
 * FenneTiaSdk.handleNotificationOpened and handleNotificationReceived get the application and a
 * result whose payload's additionalData is the JSON under test. The tests then read the intents
 * started, what FenneTiaPrefs stored, and the static lists that Crashlytics and OneSignal record
 * into. Those lists outlive a test, so setUp clears them first, and Device.installProviders has to
 * run before anything builds a Retrofit client. Some tests sign in through Device to initialize
 * the SDK; others call initializeWithServerUrl directly to compare behaviour before and after
 * initialization.
 */
package app.fennetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.fennetia.example.Device;
import app.fennetia.sdk.notification.ComeBackToRouletteNotificationPublisher;
import app.fennetia.sdk.notification.FullEnergyNotificationPublisher;
import app.fennetia.stub.StubServer;

/** The OneSignal hooks, the refill reminder and the two roulette publishers. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private StubServer server;
    /**
     * The Robolectric application, used both as the context passed to the SDK and as the place
     * where started activities are recorded.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Device.installProviders(); // Device first: Retrofit picks its platform once, by the VM name that Device sets
        // Tests read get(0) of the logged exceptions and compare the cancelled ids as whole lists,
        // so entries left over from an earlier test would break them.
        Crashlytics.loggedExceptions.clear();
        OneSignal.cancelledNotifications.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openedPushOpensTheGiftPageOfItsDeadlineGift() throws Exception {
        // Opening the main page signs in and initializes the SDK; finishing it means the push must
        // start a new main page.
        Device.openMainPage(server).finish();
        // ActionTaken with the ActionEnter id stands for a press on the push's enter button, not a
        // tap on its body.
        assertTrue(FenneTiaSdk.handleNotificationOpened(app,
                opened("{\"FenneTia\":1,\"giftId\":7,\"deadlineGiftId\":501}", OSNotificationAction.ActionType.ActionTaken, "ActionEnter")));

        // The data's giftId and deadlineGiftId become int extras on the started intent, and the
        // pressed button becomes a true boolean extra named after its id.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPageV4Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("giftId", -1));
        assertEquals(501, started.getIntExtra("deadlineGiftId", -1));
        assertTrue(started.getBooleanExtra("ActionEnter", false));

        // The main page is built from the started intent, as the system would after the push was
        // opened.
        MainPageV4Activity main = Robolectric.buildActivity(MainPageV4Activity.class, started).setup().get();
        Device.runUntil("the gift page", () -> {
            TextView name = main.findViewById(R.id.fragment_deadlinegift_name_tv);
            return name != null && name.getText().toString().equals("Gift card $10");
        });
        // The gift page asks the stub for the gift named by the push's deadlineGiftId, sent as the
        // d_gift_id form field.
        assertEquals("501", server.calls("deadline_gift/get_info").get(0).form.get("d_gift_id"));
        // The push's enter button enters at once.
        Device.runUntil("the entry", () -> server.calls("deadline_gift/participate_v2").size() == 1);
    }

    @Test
    public void openedPushIsClaimedByTheRuleAndStartsOnlyOnceInitialized() throws Exception {
        // Before initialize: claimed, the exception is logged and nothing starts.
        assertTrue(FenneTiaSdk.handleNotificationOpened(app, opened("{\"FenneTia\":1,\"deadlineGiftId\":501}", OSNotificationAction.ActionType.Opened, null)));
        // The exception's message names the hook that ran before initialize.
        assertEquals("FenneTia SDK not initialized before notificationOpened", Crashlytics.loggedExceptions.get(0).getMessage());
        assertNull(shadowOf(app).getNextStartedActivity());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments, as theHostsCalls in StartTest reads them back, are the host activity, the
        // US-app flag, the tester flag, the interstitial ad unit id, a callback, an unused null, a
        // string, the accent colour and the server list URL.
        FenneTiaSdk.initializeWithServerUrl(host, false, false, "unit", null, null, "A", 0xffff7043, server.serverListUrl());
        // Another app's push (no FenneTia in its data, or no data) is left to the host.
        assertFalse(FenneTiaSdk.handleNotificationOpened(app, opened("{\"deadlineGiftId\":501}", OSNotificationAction.ActionType.Opened, null)));
        assertFalse(FenneTiaSdk.handleNotificationOpened(app, opened(null, OSNotificationAction.ActionType.Opened, null)));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Ours without ids, body tapped: the main page with no extras.
        assertTrue(FenneTiaSdk.handleNotificationOpened(app, opened("{\"FenneTia\":1,\"giftId\":\"x\"}", OSNotificationAction.ActionType.Opened, "ActionEnter")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPageV4Activity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getExtras() == null || started.getExtras().isEmpty());
        // The flags are compared whole, so any extra flag on the intent would fail this.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());

        // The US app claims every push, even one without data.
        FenneTiaSdk.initializeWithServerUrl(host, true, false, "unit", null, null, "A", 0xffff7043, server.serverListUrl());
        assertTrue(FenneTiaSdk.handleNotificationOpened(app, opened(null, OSNotificationAction.ActionType.Opened, null)));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void receivedHelpersLetterShowsOnTheNextMainPageWithinFiveHours() throws Exception {
        Device.openMainPage(server);
        // The letter's picture comes from the stub, and its word is the text the letter dialog has
        // to show.
        String letter = "{\"FenneTia\":1,\"type\":\"helpers_letter\",\"helpers_letter_url\":\"" + server.baseUrl()
                + "img/letter.png\",\"helpers_letter_word\":\"Thanks for playing!\"}";
        // 11 is the notification's id, stored under the payload's type so a later push of the same
        // type can cancel it.
        assertTrue(FenneTiaSdk.handleNotificationReceived(app, received(letter), 11));
        assertEquals(11, FenneTiaPrefs.getOneSignalSetInt(app, "helpers_letter"));

        // Six hours later the letter is out of its window.
        FenneTiaPrefs.setHelpersLetterTimeStamp(app, System.currentTimeMillis() - 6 * 3600 * 1000L);
        // Counting home lists before the launch makes signIn wait for this main page's sign-in
        // rather than the earlier one.
        int lists = server.calls("deadline_gift/get_list").size();
        Device.openMainPage(server);
        signIn(lists);
        assertNull(letterDialog());

        // A new letter cancels the earlier notification and shows on the next main page.
        assertTrue(FenneTiaSdk.handleNotificationReceived(app, received(letter), 12));
        assertEquals(List.of(11), OneSignal.cancelledNotifications);
        assertEquals(12, FenneTiaPrefs.getOneSignalSetInt(app, "helpers_letter"));
        Device.openMainPage(server);
        Device.runUntil("the letter", () -> letterDialog() != null);
        assertEquals("Thanks for playing!", ((TextView) letterDialog().findViewById(R.id.dialog_image_text_tv)).getText().toString());
        // Showing the letter records that it was shown, so it does not come back on later
        // launches.
        assertTrue(FenneTiaPrefs.hasShownHelpersLetter(app));
    }

    @Test
    public void receivedPushStoresOnlyWhatPrecedesAMissingField() throws Exception {
        // The payload has a URL but no helpers_letter_word, so storing stops after the URL.
        String partial = "{\"FenneTia\":1,\"type\":\"helpers_letter\",\"helpers_letter_url\":\"u\"}";
        // Before initialize: logged, nothing stored.
        assertTrue(FenneTiaSdk.handleNotificationReceived(app, received(partial), 21));
        assertEquals("FenneTia SDK not initialized before onNotificationProcessing", Crashlytics.loggedExceptions.get(0).getMessage());
        // Before initialize nothing is stored, so the URL reads back as empty.
        assertEquals("", FenneTiaPrefs.getHelpersLetterUrl(app));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FenneTiaSdk.initializeWithServerUrl(host, false, false, "unit", null, null, "A", 0xffff7043, server.serverListUrl());
        // The missing word skips the time stamp and the id.
        assertTrue(FenneTiaSdk.handleNotificationReceived(app, received(partial), 21));
        assertEquals("u", FenneTiaPrefs.getHelpersLetterUrl(app));
        // Zero for both the time stamp and the stored id shows that neither was written once the
        // word was found missing.
        assertEquals(0, FenneTiaPrefs.getHelpersLetterTimeStamp(app));
        assertEquals(0, FenneTiaPrefs.getOneSignalSetInt(app, "helpers_letter"));
        // Another type only keeps one notification, and another app's push is not ours.
        FenneTiaSdk.handleNotificationReceived(app, received("{\"FenneTia\":1,\"type\":\"gift\"}"), 31);
        FenneTiaSdk.handleNotificationReceived(app, received("{\"FenneTia\":1,\"type\":\"gift\"}"), 32);
        assertFalse(FenneTiaSdk.handleNotificationReceived(app, received("{\"type\":\"gift\"}"), 33));
        assertEquals(List.of(31), OneSignal.cancelledNotifications);
        assertEquals(32, FenneTiaPrefs.getOneSignalSetInt(app, "gift"));
    }

    @Test
    public void refillReminderIsScheduledAndPostsItsNotification() throws Exception {
        // With this config flag set, the sign-in is expected to schedule the refill reminders
        // checked below.
        server.setConfig("enable_limited_entry", 1);
        Device.openMainPage(server);
        // No home list has been requested yet in this test, so any list counts as the sign-in.
        signIn(0);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm first = scheduled.get(0), second = scheduled.get(1);
        // The shadow does not promise an order, so the two alarms are swapped to put request code
        // 1 first.
        if (shadowOf(first.operation).getRequestCode() == 2) { first = scheduled.get(1); second = scheduled.get(0); }
        assertEquals(1, shadowOf(first.operation).getRequestCode());
        assertEquals(2, shadowOf(second.operation).getRequestCode());
        // The two reminders fire exactly one day apart, 86,400,000 ms.
        assertEquals(24 * 3600 * 1000L, second.triggerAtTime - first.triggerAtTime);
        assertEquals(AlertReceiver.class.getName(), shadowOf(first.operation).getSavedIntent().getComponent().getClassName());

        // Firing the first alarm's PendingIntent sends its broadcast to AlertReceiver, and idling
        // the looper delivers it.
        first.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The refill reminder is posted under notification id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Fennetia_05", notification.getChannelId());
        // Posting the notification also created its channel.
        assertNotNull(manager.getNotificationChannel("Fennetia_05"));
        assertEquals(app.getString(R.string.fennetia_refill_complete_push_title), shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.fennetia_refill_complete_push_content), shadowOf(notification).getContentText().toString());
        assertTapOpensMainPage(notification);
    }

    @Test
    public void eachPublisherPostsItsNotificationOnItsBroadcast() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each publisher is a receiver addressed by class; idling the main looper delivers both
        // broadcasts.
        app.sendBroadcast(new Intent(app, ComeBackToRouletteNotificationPublisher.class));
        app.sendBroadcast(new Intent(app, FullEnergyNotificationPublisher.class));
        shadowOf(Looper.getMainLooper()).idle();

        // The notification ids each publisher posts under, as the shadow records them.
        Notification roulette = shadowOf(manager).getNotification(6669487);
        Notification energy = shadowOf(manager).getNotification(66669527);
        assertEquals("✨Time to Spin the Wheel!✨", shadowOf(roulette).getContentTitle().toString());
        assertEquals("Your Energy Is Full!⚡⚡⚡", shadowOf(energy).getContentTitle().toString());
        for (Notification notification : new Notification[] {roulette, energy}) {
            assertEquals("Fennetia_05", notification.getChannelId());
            // Both taps open the main page with the roulette extra set to true.
            assertTrue(assertTapOpensMainPage(notification).getBooleanExtra("roulette", false));
        }
    }

    /**
     * Sends a notification's tap intent, runs the looper so the activity start is recorded, checks
     * it targets the main page and returns the intent for further checks.
     */
    private Intent assertTapOpensMainPage(Notification notification) throws Exception {
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPageV4Activity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Waits until the main page has signed in and set itself up. */
    private void signIn(int before) throws Exception {
        // before is the home list count taken before the launch, so only a newer request ends the
        // wait.
        Device.runUntil("the home list", () -> server.calls("deadline_gift/get_list").size() > before);
    }

    /**
     * The letter dialog is the first showing dialog that has the image-text view; null means none
     * is on screen.
     */
    private static Dialog letterDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_image_text_tv) != null) return dialog;
        }
        return null;
    }

    /**
     * Builds an open result whose action carries the given type and button id; a null data gives a
     * payload with no additional data.
     */
    private static OSNotificationOpenResult opened(String data, OSNotificationAction.ActionType type, String actionId) throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = payload(data);
        result.action = new OSNotificationAction();
        result.action.type = type;
        result.action.actionID = actionId;
        return result;
    }

    /**
     * Builds a received result that carries only a payload, which is all the receive hook reads
     * here.
     */
    private static OSNotificationReceivedResult received(String data) throws Exception {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = payload(data);
        return result;
    }

    private static OSNotificationPayload payload(String data) throws Exception {
        OSNotificationPayload payload = new OSNotificationPayload();
        // A null data string leaves additionalData null, standing for a push that carries no data
        // at all.
        payload.additionalData = data == null ? null : new JSONObject(data);
        return payload;
    }
}
