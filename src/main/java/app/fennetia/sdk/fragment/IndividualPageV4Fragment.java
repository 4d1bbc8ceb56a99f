/*
 * Shows the account page: a themed cover, the avatar, nickname and username, an optional Facebook
 * login button, and a vertical menu of actions keyed by integer codes. onActivityCreated wires it
 * all up: it builds the Retrofit client, fills menuItems, and starts the remote-button control.
 * Rows are drawn only by renderMenuItems, which setRemoteButton and onFacebookConnected call.
 * Network work goes through API helpers that are handed this fragment and a pair of show/hide
 * callbacks, and public methods taking result types, such as showFacebookCheckResult and
 * onFacebookConnected, display or store the responses. The Facebook flow runs in order: login,
 * check, confirm dialog, then connect.
 */
package app.fennetia.sdk.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.fennetia.sdk.AdGate;
import app.fennetia.sdk.R;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.control.AvailableThemeControl;
import app.fennetia.sdk.control.BasicInformationApi;
import app.fennetia.sdk.control.FacebookCheckApi;
import app.fennetia.sdk.control.FacebookConnectApi;
import app.fennetia.sdk.control.IndividualPageRemoteButtonControl;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.control.SetBasicInformationApi;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.dialog.ProgressDialogs;
import app.fennetia.sdk.dialog.StyledAlertDialog;
import app.fennetia.sdk.dialog.WebDialogs;
import app.fennetia.sdk.event.FacebookConnectedEvent;
import app.fennetia.sdk.model.ItemInfo;
import app.fennetia.sdk.result.AvailableThemeResult;
import app.fennetia.sdk.result.IndividualPageRemoteButton;
import app.fennetia.sdk.result.UserFacebookCheckResult;
import app.fennetia.sdk.result.UserFacebookConnectV4Result;
import app.fennetia.sdk.result.UserGetBasicInformationResult;
import app.fennetia.sdk.result.UserSetBasicInformationResult;
import app.fennetia.sdk.view.CircleImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

/**
 * A menu tap is dispatched by comparing the row's ItemInfo code with the static ids below, so each
 * id must stay unique or the first matching branch wins.
 */
public class IndividualPageV4Fragment extends Fragment {

    /**
     * Set in onActivityCreated by casting the host, so the host must be a MainPageV4Activity; it
     * is null before that, and every method here needs it.
     */
    private MainPageV4Activity activity;

    /**
     * Filled with codes 1 to 15 by buildMenuItems, which only appends, and extended by
     * setRemoteButton; only onHiddenChanged and onFacebookConnected clear it.
     */
    private ArrayList<ItemInfo> menuItems = new ArrayList<>();

    /**
     * The loop in buildMenuItems creates codes 1 up to ITEM_COUNT minus one, so ITEM_COUNT 16 is
     * an exclusive bound; REMOTE_ID 0 falls outside that range and only setRemoteButton creates
     * it. These fields are static and not final, so every instance shares them.
     */
    private static int HUNT_HISTORY_ID = 9;
    private static int LUCKY_HISTORY_ID = 8;
    private static int EXCHANGE_HISTORY_ID = 6;
    private static int IDEAS_ID = 5;
    private static int SPONSOR_ID = 4;
    private static int TERMS_ID = 2;
    private static int CONTACT_ID = 11;
    private static int DISCLAIMER_ID = 1;
    private static int ITEM_COUNT = 16;
    /**
     * Static, so the value written by setRemoteButton is seen by every instance of this fragment.
     */
    private static boolean remoteButtonVisible = false;//遙控器
    private static String remoteButtonText;
    private static int REMOTE_ID = 0;
    private static int INVITE_ID = 15;
    private static int SIGNIN_ID = 14;
    private static int THEME_ID = 3;
    private static int QA_ID = 13;
    private static int STAR_ID = 12;
    private static int FAN_PAGE_ID = 7;
    private static int INFO_ID = 10;
    /**
     * Null until setRemoteButton runs; the remote row still copies the username when it is null,
     * but opens no page.
     */
    public String remoteUrl;

    /**
     * Set in onActivityCreated; every click branch checks it for null before logging an event.
     */
    private FirebaseAnalytics analytics;

    /**
     * Written only by the login callback; checkFacebook and connectFacebook return at once while
     * it is null.
     */
    private AccessToken facebookToken;

    @BindView(R.id.fragment_individualpage_cover_iv)
    ImageView mCoverImageView;

    @BindView(R.id.fragment_individualpage_avatar_civ)
    CircleImageView mAvatar;
    @BindView(R.id.fragment_individualpage_avatar_loading_iv)
    ImageView mAvatarLoading;
    @BindView(R.id.fragment_copy_username_button)
    ImageView mCopyUsername;
    @BindView(R.id.fragment_individualpage_username_tv)
    TextView mUsername;
    @BindView(R.id.fragment_individualpage_nickname_tv)
    TextView mNickname;
    @BindView(R.id.fragment_individualpage_list_ll)
    LinearLayout mListLayout;
    @BindView(R.id.fragment_individualpage_facebook_login_button_lb)
    LoginButton mLoginButton;

    /**
     * Built in onActivityCreated and passed to every API helper, so no request may start before
     * that callback.
     */
    private Retrofit apiService;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fennetia_fragment_individualpage, parent, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The order matters: activity must be set first, since each later step reads prefs or
     * resources through it, and apiService must exist before registerCallbacks hands it to the
     * remote-button control.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainPageV4Activity) getActivity();
        apiService = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();
        analytics = FirebaseAnalytics.getInstance(activity);

        // The saved theme id is used directly as an index into activity.themes, so an id outside
        // that list throws.
        int theme = FenneTiaPrefs.getSelectedThemeId(activity);
        setCoverImage(activity.themes.get(theme).getIndividualCover());

        refreshProfile();

        registerCallbacks();

        // Only fills menuItems; no rows appear until renderMenuItems runs from setRemoteButton or
        // onFacebookConnected.
        buildMenuItems();

        // Must run after activity is set, because it needs the activity's CallbackManager.
        setupLoginButton();

        mUsername.setText(FenneTiaPrefs.getUsername(activity));
        mCopyUsername.setClickable(true);
        mCopyUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyUsername();
            }
        });

        // A tap on the avatar rereads the username from prefs and forces the label visible, so a
        // name stored after startup still shows.
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUsername.setText(FenneTiaPrefs.getUsername(activity));
                mUsername.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Picks the first connect URL only when the com.facebook.katana package is installed with
     * versionCode at least 3002850. Otherwise, including when the package is missing and
     * getPackageInfo throws NameNotFoundException, it picks connect_url2. For example, versionCode
     * 3002849 gives connect_url2.
     */
    public String resolveConnectUrl(IndividualPageRemoteButton result){
        PackageManager pm = activity.getPackageManager();
        try
        {
            PackageInfo info = pm.getPackageInfo("com.facebook.katana", 0);
            if(info.versionCode >= 3002850){
                return result.getConnect_url();
            }else{
                return result.getConnect_url2();
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return result.getConnect_url2();
        }
    }

    /**
     * Puts the stored username on the clipboard as plain text and confirms this with a centred
     * long toast.
     */
    private void copyUsername(){
        ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String username = FenneTiaPrefs.getUsername(activity);
        // In the TW app a fixed promotional sentence is appended, so the copied text differs from
        // the name shown on screen.
        if(FenneTiaPrefs.isTwApp(activity)) username = username + " 抽Gogoro就差你一人，一起集氣拿獎品!";
        ClipData clip = ClipData.newPlainText("Label",username);
        clipboard.setPrimaryClip(clip);
        Toast t = Toast.makeText(activity, getResources().getString(R.string.fennetia_individual_copied_text), Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * The running promotion that the home page's IAA icons show: the user's promo code.
     */
    public String getPromoInfo() {
        // Read straight from prefs; onFacebookConnected writes it when the connect result carries
        // a promo code.
        return FenneTiaPrefs.getPromoCode(activity);
    }

    /**
     * Stores the visibility and text in static fields, resolves remoteUrl, then appends a row with
     * code REMOTE_ID and redraws. Because the row goes at the end of menuItems and renderMenuItems
     * walks backwards, it is drawn at the top; when btn_vis is false the row stays in the list but
     * is skipped while drawing.
     */
    public void setRemoteButton(IndividualPageRemoteButton result){
        remoteButtonVisible = result.getBtn_vis();
        remoteButtonText = result.getBtn_text();
        remoteUrl = resolveConnectUrl(result);
        ItemInfo remoteButton = new ItemInfo(REMOTE_ID, R.drawable.fennetia_individual_copy_username, remoteButtonText, remoteButtonVisible);
        menuItems.add(remoteButton);
        renderMenuItems();
    }

    /**
     * Both callbacks do nothing, so the remote-button request runs with no progress UI. Each call
     * starts the control again with this fragment and the current apiService.
     */
    private void registerCallbacks() {
        final RequestCallback remoteShow = new RequestCallback() {
            @Override
            public void onComplete() {
            }
        };

        RequestCallback remoteHide = new RequestCallback() {
            @Override
            public void onComplete() {
            }
        };

        // apiService must already be built here, which is why onActivityCreated calls this after
        // creating it.
        IndividualPageRemoteButtonControl.INSTANCE.start(this, apiService, remoteShow, remoteHide);
    }

    /**
     * Each pass starts from a placeholder with the loading icon and the title "template". Every
     * code from 1 to 15 matches exactly one branch below, so no placeholder ever reaches the list.
     * Items are appended, so callers clear menuItems first when they rebuild.
     */
    private void buildMenuItems() {
        for (int i=1; i<ITEM_COUNT; i++) {
            ItemInfo item = new ItemInfo(i, R.drawable.fennetia_loading, "template", true);
            if(i == INFO_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_basic_information);
                item = new ItemInfo(i, R.drawable.fennetia_individualpage_information, title, true);
            }else if(i == HUNT_HISTORY_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_hunt_history);
                item = new ItemInfo(i, R.drawable.fennetia_individualpage_hunthistory, title, true);
            }else if(i == LUCKY_HISTORY_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_lucky_history);
                item = new ItemInfo(i, R.drawable.fennetia_individualpage_luckyhistory, title, true);
            }else if(i == QA_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_qa);
                item = new ItemInfo(i, R.drawable.fennetia_individualpage_qa, title, true);
            }else if(i == CONTACT_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_contact_us);
                item = new ItemInfo(i, R.drawable.fennetia_individualpage_contact_us, title, true);
            }else if(i == TERMS_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_terms_of_use);
                item = new ItemInfo(i, R.drawable.fennetia_individualpage_terms_of_use, title, true);
            }else if(i == STAR_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_give_us_star);
                boolean enabled = false;
                // The star row is enabled only when the remote config value is exactly 1; the
                // default 0 leaves it disabled.
                if(FenneTiaPrefs.getRemoteConfigOrDefault(activity, "show_give_us_five_stars_button", 0) == 1) enabled = true;
                item = new ItemInfo(i, R.drawable.fennetia_individualpage_star, title, enabled);
            }else if(i == IDEAS_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_tell_us_what_you_want);
                // The ideas row is enabled only in the main app; elsewhere it is added but skipped
                // while drawing.
                if(FenneTiaPrefs.isMainApp(activity)){
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_telluswhatyouwant, title, true);
                }else{
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_telluswhatyouwant, title, false);
                }
            }else if(i == FAN_PAGE_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_fan_page);
                // The fan page row is enabled in the TW, main and JP apps, which matches the cases
                // openFanPage handles.
                if(FenneTiaPrefs.isTwApp(activity) || FenneTiaPrefs.isMainApp(activity) || FenneTiaPrefs.isJpApp(activity)){
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_fan_page, title, true);
                }else{
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_fan_page, title, false);
                }
            }else if(i == EXCHANGE_HISTORY_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_exchange_history);
                // The exchange history row is always created disabled, so renderMenuItems never
                // draws it.
                item = new ItemInfo(i, R.drawable.fennetia_individualpage_fan_page, title, false);
            }else if(i == SPONSOR_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_find_sponsor);
                if(FenneTiaPrefs.isTwApp(activity)){
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_telluswhatyouwant, title, true);
                }else{
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_telluswhatyouwant, title, false);
                }
            }else if(i == THEME_ID){
                String title = getString(R.string.fennetia_fragment_individualpage_change_theme);
                if(FenneTiaPrefs.isMainApp(activity) || FenneTiaPrefs.isTwApp(activity)){
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_change_theme, title, false);
                }else{
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_change_theme, title, false);
                }
            }else if(i == SIGNIN_ID){
                String title = activity.getString(R.string.fennetia_continue_login_button);
                // The sign-in row follows the remote config flag when the list is built; the click
                // handler checks the same flag again when tapped.
                if(FenneTiaPrefs.getRemoteConfigOrDefault(activity, "enable_continuous_login_bonus", 0) == 1) {
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_signin_icon, title, true);
                }else{
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_signin_icon, title, false);
                }
            }else if(i == INVITE_ID){
                boolean enabled = false;
                // The invite row uses a fixed title instead of a string resource and is enabled
                // only in the TW app.
                if(FenneTiaPrefs.isTwApp(activity)) enabled = true;
                item = new ItemInfo(i, R.drawable.fennetia_individualpage_invite_friend, "邀請朋友來抽免費禮物", enabled);
            }else if(i == DISCLAIMER_ID){//產品說明
                String title = activity.getString(R.string.fennetia_dialog_button_tag_product_disclaimer);
                // The product disclaimer row is enabled in the main and DE apps only.
                if(FenneTiaPrefs.isMainApp(activity) || FenneTiaPrefs.isDeApp(activity)){
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_terms_of_use, title, true);
                }else{
                    item = new ItemInfo(i, R.drawable.fennetia_individualpage_terms_of_use, title, false);
                }
            }
            // Outside the US app the star row is not added at all, so there are 14 rows; in the US
            // app it is added, and whether it shows still depends on the remote config flag.
            if(!FenneTiaPrefs.isUsApp(activity) && i == STAR_ID) continue;
            menuItems.add(item);
        }
    }

    /**
     * Clears the container, then adds a 1dp separator and one inflated row for each enabled item,
     * newest first. Each row gets its icon, title and a click handler bound to its own item.
     */
    private void renderMenuItems() {
        mListLayout.removeAllViews();

        // Walking from the end reverses the order: for codes [1..15, 0] the rows appear as 0, 15,
        // 14 and so on down to 1, with disabled ones left out.
        for (int i=menuItems.size()-1; i>=0; i--) {
            if(menuItems.get(i).isEnabled() == false) continue;//判斷 isEnabled 決定是否顯示

            // The separator goes above every drawn row, including the top one, and its height is
            // converted from 1dp to pixels for the screen density.
            if (i >= 0) {//separate line
                View lineView = new View(activity);
                LayoutParams lineParam = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        (int) AppUtils.dpToPx(activity, 1)
                );
                lineView.setLayoutParams(lineParam);
                lineView.setBackgroundColor(getResources().getColor(R.color.fennetia_separate_line_color));
                mListLayout.addView(lineView);
            }

            LayoutInflater layoutInflater = activity.getLayoutInflater();
            // Inflated with a null parent, so the row is added later with default layout params.
            View view = layoutInflater.inflate(R.layout.fennetia_listitem_individualpage_button, null);

            view.setClickable(true);
            ItemInfo item = menuItems.get(i);
            ImageView iconView = (ImageView) view.findViewById(R.id.listitem_individualpage_button_icon_iv);
            // The icon resource comes from the item's getSize value and is scaled to the image
            // view without a fade.
            Picasso.get()
                    .load(item.getSize())
                    .fit().noFade()
                    .into(iconView);
            TextView title = (TextView) view.findViewById(R.id.listitem_individualpage_button_description_tv);
            title.setText(item.getTitle());

            // The listener captures this row's item and compares its code with each id in turn.
            // Most branches log a named analytics event, but only when analytics is non-null, and
            // then open a fragment, a dialog or an external app.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getCode() == INFO_ID) {
                        if(analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_account_nickname", bundle);
                        }
                        showNicknameEditor();
                    } else if (item.getCode() == HUNT_HISTORY_ID) {
                        if(analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_account_myhistory", bundle);
                        }
                        activity.pushFragment(new HuntHistoryV4Fragment());
                    } else if (item.getCode() == LUCKY_HISTORY_ID) {
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_account_mywins", bundle);
                        }
                        activity.pushFragment(new LuckyHistoryFragment());
                    } else if (item.getCode() == QA_ID) {
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_account_faq", bundle);
                        }
                        activity.pushFragment(new FaqFragment());
                    } else if (item.getCode() == CONTACT_ID) {
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_account_feedback", bundle);
                        }
                        // Feedback in the TW app goes to the Messenger intent; other apps open the
                        // report-problem dialog, which receives this fragment.
                        if (FenneTiaPrefs.isTwApp(activity)) {
                            openMessenger();
                        }else{
                            AppDialogs.buildReportProblemDialog(activity, IndividualPageV4Fragment.this).show();
                        }
                    }else if (item.getCode() == TERMS_ID) {
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_account_termsofuse", bundle);
                        }
                        WebDialogs.createTermsDialog(activity).show();
                    }else if (item.getCode() == STAR_ID) {
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_account_comment", bundle);
                        }
                        AppDialogs.buildRateUsDialog(activity, IndividualPageV4Fragment.this).show();
                    }else if (item.getCode() == IDEAS_ID){
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_account_ideas", bundle);
                        }
                        // Any failure to open the ideas URL, such as no app for ACTION_VIEW, is
                        // swallowed, so the tap does nothing.
                        try{
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fennetia_fragment_individualpage_tell_us_what_you_want_url)));
                            startActivity(browserIntent);
                        }catch(Exception e){

                        }
                    }else if (item.getCode() == FAN_PAGE_ID) {
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_account_fanpage", bundle);
                        }
                        openFanPage();
                    }else if (item.getCode() == REMOTE_ID) {//射後不理按鈕
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_remote", bundle);
                        }
                        // The username is copied before the page opens, so it is ready to paste
                        // there.
                        copyUsername();
                        if(remoteUrl != null){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(remoteUrl));
                            startActivity(intent);
                        }
                    }else if(item.getCode() == EXCHANGE_HISTORY_ID){
                        activity.pushFragment(new LuckyHistoryFragment());
                    }else if(item.getCode() == SPONSOR_ID){
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_account_sponsor", bundle);
                        }
                        AppDialogs.buildFindSponsorDialog(activity, IndividualPageV4Fragment.this).show();
                    }else if(item.getCode() == THEME_ID){
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("click_tab_account_theme", bundle);
                        }
                        // Both callbacks are empty; the theme request runs with this fragment, and
                        // showThemeDialog is the method that takes its AvailableThemeResult.
                        final RequestCallback showCallback = new RequestCallback() {
                            @Override
                            public void onComplete() {

                            }
                        };

                        RequestCallback hideCallback = new RequestCallback() {
                            @Override
                            public void onComplete() {

                            }
                        };

                        AvailableThemeControl.INSTANCE.start(IndividualPageV4Fragment.this, apiService, showCallback, hideCallback);
                    }else if(item.getCode() == SIGNIN_ID){
                        // Rechecked at tap time, so the region dialog opens only while the flag is
                        // still 1.
                        if(FenneTiaPrefs.getRemoteConfigOrDefault(activity, "enable_continuous_login_bonus", 0) == 1) {
                            ((MainPageV4Activity)activity).showRegionDialog(false);
                        }
                    }else if(item.getCode() == INVITE_ID){
                        ((MainPageV4Activity)activity).homeFragment.shareInviteLinkAlt();
                    }else if(item.getCode() == DISCLAIMER_ID){
                        WebDialogs.createProductDialog(activity).show();
                    }
                }
            });

            mListLayout.addView(view);
        }
    }

    /**
     * JP apps try the Twitter app first. The deep link is used when the com.twitter.android
     * package is installed, and any error from that lookup selects the web URL instead. Every
     * other app builds a Facebook page URL. In both cases, an ActivityNotFoundException from the
     * first launch leads to one retry with the web URL, and a toast appears if that also fails.
     */
    public void openFanPage(){
        if(FenneTiaPrefs.isJpApp(activity)){
            Intent browserIntent = null;
            try{
                PackageManager packageManager = activity.getPackageManager();
                packageManager.getPackageInfo("com.twitter.android", 0);
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=TWITTER_USER_ID"));
                // NEW_TASK is added only to the deep-link intent; the web fallbacks start without
                // it.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }catch(Exception e){
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleaccount"));
            }
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                try {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleaccount"));
                    startActivity(browserIntent);
                }catch(Exception ex){
                    Toast t = Toast.makeText(activity, getResources().getString(R.string.fennetia_no_browser_hint), Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
        }else{
            // The starting URL is the one for use without the Facebook app. Every app that is not
            // TW, including main, uses the US strings.
            String url = FenneTiaPrefs.isTwApp(activity.getApplicationContext()) ? getString(R.string.fennetia_fragment_individualpage_fan_page_url_tw_no_fb) :
                    getString(R.string.fennetia_fragment_individualpage_fan_page_url_us_no_fb);

            PackageManager pm = activity.getPackageManager();
            try
            {
                PackageInfo info = pm.getPackageInfo("com.facebook.katana", 0);
                // Only when the Facebook app is installed with versionCode at least 3002850 is the
                // URL swapped for the app form. When the package is missing, the catch below is
                // empty and the web form is kept.
                if(info.versionCode >= 3002850){
                    url = FenneTiaPrefs.isTwApp(activity.getApplicationContext()) ? getString(R.string.fennetia_fragment_individualpage_fan_page_url_tw) :
                            getString(R.string.fennetia_fragment_individualpage_fan_page_url_us);
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {

            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Only ActivityNotFoundException is caught here, and the retry then uses the web form,
            // which any browser can open.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String newUrl = FenneTiaPrefs.isTwApp(activity.getApplicationContext()) ? getString(R.string.fennetia_fragment_individualpage_fan_page_url_tw_no_fb) :
                        getString(R.string.fennetia_fragment_individualpage_fan_page_url_us_no_fb);
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                    startActivity(intent);
                }catch(Exception ex){
                    Toast t = Toast.makeText(activity, getResources().getString(R.string.fennetia_no_browser_hint), Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
        }
    }

    //開啟 fb Messenger 給台灣
    public void openMessenger(){
        // Any exception while building or starting the messaging URI falls back to openFanPage,
        // which has its own browser fallback and toast.
        try {
            String pageId = "FACEBOOK_PAGE_ID";
            String getMessengerUserId = "fb://messaging/" + pageId;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getMessengerUserId));
            startActivity(browserIntent);
        } catch (Exception e) {
            openFanPage();
        }
    }

    /**
     * Takes the available themes result and opens the change-theme dialog with this fragment as
     * its owner.
     */
    public void showThemeDialog(AvailableThemeResult result){
        AppDialogs.buildChangeThemeDialog(activity, IndividualPageV4Fragment.this, result).show();
    }

    /**
     * Only US apps with no stored Facebook credentials get a visible, wired login button. US apps
     * that already have credentials leave the button's visibility as the layout set it. All other
     * apps hide it.
     */
    private void setupLoginButton() {
        // Facebook Login Button
        if(FenneTiaPrefs.isUsApp(activity)) {
            if (!FenneTiaPrefs.hasFacebookCredentials(activity)) {
                // Results only reach this callback if the activity passes its activity results to
                // the same CallbackManager.
                final CallbackManager callbackManager = activity.getCallbackManager();
                mLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("FACEBOOK_TOKEN", "Facebook access token received");
                        // The token must be stored before checkFacebook, which returns early on
                        // a null token.
                        facebookToken = loginResult.getAccessToken();
                        checkFacebook();
                        // Setting the static flag on MainPageV4Activity marks the home fragment as
                        // out of date after a login.
                        MainPageV4Activity.homeFragmentStale = true;
                        if(analytics != null) {
                            Bundle bundle = new Bundle();
                            analytics.logEvent("user_register_facebook", bundle);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
                // Logging out first makes the button start in its logged-out state, so a tap
                // always runs a new login.
                LoginManager.getInstance().logOut();//force logout
                mLoginButton.setVisibility(View.VISIBLE);
            }
        }else{
            mLoginButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the stored token to the check API. The progress dialog is shown and dismissed only
     * through the callbacks the helper receives.
     */
    private void checkFacebook() {
        if (facebookToken == null) return;

        final ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(activity);

        RequestCallback showCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog.show();
            }
        };

        RequestCallback hideCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        };

        FacebookCheckApi.checkFacebook(activity, this, apiService, showCallback, hideCallback, facebookToken);
    }

    /**
     * Reached from the confirm button in showFacebookCheckResult. It sends the same token to the
     * connect API behind an animated "connecting" dialog.
     */
    private void connectFacebook() {
        if (facebookToken == null) return;

        final SweetAlertDialog alertDialog = AppDialogs.buildConnectingDialog(activity);

        RequestCallback showCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                alertDialog.show();
            }
        };

        RequestCallback hideCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                alertDialog.dismissWithAnimation();
            }
        };

        FacebookConnectApi.connectFacebook(activity, this, apiService, showCallback, hideCallback, facebookToken);
    }

    /**
     * Despite the name, it only fetches the current basic information behind a progress dialog;
     * showBasicInformation opens the editing dialog for the result.
     */
    public void showNicknameEditor() {
        final ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(activity);

        RequestCallback showCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog.show();
            }
        };

        RequestCallback hideCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        };

        BasicInformationApi.getBasicInformation(activity, this, apiService, showCallback, hideCallback);
    }

    /**
     * Sends the edited nickname, gender and birthday values as given, with a progress dialog shown
     * and hidden through the callbacks.
     */
    public void submitBasicInfo(String nickname, int gender, int birthday) {
        final ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(activity);

        RequestCallback showCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog.show();
            }
        };

        RequestCallback hideCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        };

        SetBasicInformationApi.setBasicInformation(activity, this, apiService, showCallback, hideCallback,
                nickname, gender, birthday);
    }

    public void onBasicInfoSaved(UserSetBasicInformationResult result) {
        // Nothing to update here
    }

    /**
     * Any status other than "SUCCESS" returns without showing anything. Confirm runs
     * connectFacebook, and cancel logs out of the Facebook SDK.
     */
    public void showFacebookCheckResult(UserFacebookCheckResult result) {
        // The status is compared by calling equals on it, so a null status throws
        // NullPointerException here.
        if (!result.getStatus().equals("SUCCESS")) return;

        SweetAlertDialog.OnSweetClickListener verifyListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog dialog) {
                // connectFacebook runs before the dialog is dismissed, and it reuses the token
                // stored at login.
                connectFacebook();
                dialog.dismiss();
            }
        };

        SweetAlertDialog.OnSweetClickListener cancelListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                LoginManager.getInstance().logOut();
                sDialog.dismiss();
            }
        };

        // Connected accounts get a custom view with id, nickname and formatted registration time;
        // otherwise the dialog shows a fixed text at size 18.
        StyledAlertDialog alertDialog = new StyledAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);

        if (result.isConnected()) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.fennetia_dialog_facebook_check_connected, null);
            TextView idTv = (TextView) dialogView.findViewById(R.id.dialog_facebook_check_connected_id_tv);
            TextView nicknameTv = (TextView) dialogView.findViewById(R.id.dialog_facebook_check_connected_nickname_tv);
            TextView registeredTimeTv = (TextView) dialogView.findViewById(R.id.dialog_facebook_check_connected_registered_time_tv);

            UserFacebookCheckResult.UserBean user = result.getUser();
            idTv.setText(String.valueOf(user.getId()));
            nicknameTv.setText(user.getNickname());
            registeredTimeTv.setText(AppUtils.formatDateTime(user.getRegistered_time()));

            alertDialog.setContentView(dialogView);
        }else {
            alertDialog.setContentText(getString(R.string.fennetia_dialog_facebook_connect_not_connected));
            alertDialog.setContentTextSize(18);
        }

        alertDialog.setWideButtons();
        alertDialog.setConfirmText(getString(R.string.fennetia_button_confirm));
        alertDialog.setCancelText(getString(R.string.fennetia_button_cancel));
        alertDialog.setConfirmClickListener(verifyListener);
        alertDialog.setCancelClickListener(cancelListener);
        // Not cancelable, so the user has to choose confirm or cancel, and one of the two
        // listeners always runs.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * When the fragment becomes visible again, menuItems is cleared and rebuilt and the
     * remote-button control restarts. This method redraws nothing itself; the rows change once
     * setRemoteButton runs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        if (!hidden) {
            menuItems.clear();
            registerCallbacks();
            buildMenuItems();
        }
    }

    /**
     * Ignores any status other than "SUCCESS", and a null status throws on equals. On success it
     * stores the returned flags, updates the views, posts an event and rebuilds the menu.
     */
    public void onFacebookConnected(UserFacebookConnectV4Result result) {
        if (result.getStatus().equals("SUCCESS")) {

            FenneTiaPrefs.setRemoteConfig(activity, "enable_event_tab", result.getEnable_event_tab());

            // The promo code, invitation count, event flag and entered flag are written only when
            // a promo code is present; otherwise the stored values stay as they were.
            if(result.getPromo_code() != null){
                FenneTiaPrefs.setPromoCode(activity, result.getPromo_code());
                FenneTiaPrefs.setInvitationNumber(activity, result.getInvitation_count());
                FenneTiaPrefs.setIsEventRunning(activity, result.getPromo_code_event());
                FenneTiaPrefs.setHasEnterPromo(activity, result.getPromo_code_entered());
            }

            // The deadline gift button lives in the activity's layout, so it is found there and
            // shown or hidden according to AdGate.
            if (AdGate.isAlwaysEnabled(activity)) {
                activity.findViewById(R.id.mainpage_deadline_gift_button_ll).setVisibility(View.VISIBLE);
            }else{
                activity.findViewById(R.id.mainpage_deadline_gift_button_ll).setVisibility(View.GONE);
            }

            FenneTiaPrefs.setScratchEntriesToReceive(activity, result.getEntries_to_scratchoff());

            // The account is now linked, so the login button is hidden for good on this screen.
            mLoginButton.setVisibility(View.GONE);

            FenneTiaPrefs.saveFacebookConnectResult(activity, result);

            // Called after saveFacebookConnectResult, so whatever that stored in prefs is what the
            // header shows.
            refreshProfile();

            // Sends FacebookConnectedEvent on the default EventBus, so any registered subscriber
            // can react to the link.
            EventBus.getDefault().post(new FacebookConnectedEvent());

            // Rebuilt after the prefs above change, so the enabled flags reflect the new account.
            // Cleared first because buildMenuItems appends, as in onHiddenChanged.
            menuItems.clear();
            buildMenuItems();
            renderMenuItems();
        }
    }

    /**
     * Hands this fragment and the fetched information to the set-basic-info dialog.
     */
    public void showBasicInformation(UserGetBasicInformationResult result) {
        AppDialogs.buildSetBasicInfoDialog(this, result).show();
    }

    public void setCoverImage(int res) {
        // Guards against a call before ButterKnife has bound the views, when the field is still
        // null.
        if (mCoverImageView != null) {
            Picasso.get()
                    .load(res)
                    .fit()
                    .into(mCoverImageView);
        }
    }

    /**
     * Rereads nickname and avatar from prefs. The loading image is shown first and hidden only
     * when Picasso succeeds, so after a failed load it stays visible.
     */
    public void refreshProfile() {
        mNickname.setText(FenneTiaPrefs.getNickname(activity));
        mAvatarLoading.setVisibility(View.VISIBLE);
        Picasso.get()
                .load(FenneTiaPrefs.getAvatar(activity))
                .fit()
                .into(mAvatar, new Callback() {
                    @Override
                    public void onSuccess() {
                        mAvatarLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * The address is picked by app flag, checked in the order TW, JP, DE, UK, CA, with the default
     * address for any other app. ACTION_SENDTO with a mailto: URI limits the choice to email apps.
     * When nothing resolves, the method returns false and starts nothing.
     */
    public boolean sendSupportEmail(String subject) {
        String supportEmail = "helpdesk@mail.example";
        if(FenneTiaPrefs.isTwApp(activity.getApplicationContext())){
            supportEmail = "helpdesk.taiwan@mail.example";
        }else if(FenneTiaPrefs.isJpApp(activity.getApplicationContext())){
            supportEmail = "helpdesk.nippon@mail.example";
        }else if(FenneTiaPrefs.isDeApp(activity)){
            supportEmail = "helpdesk.germany@mail.example";
        }else if(FenneTiaPrefs.isUkApp(activity)){
            supportEmail = "helpdesk.britain@mail.example";
        }else if(FenneTiaPrefs.isCaApp(activity)){
            supportEmail = "helpdesk.canada@mail.example";
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * The subject carries the user id and a random number from 0 to 9999. For example, user id 42
     * with 731 drawn gives "[FenneTia Support 42/731]" in the main app. An app matching no
     * branch sends nothing, and the result of sendSupportEmail is ignored.
     */
    public void contactSupport() {
        Random rand = new Random();
        // TW is checked before main, so an app that matches both uses the TW subject. CA and UK
        // use the same subject format as the main app.
        if(FenneTiaPrefs.isTwApp(activity)){
            sendSupportEmail("[免費禮物大放送 客服中心 " + FenneTiaPrefs.getUserId(activity) + "/" + rand.nextInt(10000) + "]");
        }else if(FenneTiaPrefs.isMainApp(activity)){
            sendSupportEmail("[FenneTia Support " + FenneTiaPrefs.getUserId(activity) + "/" + rand.nextInt(10000) + "]");
        }else if(FenneTiaPrefs.isJpApp(activity)){
            sendSupportEmail("[懸賞箱 お問い合わせ " + FenneTiaPrefs.getUserId(activity) + "/" + rand.nextInt(10000) + "]");
        }else if(FenneTiaPrefs.isDeApp(activity)){
            sendSupportEmail("[FenneTia Kundenbetreuung " + FenneTiaPrefs.getUserId(activity) + "/" + rand.nextInt(10000) + "]");
        }else if(FenneTiaPrefs.isCaApp(activity)){
            sendSupportEmail("[FenneTia Support " + FenneTiaPrefs.getUserId(activity) + "/" + rand.nextInt(10000) + "]");
        }else if(FenneTiaPrefs.isUkApp(activity)){
            sendSupportEmail("[FenneTia Support " + FenneTiaPrefs.getUserId(activity) + "/" + rand.nextInt(10000) + "]");
        }
    }
}
