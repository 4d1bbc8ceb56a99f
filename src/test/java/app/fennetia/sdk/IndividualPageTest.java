/*
 * Exercises the individual ("Me") tab of the main page against a fresh stub server per test. A
 * test opens the tab and taps its menu rows, which are found by their titles. It then waits for
 * the fragment or dialog that opens, fills or taps it and checks the views, the stub's recorded
 * calls and the stored preferences. The Facebook tests hand a login result to the main page as
 * Facebook's login screen would, then follow the check and connect dialogs. The usApp system
 * property chooses the app variant for a test and is cleared after each one.
 */
package app.fennetia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.fennetia.example.Device;
import app.fennetia.sdk.fragment.FaqFragment;
import app.fennetia.sdk.fragment.HuntHistoryV4Fragment;
import app.fennetia.sdk.fragment.LuckyHistoryFragment;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.sdk.redeem.RedeemPrizeDialog;
import app.fennetia.stub.StubServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The individual ("Me") tab as the main page joins it: profile, menu rows, histories, FAQ and Facebook. */
@RunWith(RobolectricTestRunner.class)
public class IndividualPageTest {
    /**
     * Started fresh per test; tests seed its users, entries, draws and Facebook tokens and read
     * back its recorded calls.
     */
    StubServer server;
    /**
     * Reassigned by each openIndividualTab, including the second start in the Facebook test.
     */
    MainPageV4Activity main;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stop() {
        // Clears the variant property so one test's choice does not carry into the next.
        System.clearProperty("usApp");
        server.stop();
    }

    /** Opens the main page (the US app when asked) and switches to the individual tab once its menu is drawn. */
    void openIndividualTab(boolean usApp) throws Exception {
        // Must be set before the main page is built, since it selects the variant the page starts
        // as.
        System.setProperty("usApp", String.valueOf(usApp));
        main = Device.openMainPage(server);
        Device.runUntil("the tabs", () -> main.individualFragment != null && main.individualFragment.getView() != null);
        // The tab's fragment exists before it is shown; the click switches to it, and the menu
        // appears once the FAQ row is present.
        main.findViewById(R.id.mainpage_individual_button_ll).performClick();
        Device.runUntil("the menu", () -> row("FAQ") != null);
    }

    /**
     * Matches a menu row by its exact title and returns null if there is none, so it can serve as
     * a wait condition.
     */
    View row(String title) {
        ViewGroup list = main.individualFragment.getView().findViewById(R.id.fragment_individualpage_list_ll);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.listitem_individualpage_button_description_tv);
            if (text != null && text.getText().toString().equals(title)) return list.getChildAt(i);
        }
        return null;
    }

    <T extends Fragment> T shown(Class<T> type) throws Exception {
        // Waits until a visible fragment of this type is attached, then returns that instance.
        Device.runUntil(type.getSimpleName(), () -> find(type) != null);
        return find(type);
    }

    <T extends Fragment> T find(Class<T> type) {
        // Hidden fragments are skipped, so a fragment left in the back stack does not count.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.isVisible()) return type.cast(f);
        return null;
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The SweetAlertDialog on screen, once it shows. */
    SweetAlertDialog latestSweetDialog(String what) throws Exception {
        // Waits for a dialog that is showing, so a dismissed dialog from an earlier step is not
        // taken for the new one.
        Device.runUntil(what, () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    StubServer.User user() {
        // The first user the stub holds, which is the registered user; refusedNicknamesAreNotSaved
        // adds another under key 1.
        return server.users.values().iterator().next();
    }

    @Test
    public void profileHeaderShowsNicknameAndCopiesUsername() throws Exception {
        openIndividualTab(false);
        View page = main.individualFragment.getView();
        assertEquals(user().nickname, text(page, R.id.fragment_individualpage_nickname_tv));
        // Picasso fits the avatar once the header is laid out: frames need the clock to move.
        Device.runUntil("the avatar", () -> {
            // Each poll moves the clock 50 ms so layout frames run, and the avatar loads once the
            // header has been laid out.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return page.findViewById(R.id.fragment_individualpage_avatar_loading_iv).getVisibility() == View.GONE;
        });

        page.findViewById(R.id.fragment_copy_username_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button copies the username itself into the clipboard's first item.
        assertEquals(user().username, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Username copied", ShadowToast.getTextOfLatestToast());

        // A tap on the avatar shows the username under the header.
        page.findViewById(R.id.fragment_individualpage_avatar_civ).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_individualpage_username_tv).getVisibility());
        assertEquals(user().username, text(page, R.id.fragment_individualpage_username_tv));
    }

    SweetAlertDialog openBasicInformation() throws Exception {
        row("Basic information").performClick();
        // On a second open the earlier call already satisfies the first half of this check, so the
        // wait below, which needs a dialog that is showing, is what holds.
        Device.runUntil("the basic information", () -> !server.calls("user/get_basic_information_v2").isEmpty()
                && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return latestSweetDialog("the basic information dialog");
    }

    void fill(Dialog dialog, String nickname) {
        ((EditText) dialog.findViewById(R.id.dialog_basic_info_nickname_et)).setText(nickname);
        dialog.findViewById(R.id.dialog_basic_info_female_rb).performClick();
        ((EditText) dialog.findViewById(R.id.dialog_basic_info_birth_year_et)).setText("1990");
        // Confirming sends the form only when the dialog's own checks pass.
        dialog.findViewById(R.id.confirm_button).performClick();
    }

    @Test
    public void basicInformationSavesTheNickname() throws Exception {
        openIndividualTab(false);
        SweetAlertDialog dialog = openBasicInformation();
        assertEquals(user().nickname, ((EditText) dialog.findViewById(R.id.dialog_basic_info_nickname_et)).getText().toString());

        fill(dialog, "Lucky Fox");
        Device.runUntil("the saved nickname", () -> text(main.individualFragment.getView(), R.id.fragment_individualpage_nickname_tv).equals("Lucky Fox"));
        // The female choice is sent as gender 2, and the birth year 1990 is sent under age.
        assertEquals("2", server.calls("user/set_basic_information").get(0).form.get("gender"));
        assertEquals("1990", server.calls("user/set_basic_information").get(0).form.get("age"));
        assertEquals("Lucky Fox", user().nickname);
        // The dialog closes only after a successful save.
        assertFalse(dialog.isShowing());

        // The next time the dialog opens it shows what the server keeps.
        dialog = openBasicInformation();
        // The nickname field is filled from the server's answer, not from the last input.
        assertEquals("Lucky Fox", ((EditText) dialog.findViewById(R.id.dialog_basic_info_nickname_et)).getText().toString());
    }

    @Test
    public void refusedNicknamesAreNotSaved() throws Exception {
        openIndividualTab(false);
        String original = user().nickname;
        // A second user holding the name the duplicate case collides with; the lower-case entry
        // below is expected to collide with it.
        StubServer.User other = new StubServer.User();
        other.nickname = "Taken";
        server.users.put(1, other);

        // Empty: the dialog keeps itself open with an error on the field and sends nothing.
        SweetAlertDialog dialog = openBasicInformation();
        // A blank nickname counts as empty, so the dialog keeps itself open and shows a field
        // error.
        fill(dialog, "  ");
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.dialog_basic_info_nickname_et)).getError());
        assertTrue(server.calls("user/set_basic_information").isEmpty());
        // Dismissed by hand because the refused form keeps it open.
        dialog.dismiss();

        // Bad and duplicated: the server's errors bring their own dialog; the header keeps the old nickname.
        String[][] cases = {{"<script>", "This nickname is not allowed. Please choose another one."},
                {"taken", "This nickname is already taken. Please choose another one."}};
        for (String[] c : cases) {
            // Each case opens a new dialog, because a form the server refused leaves an error
            // dialog on top.
            fill(openBasicInformation(), c[0]);
            Device.runUntil("the error of " + c[0], () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                    && c[1].equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
            ShadowDialog.getLatestDialog().dismiss();
            // The header keeps the old nickname after each refusal.
            assertEquals(original, text(main.individualFragment.getView(), R.id.fragment_individualpage_nickname_tv));
        }
        assertEquals(original, user().nickname);
    }

    @Test
    public void huntHistoryListsEntriesAndOpensTheGift() throws Exception {
        openIndividualTab(false);
        row("My entries").performClick();
        HuntHistoryV4Fragment history = shown(HuntHistoryV4Fragment.class);
        // The history starts empty, so the hint shows until a refresh brings entries.
        Device.runUntil("the empty hint", () -> history.getView().findViewById(R.id.fragment_hunthistory_hint_tv).getVisibility() == View.VISIBLE);

        // The user pulls the list down after entering a gift.
        user().entries.put(502, 2);
        // Reads the layout's private listener and calls onRefresh directly, which skips the pull
        // gesture.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(
                history.getView().findViewById(R.id.fragment_hunthistory_refresh_layout_srl))).onRefresh();
        ListView list = history.getView().findViewById(R.id.fragment_hunthistory_list_lv);
        Device.runUntil("the entries", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, history.getView().findViewById(R.id.fragment_hunthistory_hint_tv).getVisibility());
        // Builds a fresh view for row 0 from the adapter, not the list's on-screen child, so it
        // works without layout.
        View entry = list.getAdapter().getView(0, null, list);
        assertNotNull(findText(entry, "Headphones"));

        // The row view and position 0 stand in for a real tap on the first row.
        list.performItemClick(entry, 0, 0);
        shown(DeadlineGiftFragment.class);
        Device.runUntil("the gift info", () -> !server.calls("deadline_gift/get_info").isEmpty());
        // The gift page asks for gift 502, the gift that was entered.
        assertEquals("502", server.calls("deadline_gift/get_info").get(0).form.get("d_gift_id"));
    }

    static View findText(View v, String text) {
        // Matches any TextView whose text contains the given text, depth-first; unlike texts in
        // the home test, it does not check visibility.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Opens the wins history, expects exactly one won gift with this name, taps it and waits until
     * the address sheet of the redeem dialog is visible.
     */
    RedeemPrizeDialog openWonGift(String name) throws Exception {
        row("My wins").performClick();
        LuckyHistoryFragment wins = shown(LuckyHistoryFragment.class);
        ListView list = wins.getView().findViewById(R.id.fragment_luckyhistory_list_lv);
        Device.runUntil("the wins", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, text(row, R.id.listitem_individualpage_luckyhistory_gift_name_tv));
        list.performItemClick(row, 0, 0);
        Device.runUntil("the address form", () -> ShadowDialog.getLatestDialog() instanceof RedeemPrizeDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.sdklite_redeem_sheet_container).getVisibility() == View.VISIBLE);
        return (RedeemPrizeDialog) ShadowDialog.getLatestDialog();
    }

    /** The won gift's row of the lucky history. */
    View wonRow() {
        // Needs the lucky history to be shown; the row is rebuilt from the adapter on each call,
        // so it reflects the latest data.
        ListView list = find(LuckyHistoryFragment.class).getView().findViewById(R.id.fragment_luckyhistory_list_lv);
        return list.getAdapter().getView(0, null, list);
    }

    String status() {
        return text(wonRow(), R.id.listitem_individualpage_luckyhistory_status_tv);
    }

    void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    @Test
    public void luckyHistoryTakesTheShippingAddress() throws Exception {
        openIndividualTab(false);
        user().entries.put(501, 3);
        // The draw must pick this user, who holds the only entries on gift 501.
        assertSame(user(), server.draw(501));

        RedeemPrizeDialog form = openWonGift("Gift card $10");
        assertEquals("Address not sent yet", status());
        // This variant asks no region (nor birth year, nor a second street line); saving stops at a missing field.
        assertEquals(View.GONE, form.findViewById(R.id.sdklite_redeem_region_container).getVisibility());
        type(form, R.id.sdklite_redeem_fullname, "Ann Lee");
        type(form, R.id.sdklite_redeem_mail, "ann@mail.example");
        form.findViewById(R.id.sdklite_redeem_save_button).performClick();
        // With only name and mail filled, saving shows the missing-info notice and sends nothing.
        assertEquals(View.VISIBLE, form.findViewById(R.id.sdklite_redeem_miss_info).getVisibility());
        assertTrue(server.calls("deadline_gift/update_shipping_address").isEmpty());

        type(form, R.id.sdklite_redeem_cellphone, "555-0100");
        type(form, R.id.sdklite_redeem_city, "Springfield");
        type(form, R.id.sdklite_redeem_zip, "12345");
        type(form, R.id.sdklite_redeem_street_address, "1 Main St");
        form.findViewById(R.id.sdklite_redeem_save_button).performClick();
        // A complete form saves and the dialog closes; the stub then keeps the address under gift
        // 501.
        Device.runUntil("the saved address", () -> !form.isShowing());
        assertEquals("Springfield", user().addresses.get(501).get("city"));

        // Read back: the form shows the saved address; once the staff confirms it, it is locked.
        main.findViewById(R.id.mainpage_individual_button_ll).performClick();
        RedeemPrizeDialog again = openWonGift("Gift card $10");
        assertEquals("Confirming address", status());
        assertEquals("1 Main St", ((EditText) again.findViewById(R.id.sdklite_redeem_street_address)).getText().toString());
        // While the address is unconfirmed the fields stay editable.
        assertTrue(again.findViewById(R.id.sdklite_redeem_fullname).isEnabled());
        again.dismiss();

        // The stub marks the address confirmed and stores a reply for the row and the form.
        server.confirmAddress(501, "Shipped on Monday");
        // Leaving the tab and coming back makes the menu and the history load again with the
        // confirmed state.
        main.findViewById(R.id.mainpage_deadline_gift_button_ll).performClick();
        main.findViewById(R.id.mainpage_individual_button_ll).performClick();
        Device.runUntil("the menu", () -> row("My wins") != null);
        RedeemPrizeDialog locked = openWonGift("Gift card $10");
        assertEquals("Address confirmed", status());
        assertEquals("Shipped on Monday", text(wonRow(), R.id.listitem_individualpage_luckyhistory_reply_tv));
        // A confirmed address locks the form fields.
        assertFalse(locked.findViewById(R.id.sdklite_redeem_fullname).isEnabled());
        assertEquals("Shipped on Monday", ((TextView) locked.findViewById(R.id.sdklite_redeem_reply)).getText().toString());
        locked.findViewById(R.id.sdklite_redeem_save_button).performClick();
        assertFalse(locked.isShowing());
        // Saving a locked form just closes it, and the update count stays at the first save's
        // single call.
        assertEquals(1, server.calls("deadline_gift/update_shipping_address").size());
    }

    @Test
    public void anInstantWinOpensItsGiftPage() throws Exception {
        openIndividualTab(false);
        user().entries.put(503, 1);
        // The draw result is not checked; the user holds the only entry on gift 503.
        server.draw(503);
        row("My wins").performClick();
        ListView list = shown(LuckyHistoryFragment.class).getView().findViewById(R.id.fragment_luckyhistory_list_lv);
        Device.runUntil("the wins", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shown(DeadlineGiftFragment.class);
        Device.runUntil("the gift info", () -> !server.calls("deadline_gift/get_info").isEmpty());
        assertEquals("503", server.calls("deadline_gift/get_info").get(0).form.get("d_gift_id"));
        // This win opens the gift page and never asks for a shipping address.
        assertTrue(server.calls("deadline_gift/get_shipping_address").isEmpty());
    }

    @Test
    public void otherRowsOpenWhatTheyName() throws Exception {
        openIndividualTab(false);
        // The remote row (config/get_remote_button_configs): copies the username and opens the web link without the Facebook app.
        row("Fan page").performClick();
        assertEquals("https://fanpage.example/1", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("Username copied", ShadowToast.getTextOfLatestToast());

        row("Contact us").performClick();
        SweetAlertDialog report = latestSweetDialog("the report dialog");
        // The dialog title is the app's report-problem string.
        assertEquals(main.getString(R.string.fennetia_dialog_report_problem_title), report.getTitleText());
        report.dismiss();

        row("Terms of use").performClick();
        // The terms open in a dialog holding a WebView and load the terms page.
        Device.runUntil("the terms", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_webview_wv) != null);
        android.webkit.WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_webview_wv);
        assertEquals("https://docs.example/in-app-docs/terms_of_use.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void faqShowsTheServersAnswers() throws Exception {
        openIndividualTab(false);
        row("FAQ").performClick();
        FaqFragment faq = shown(FaqFragment.class);
        android.widget.ExpandableListView list = faq.getView().findViewById(R.id.fragment_faq_list_elv);
        // The stub serves three questions.
        Device.runUntil("the questions", () -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("How do I enter a gift?", list.getExpandableListAdapter().getGroup(0).toString());
        android.webkit.WebView answer = list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.expand_listitem_qa_answer_wv);
        // The answer of question index 1 is loaded as data with a base URL, so the check reads the
        // last data loaded.
        assertEquals("At each gift's deadline.", shadowOf(answer).getLastLoadDataWithBaseURL().data);
    }

    /** Delivers a Facebook login result to the main page as Facebook's login screen hands it back. */
    void facebookLogsIn(String token) throws Exception {
        // The token expires an hour (3,600,000 ms) from now, so the page treats it as valid.
        AccessToken accessToken = new AccessToken(token, "facebook-app-id", "fbuser", Collections.singleton("public_profile"),
                null, null, null, new Date(System.currentTimeMillis() + 3600000), new Date(), null);
        Class<?> requestType = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> request = requestType.getDeclaredConstructors()[0];
        // The Request constructor with six parameters is chosen; the first declared constructor is
        // kept if there is none.
        for (Constructor<?> c : requestType.getDeclaredConstructors()) if (c.getParameterCount() == 6) request = c;
        request.setAccessible(true);
        Object loginRequest = request.newInstance(com.facebook.login.LoginBehavior.NATIVE_WITH_FALLBACK,
                new HashSet<>(Collections.singleton("public_profile")), com.facebook.login.DefaultAudience.FRIENDS, "rerequest", "facebook-app-id", "auth");
        Method createTokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", requestType, AccessToken.class);
        createTokenResult.setAccessible(true);
        // The result is put under the extra key that Facebook's login fragment uses for its
        // result.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) createTokenResult.invoke(null, loginRequest, accessToken));
        // The login request code tells the main page this result belongs to the Facebook callback.
        main.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK, data);
    }

    /**
     * Gathers connection events from the default EventBus while registered; the class and its
     * handler are public because EventBus calls the handler on public methods.
     */
    public static class Subscriber {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(app.fennetia.sdk.event.FacebookConnectedEvent event) {
            events.add(event);
        }
    }

    @Test
    public void facebookConnectsTheAccount() throws Exception {
        openIndividualTab(true);
        View loginButton = main.individualFragment.getView().findViewById(R.id.fragment_individualpage_facebook_login_button_lb);
        // The US variant shows the login button.
        assertEquals(View.VISIBLE, loginButton.getVisibility());
        // The button starts Facebook's login screen, which hands its result back to the main page.
        loginButton.performClick();
        // The click only starts Facebook's activity; the result is handed in by facebookLogsIn.
        assertEquals(com.facebook.FacebookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Subscriber subscriber = new Subscriber();
        // Registered before the login, so the connection event cannot be missed.
        EventBus.getDefault().register(subscriber);

        facebookLogsIn("token-1");
        SweetAlertDialog check = latestSweetDialog("the check dialog");
        assertEquals("token-1", server.calls("user/facebook_check").get(0).form.get("access_token"));
        // The token belongs to no account yet, so the check dialog says it is not connected.
        assertTrue(check.getContentText().contains("not connected"));
        check.findViewById(R.id.confirm_button).performClick();

        // The connection is done once the event arrives; the subscriber is removed right after so
        // later tests do not receive events.
        Device.runUntil("the connection", () -> !subscriber.events.isEmpty());
        EventBus.getDefault().unregister(subscriber);
        assertEquals("token-1", server.calls("user/facebook_connect_v4").get(0).form.get("access_token"));
        assertEquals(View.GONE, loginButton.getVisibility());
        assertTrue(FenneTiaPrefs.hasFacebookCredentials(main));
        // The stored Facebook id is "fb" followed by the user's uid.
        assertEquals("fb" + user().uid, FenneTiaPrefs.getFacebookId(main));

        // The next start signs in with the stored Facebook credentials.
        main.finish();
        openIndividualTab(true);
        // The stored credentials make this start log in with Facebook once.
        assertEquals(1, server.calls("user/facebook_login_v4").size());
        assertEquals(user().facebookToken, server.calls("user/facebook_login_v4").get(0).form.get("facebook_token"));
        // Registration happened only on the first start.
        assertEquals(1, server.calls("user/register_v4").size());
        assertEquals(View.GONE, main.individualFragment.getView().findViewById(R.id.fragment_individualpage_facebook_login_button_lb).getVisibility());
    }

    @Test
    public void cancellingTheCheckLogsOut() throws Exception {
        openIndividualTab(true);
        // This Facebook account already belongs to another user: the check dialog names it.
        StubServer.User owner = new StubServer.User();
        owner.uid = 7;
        owner.nickname = "Owner";
        server.users.put(7, owner);
        // token-2 is mapped to uid 7, so the check finds an owner.
        server.facebookTokens.put("token-2", 7);

        facebookLogsIn("token-2");
        // Facebook's current token is set as soon as the login result arrives, before the check is
        // answered.
        assertNotNull(AccessToken.getCurrentAccessToken());
        SweetAlertDialog check = latestSweetDialog("the check dialog");
        assertEquals("7", ((TextView) check.findViewById(R.id.dialog_facebook_check_connected_id_tv)).getText().toString());
        assertEquals("Owner", ((TextView) check.findViewById(R.id.dialog_facebook_check_connected_nickname_tv)).getText().toString());
        check.findViewById(R.id.cancel_button).performClick();
        // Cancelling logs out of Facebook: the current token is cleared, nothing is connected and
        // no credentials are stored.
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(server.calls("user/facebook_connect_v4").isEmpty());
        assertFalse(FenneTiaPrefs.hasFacebookCredentials(main));
    }
}
