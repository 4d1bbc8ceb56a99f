/*
 * Creates the SDK's dialogs for the main page, individual page, lottery tab, promo codes, hot gift
 * list entry flow, winner comments, prize address and point page. Almost every dialog starts from
 * buildMessageDialog, which sets the title, content and an OK button. Builders then adjust it with
 * custom views, button labels and click listeners that call back into the activity, fragment or
 * adapter that asked. Listeners mostly dismiss with animation before calling back. BasicInfoForm
 * is the nickname, gender and birth year form shared by three dialogs. The entry-completed dialog
 * borrows the activity's static banner view and detaches it again on dismiss.
 */
package app.fennetia.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.fennetia.sdk.AdGate;
import app.fennetia.sdk.FacebookShareHelper;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.R;
import app.fennetia.sdk.ThemeConfig;
import app.fennetia.sdk.adapter.DeadlineGiftListHotAdapter;
import app.fennetia.sdk.control.PromoCodeEnterControl;
import app.fennetia.sdk.control.SetBasicInformationApi;
import app.fennetia.sdk.fragment.DeadlineGiftFragment2;
import app.fennetia.sdk.fragment.IndividualPageV4Fragment;
import app.fennetia.sdk.fragment.LeaderboardFragment;
import app.fennetia.sdk.fragment.LuckyHistoryFragment;
import app.fennetia.sdk.result.AvailableThemeResult;
import app.fennetia.sdk.result.DeadlineGiftGetListResult;
import app.fennetia.sdk.result.DeadlineGiftParticipateResult;
import app.fennetia.sdk.result.DeadlineGiftReceivePresentResult;
import app.fennetia.sdk.result.InvitesGetPromoLinkResult;
import app.fennetia.sdk.result.UserGetBasicInformationResult;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;
import com.synelix.commonlib.CommonLib;

/**
 * Builds the SDK's dialogs. Each builder returns the dialog without showing it; the caller shows
 * it. The dialogs are StyledAlertDialogs (SweetAlert with the SDK's button style), and custom
 * bodies go in through StyledAlertDialog.setContentView.
 */
public class AppDialogs {

    /**
     * Gender values sent with the basic information: 1 male, 2 female, 0 not chosen.
     */
    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;

    /**
     * Number of day boxes in the login bonus row. A longer streak wraps onto a new row of this
     * size.
     */
    private static final int LOGIN_BONUS_DAYS = 7;

    /**
     * A dialog with an optional title, a content text and one OK button that closes it.
     */
    private static StyledAlertDialog buildMessageDialog(Context context, int alertType, String title, String content) {
        StyledAlertDialog dialog = new StyledAlertDialog(context, alertType);
        // A null title hides the title row instead of showing empty text. Callers passing null
        // include the two day-row dialogs and both winner comment dialogs.
        if (title != null) {
            dialog.setTitleText(title);
        } else {
            dialog.hideTitle();
        }
        dialog.setContentText(content);
        // Every dialog starts with an OK label. Builders that want another label call
        // setConfirmText after this, so the order of calls matters.
        dialog.setConfirmText(context.getString(R.string.fennetia_button_ok));
        return dialog;
    }

    private static View inflate(Context context, int layout) {
        // Inflates with no parent, so the root's own layout params are dropped; the view is placed
        // later by setContentView or a container.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    // ---------------------------------------------------------------------------------------
    // Main page

    /**
     * Spinner shown while signing in. It cannot be closed until the caller makes it cancelable.
     */
    public static SweetAlertDialog buildLoginDialog(MainPageV4Activity activity) {
        // A plain SweetAlertDialog rather than a StyledAlertDialog, so it does not get the SDK's
        // button style.
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(activity.getString(R.string.fennetia_dialog_login_title));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Back pressed at the root by a user who has never entered: stay and enter, or leave.
     */
    public static SweetAlertDialog buildNoEnterDialog(final MainPageV4Activity activity) {
        // Confirm is relabelled to stay and has no listener of its own. Only Leave has a listener,
        // which closes the dialog and then finishes the activity.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_no_enter_title),
                activity.getString(R.string.fennetia_dialog_no_enter_content));
        dialog.setConfirmText(activity.getString(R.string.fennetia_dialog_no_enter_stay));
        dialog.setCancelText(activity.getString(R.string.fennetia_dialog_button_leave));
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                activity.finish();
            }
        });
        return dialog;
    }

    /**
     * Back pressed at the root (at most once per 20 hours): asks the user to keep the app.
     */
    public static SweetAlertDialog buildOnBackDialog(final MainPageV4Activity activity) {
        // Same two-button shape as the no-enter dialog, with the warning icon. Nothing in this
        // method checks the 20-hour limit, so whoever shows it must.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.WARNING_TYPE,
                activity.getString(R.string.fennetia_dialog_on_back_title),
                activity.getString(R.string.fennetia_dialog_on_back_content));
        dialog.setConfirmText(activity.getString(R.string.fennetia_dialog_on_back_stay));
        dialog.setCancelText(activity.getString(R.string.fennetia_dialog_button_leave));
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                activity.finish();
            }
        });
        return dialog;
    }

    /**
     * The New Year countdown: one box per day from 12/27 to 01/01, marked for each day already
     * signed in.
     */
    public static SweetAlertDialog buildNewYearSignInDialog(MainPageV4Activity activity) {
        // Six flags in calendar order, index 0 for 12/27 and index 5 for 01/01. The labels array
        // must hold at least six entries in the same order, or the loop below throws.
        boolean[] signed = {
                FenneTiaPrefs.hasNewYear1227Flag(activity),
                FenneTiaPrefs.hasNewYear1228Flag(activity),
                FenneTiaPrefs.hasNewYear1229Flag(activity),
                FenneTiaPrefs.hasNewYear1230Flag(activity),
                FenneTiaPrefs.hasNewYear1231Flag(activity),
                FenneTiaPrefs.hasNewYear0101Flag(activity)
        };
        String[] labels = activity.getResources().getStringArray(R.array.fennetia_dialog_new_year_days);
        // Screen density, used so the 36 dp boxes have the same physical size on any screen.
        float scale = activity.getResources().getDisplayMetrics().density;

        // The same day-row layout serves this countdown and the login bonus dialogs; only the
        // texts and boxes differ.
        View view = inflate(activity, R.layout.fennetia_dialog_day_row);
        ((TextView) view.findViewById(R.id.dialog_day_row_title_tv)).setText(R.string.fennetia_dialog_new_year_title);
        ((TextView) view.findViewById(R.id.dialog_day_row_note_tv)).setText(R.string.fennetia_dialog_new_year_note);
        LinearLayout days = view.findViewById(R.id.dialog_day_row_days_ll);
        // Box i pairs label i with flag i. For example, with only the 12/27 and 12/28 flags set,
        // the first two boxes are marked and the other four are not.
        for (int i = 0; i < signed.length; i++) {
            days.addView(createDayBox(activity, scale, labels[i], signed[i]));
        }

        // Built with no title and no content text, so the whole body is the day row.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE, null, null);
        dialog.setContentView(view);
        return dialog;
    }

    public static SweetAlertDialog buildNameChangeNoticeDialog(MainPageV4Activity activity) {
        return buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_name_change_title),
                activity.getString(R.string.fennetia_dialog_name_change_content));
    }

    /**
     * The helpers letter from the last helpers_letter push: its picture and its words.
     */
    public static SweetAlertDialog buildCustomPushDialog(MainPageV4Activity activity) {
        // The image-and-text layout is shared with the present and winner photo dialogs; each one
        // fills or hides its parts.
        View view = inflate(activity, R.layout.fennetia_dialog_image_text);
        ImageView image = view.findViewById(R.id.dialog_image_text_iv);
        TextView text = view.findViewById(R.id.dialog_image_text_tv);

        // A null or empty URL hides the picture instead of leaving an empty image slot.
        String url = FenneTiaPrefs.getHelpersLetterUrl(activity);
        if (url != null && !url.isEmpty()) {
            // Picasso loads the picture asynchronously, so the dialog may appear before the image
            // arrives.
            Picasso.get().load(url).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        String word = FenneTiaPrefs.getHelpersLetterWord(activity);
        // The text view is made visible only when a word is stored; otherwise it keeps the
        // layout's own visibility.
        if (word != null && !word.isEmpty()) {
            text.setText(word);
            text.setVisibility(View.VISIBLE);
        }

        // Title only. The letter's picture and words come from the custom view, so no content text
        // is passed.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_helpers_letter_title), null);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * German giveaway law notice. It closes only through its buttons; OK records it as shown, and
     * the rules button opens the giveaway rules.
     */
    public static SweetAlertDialog buildGermanyLawDialog(final MainPageV4Activity activity) {
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_germany_law_title),
                activity.getString(R.string.fennetia_dialog_germany_law_content));
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Only OK writes the shown flag; leaving through the rules button keeps the flag
                // unset.
                FenneTiaPrefs.setHasShowGermanyRule(activity, true);
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        // The cancel slot carries the rules button, so this notice has no plain cancel action.
        dialog.setCancelText(activity.getString(R.string.fennetia_dialog_germany_law_rules));
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The rules dialog opens over the notice without dismissing it, so the user
                // returns to this notice afterwards.
                WebDialogs.createRulesDialog(activity).show();
            }
        });
        return dialog;
    }

    /**
     * Continuous-login bonus of the TW app.
     */
    public static SweetAlertDialog buildContinueLoginDialog(MainPageV4Activity activity, float scale, boolean isPreSignIn) {
        return buildLoginBonusDialog(activity, scale, isPreSignIn, R.string.fennetia_dialog_continue_login_note_tw);
    }

    /**
     * Continuous-login bonus of the JP app.
     */
    public static SweetAlertDialog buildContinueLoginJpDialog(MainPageV4Activity activity, float scale, boolean isPreSignIn) {
        return buildLoginBonusDialog(activity, scale, isPreSignIn, R.string.fennetia_dialog_continue_login_note_jp);
    }

    /**
     * Continuous-login bonus of the main (US) app.
     */
    public static SweetAlertDialog buildContinueLoginUsDialog(MainPageV4Activity activity, float scale, boolean isPreSignIn) {
        return buildLoginBonusDialog(activity, scale, isPreSignIn, R.string.fennetia_dialog_continue_login_note_us);
    }

    /**
     * A row of seven day boxes; the days of the current streak are marked. Before today's sign-in
     * (isPreSignIn) the title invites the user to sign in, afterwards it counts the streak. scale
     * is the screen density used to size the boxes.
     */
    private static SweetAlertDialog buildLoginBonusDialog(MainPageV4Activity activity, float scale, boolean isPreSignIn, int noteRes) {
        // Worked values for the marked count below: a streak of 0 or less marks none, 3 marks 3, 7
        // marks all 7, 9 gives ((9 - 1) % 7) + 1 = 2, and 14 marks all 7 again.
        int streak = FenneTiaPrefs.getContinuousLoginDays(activity);
        // Day 8 of a streak starts the next week of boxes.
        int marked = streak <= 0 ? 0 : ((streak - 1) % LOGIN_BONUS_DAYS) + 1;

        View view = inflate(activity, R.layout.fennetia_dialog_day_row);
        TextView title = view.findViewById(R.id.dialog_day_row_title_tv);
        // Before sign-in the title has no number. Afterwards the full streak fills the title's
        // format argument, e.g. 9 for a nine-day streak, even though only two boxes are marked.
        if (isPreSignIn) {
            title.setText(R.string.fennetia_dialog_continue_login_pre_title);
        } else {
            title.setText(activity.getString(R.string.fennetia_dialog_continue_login_title, streak));
        }
        ((TextView) view.findViewById(R.id.dialog_day_row_note_tv)).setText(noteRes);
        LinearLayout days = view.findViewById(R.id.dialog_day_row_days_ll);
        // Day labels run 1 to 7 through a format string, and box i is marked when i is within the
        // marked count.
        for (int i = 1; i <= LOGIN_BONUS_DAYS; i++) {
            days.addView(createDayBox(activity, scale, activity.getString(R.string.fennetia_dialog_continue_login_day, i), i <= marked));
        }

        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE, null, null);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Builds one circular day box in code: a 36 dp square with 2 dp side margins and 10 sp text.
     * Marked and unmarked boxes use different fill colours, and marked boxes get white text. Sizes
     * are truncated to whole pixels, e.g. scale 1.5 gives a 54 px box and 3 px margins.
     */
    private static TextView createDayBox(Context context, float scale, String label, boolean marked) {
        TextView box = new TextView(context);
        int size = (int) (36 * scale);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins((int) (2 * scale), 0, (int) (2 * scale), 0);
        box.setLayoutParams(params);
        box.setGravity(Gravity.CENTER);
        box.setTextSize(10);
        box.setText(label);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(marked ? Color.parseColor("#ffbf00") : Color.parseColor("#e0e0e0"));
        box.setBackground(background);
        box.setTextColor(marked ? Color.WHITE : Color.parseColor("#797979"));
        return box;
    }

    /**
     * Asks for a store review. Rating opens the store listing and stops further invitations.
     */
    public static SweetAlertDialog buildCoffeeDialog(final MainPageV4Activity activity) {
        // Only Rate clears the invite flag; Later has no listener and leaves the flag as it was.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_coffee_title),
                activity.getString(R.string.fennetia_dialog_coffee_content));
        dialog.setConfirmText(activity.getString(R.string.fennetia_dialog_coffee_rate));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                FenneTiaPrefs.setInstantShouldInviteComment(activity, false);
                sweetAlertDialog.dismissWithAnimation();
                // The store listing is opened after the dismiss call, using this app's own package
                // name.
                CommonLib.openStoreListing(activity, activity.getPackageName());
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_dialog_button_later));
        return dialog;
    }

    /**
     * Back pressed while a scratch card is still open.
     */
    public static SweetAlertDialog buildScratchNotCompleteDialog(MainPageV4Activity activity) {
        return buildMessageDialog(activity, SweetAlertDialog.WARNING_TYPE,
                activity.getString(R.string.fennetia_dialog_scratch_not_complete_title),
                activity.getString(R.string.fennetia_dialog_scratch_not_complete_content));
    }

    /**
     * The user has an unread win. Checking opens the lucky history, where the prize is claimed.
     */
    public static SweetAlertDialog buildWinnerNoticeDialog(final MainPageV4Activity activity) {
        // Check dismisses, then pushes a new LuckyHistoryFragment onto the activity; Later has no
        // listener.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.SUCCESS_TYPE,
                activity.getString(R.string.fennetia_dialog_winner_notice_title),
                activity.getString(R.string.fennetia_dialog_winner_notice_content));
        dialog.setConfirmText(activity.getString(R.string.fennetia_dialog_winner_notice_check));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                activity.pushFragment(new LuckyHistoryFragment());
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_dialog_button_later));
        return dialog;
    }

    /**
     * imageIndex picks the same egg drawable (0-3) as the egg that was tapped.
     */
    public static SweetAlertDialog buildEasterEggDialog(MainPageV4Activity activity, int imageIndex) {
        // imageIndex must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException when
        // the image is set below.
        final int[] eggId = {R.drawable.fennetia_egg_view_1,
                R.drawable.fennetia_egg_view_2,
                R.drawable.fennetia_egg_view_3,
                R.drawable.fennetia_egg_view_4
        };
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE,
                activity.getString(R.string.fennetia_dialog_easter_egg_title),
                activity.getString(R.string.fennetia_dialog_easter_egg_content));
        // CUSTOM_IMAGE_TYPE is what makes the dialog show this image in place of a status icon.
        dialog.setCustomImage(eggId[imageIndex]);
        return dialog;
    }

    // ---------------------------------------------------------------------------------------
    // Individual page

    /**
     * Contact form replacement: sends the user to an email to the support desk.
     */
    public static SweetAlertDialog buildReportProblemDialog(MainPageV4Activity activity, final IndividualPageV4Fragment fragment) {
        // Email dismisses first and then hands off to the fragment's contactSupport; Cancel has no
        // listener.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_report_problem_title),
                activity.getString(R.string.fennetia_dialog_report_problem_content));
        dialog.setConfirmText(activity.getString(R.string.fennetia_dialog_report_problem_email));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                fragment.contactSupport();
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_button_cancel));
        return dialog;
    }

    public static SweetAlertDialog buildRateUsDialog(final MainPageV4Activity activity, IndividualPageV4Fragment fragment) {
        // Rate writes the has-shown-rating flag, not the invite flag the coffee dialog clears, and
        // then opens the store listing for this package.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_rate_us_title),
                activity.getString(R.string.fennetia_dialog_rate_us_content));
        dialog.setConfirmText(activity.getString(R.string.fennetia_dialog_coffee_rate));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                FenneTiaPrefs.setHasShownRating(activity, true);
                sweetAlertDialog.dismissWithAnimation();
                CommonLib.openStoreListing(activity, activity.getPackageName());
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_button_cancel));
        return dialog;
    }

    /**
     * Sponsors of the TW app reach the team through the fan page's Messenger.
     */
    public static SweetAlertDialog buildFindSponsorDialog(MainPageV4Activity activity, final IndividualPageV4Fragment fragment) {
        // Contact dismisses, then calls the fragment's openMessenger; Cancel has no listener.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_find_sponsor_title),
                activity.getString(R.string.fennetia_dialog_find_sponsor_content));
        dialog.setConfirmText(activity.getString(R.string.fennetia_dialog_find_sponsor_contact));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                fragment.openMessenger();
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_button_cancel));
        return dialog;
    }

    /**
     * One choice per theme of the activity; the current one is checked. Confirm applies the
     * checked theme through selectTheme, which stores it.
     */
    public static SweetAlertDialog buildChangeThemeDialog(final MainPageV4Activity activity, IndividualPageV4Fragment fragment, AvailableThemeResult result) {
        // Each theme gets a RadioButton tagged with its list index. The stored selected theme id
        // is compared with that index, so the stored id is treated as a position in
        // activity.themes.
        final RadioGroup group = new RadioGroup(activity);
        int selected = FenneTiaPrefs.getSelectedThemeId(activity);
        // Buttons follow the order of activity.themes, so the list order is the order shown.
        for (int i = 0; i < activity.themes.size(); i++) {
            ThemeConfig theme = activity.themes.get(i);
            RadioButton button = new RadioButton(activity);
            // RadioGroup tracks its choice by view id, so each button needs a unique id for check
            // and getCheckedRadioButtonId to work.
            button.setId(View.generateViewId());
            button.setTag(i);
            button.setText(theme.getName());
            group.addView(button);
            // A stored id outside the list's range leaves nothing checked.
            if (i == selected) {
                group.check(button.getId());
            }
        }

        // The radio group takes the place of content text, so no content is passed.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_change_theme_title), null);
        dialog.setContentView(group);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // With nothing checked the id is -1, the lookup finds no view, and the dialog just
                // closes without changing the theme.
                View checked = group.findViewById(group.getCheckedRadioButtonId());
                if (checked != null) {
                    // The tag holds an Integer index, which the cast unboxes for selectTheme.
                    activity.selectTheme((Integer) checked.getTag());
                }
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_button_cancel));
        return dialog;
    }

    /**
     * Spinner shown while the Facebook account is linked. It cannot be closed by the user.
     */
    public static SweetAlertDialog buildConnectingDialog(Context context) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(context.getString(R.string.fennetia_dialog_connecting_title));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Nickname, gender and birth year, prefilled from the server. Confirm sends them through the
     * fragment.
     */
    public static SweetAlertDialog buildSetBasicInfoDialog(final IndividualPageV4Fragment fragment, UserGetBasicInformationResult result) {
        // getActivity is read when the dialog is built. The fragment must be attached then, or
        // activity is null and the lines below throw.
        final Activity activity = fragment.getActivity();
        // result.getAge() is passed as the form's birth year value; 0 or less leaves that field
        // empty.
        final BasicInfoForm form = new BasicInfoForm(activity, result.getNickname(), result.getGender(), result.getAge());
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_basic_info_title), null);
        dialog.setContentView(form.view);
        dialog.setConfirmText(activity.getString(R.string.fennetia_button_confirm));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // An incomplete form keeps the dialog open and marks a field. Only a complete form
                // dismisses and submits.
                if (!form.isComplete()) {
                    form.showIncomplete();
                    return;
                }
                sweetAlertDialog.dismissWithAnimation();
                // Sends the trimmed nickname, the gender code 1 or 2 and the parsed year.
                fragment.submitBasicInfo(form.getNickname(), form.getGender(), form.getBirthYear());
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_button_cancel));
        return dialog;
    }

    /**
     * Both nickname dialogs share the title and the error icon and differ only in their content
     * text.
     */
    public static SweetAlertDialog buildNicknameBadDialog(Activity activity) {
        return buildMessageDialog(activity, SweetAlertDialog.ERROR_TYPE,
                activity.getString(R.string.fennetia_dialog_nickname_title),
                activity.getString(R.string.fennetia_dialog_nickname_bad_content));
    }

    public static SweetAlertDialog buildNicknameDuplicateDialog(Activity activity) {
        return buildMessageDialog(activity, SweetAlertDialog.ERROR_TYPE,
                activity.getString(R.string.fennetia_dialog_nickname_title),
                activity.getString(R.string.fennetia_dialog_nickname_duplicate_content));
    }

    // ---------------------------------------------------------------------------------------
    // Lottery tab

    /**
     * The present just opened: its picture, name and description.
     */
    public static SweetAlertDialog buildPresentDialog(MainPageV4Activity activity, final LeaderboardFragment fragment, DeadlineGiftReceivePresentResult result) {
        View view = inflate(activity, R.layout.fennetia_dialog_image_text);
        ImageView image = view.findViewById(R.id.dialog_image_text_iv);
        TextView text = view.findViewById(R.id.dialog_image_text_tv);
        // A null or empty picture hides the image view. The description is set and shown even when
        // it is empty.
        if (result.getMain_picture() != null && !result.getMain_picture().isEmpty()) {
            Picasso.get().load(result.getMain_picture()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        text.setText(result.getDescription());
        text.setVisibility(View.VISIBLE);

        // The present's name fills the title's format argument.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.SUCCESS_TYPE,
                activity.getString(R.string.fennetia_dialog_present_title, result.getName()), null);
        dialog.setContentView(view);
        // The box still shows the opened present: closing the dialog reloads it with the ticket used.
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                fragment.loadLeaderboard();
            }
        });
        return dialog;
    }

    // ---------------------------------------------------------------------------------------
    // Home (promo codes)

    /**
     * Asks for a friend's promo code and sends it; the fragment shows the result.
     */
    public static SweetAlertDialog buildEnterPromoCodeDialog(final DeadlineGiftFragment2 fragment) {
        // The fragment's activity is cast to MainPageV4Activity for its Retrofit instance, so any
        // other host activity makes this cast throw.
        final MainPageV4Activity activity = (MainPageV4Activity) fragment.getActivity();
        View view = inflate(activity, R.layout.fennetia_dialog_promo_code);
        final EditText codeInput = view.findViewById(R.id.dialog_promo_code_et);

        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_promo_code_title), null);
        dialog.setContentView(view);
        dialog.setConfirmText(activity.getString(R.string.fennetia_button_confirm));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The code is trimmed, so spaces alone count as empty: the field shows an error
                // and the dialog stays open.
                String code = codeInput.getText().toString().trim();
                if (code.isEmpty()) {
                    codeInput.setError(activity.getString(R.string.fennetia_dialog_promo_code_hint));
                    return;
                }
                sweetAlertDialog.dismissWithAnimation();
                // Null start and end callbacks are passed, so nothing runs around the request from
                // here.
                PromoCodeEnterControl.INSTANCE.start(fragment, activity.getRetrofit(), null, null, code);
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_button_cancel));
        return dialog;
    }

    /**
     * The user's own promo code and how many friends entered it, with the two ways to share.
     */
    public static SweetAlertDialog buildMyPromoCodeDialog(final DeadlineGiftFragment2 fragment) {
        Activity activity = fragment.getActivity();
        // Title and content are format strings filled with the stored promo code and invitation
        // count, read when the dialog is built.
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_my_promo_code_title, FenneTiaPrefs.getPromoCode(activity)),
                activity.getString(R.string.fennetia_dialog_my_promo_code_content, FenneTiaPrefs.getInvitationNumber(activity)));
        // Confirm shares through the fragment's shareInviteLinkList and Cancel through
        // shareInviteLinkAlt. Both dismiss first.
        dialog.setConfirmText(activity.getString(R.string.fennetia_dialog_my_promo_code_share_code));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                fragment.shareInviteLinkList();
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_dialog_my_promo_code_share_app));
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                fragment.shareInviteLinkAlt();
            }
        });
        return dialog;
    }

    /**
     * The success and invalid promo code results are plain one-button messages built from the
     * fragment's activity.
     */
    public static SweetAlertDialog buildPromoCodeSuccessDialog(DeadlineGiftFragment2 fragment) {
        Activity activity = fragment.getActivity();
        return buildMessageDialog(activity, SweetAlertDialog.SUCCESS_TYPE,
                activity.getString(R.string.fennetia_dialog_promo_code_success_title),
                activity.getString(R.string.fennetia_dialog_promo_code_success_content));
    }

    public static SweetAlertDialog buildPromoCodeInvalidDialog(DeadlineGiftFragment2 fragment) {
        Activity activity = fragment.getActivity();
        return buildMessageDialog(activity, SweetAlertDialog.ERROR_TYPE,
                activity.getString(R.string.fennetia_dialog_promo_code_invalid_title),
                activity.getString(R.string.fennetia_dialog_promo_code_invalid_content));
    }

    /**
     * The running promotion, described by promoInfo.
     */
    public static SweetAlertDialog buildPromoActiveDialog(MainPageV4Activity activity, String promoInfo) {
        // promoInfo becomes the content text as given, including when it is null.
        return buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_promo_active_title), promoInfo);
    }

    /**
     * Shares the invite link on Facebook with its hashtag (requestPromoLink, messenger=0).
     */
    public static void shareInviteLink(Activity activity, InvitesGetPromoLinkResult result) {
        // A null result or link returns quietly. So does a host that is not MainPageV4Activity,
        // since the Facebook callback manager comes from that activity.
        if (result == null || result.getLink() == null) return;
        if (activity instanceof MainPageV4Activity) {
            FacebookShareHelper.shareLinkWithHashtag(activity, ((MainPageV4Activity) activity).getCallbackManager(),
                    result.getLink(), result.getHashtag(), null, null);
        }
    }

    /**
     * Sends the invite link through Messenger (requestMessengerPromoLink, messenger=1).
     */
    public static void shareInviteLinkAlt(Activity activity, InvitesGetPromoLinkResult result) {
        // Same guards as shareInviteLink, but the hashtag is not sent on this path.
        if (result == null || result.getLink() == null) return;
        if (activity instanceof MainPageV4Activity) {
            FacebookShareHelper.shareLink(activity, ((MainPageV4Activity) activity).getCallbackManager(),
                    result.getLink(), null, null);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Hot gift list

    /**
     * Asked before entering while the basic information is missing. Confirm sends the form; the
     * adapter gets the result.
     */
    public static SweetAlertDialog buildBasicInfoDialogForAdapter(final MainPageV4Activity activity, final androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        // Only the stored nickname is prefilled, so the user picks gender and birth year each
        // time.
        final BasicInfoForm form = new BasicInfoForm(activity, FenneTiaPrefs.getNickname(activity), 0, 0);
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_basic_info_title),
                null);
        dialog.setContentView(form.view);
        dialog.setConfirmText(activity.getString(R.string.fennetia_button_confirm));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (!form.isComplete()) {
                    form.showIncomplete();
                    return;
                }
                sweetAlertDialog.dismissWithAnimation();
                // The cast gives the null a static type so the compiler picks the overload that
                // also takes the adapter. Null start and end callbacks are passed.
                SetBasicInformationApi.setBasicInformation(activity, (Fragment) null, adapter, activity.getRetrofit(),
                        null, null, form.getNickname(), form.getGender(), form.getBirthYear());
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_button_cancel));
        return dialog;
    }

    /**
     * The same form for a gift page: the fragment gets the result (SetBasicInformationApi).
     */
    public static SweetAlertDialog buildBasicInfoDialogForFragment(final MainPageV4Activity activity, final Fragment fragment) {
        final BasicInfoForm form = new BasicInfoForm(activity, FenneTiaPrefs.getNickname(activity), 0, 0);
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_basic_info_title),
                null);
        dialog.setContentView(form.view);
        dialog.setConfirmText(activity.getString(R.string.fennetia_button_confirm));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (!form.isComplete()) {
                    form.showIncomplete();
                    return;
                }
                sweetAlertDialog.dismissWithAnimation();
                // This overload takes no adapter; the form values are sent the same way as in the
                // adapter version.
                SetBasicInformationApi.setBasicInformation(activity, fragment, activity.getRetrofit(),
                        null, null, form.getNickname(), form.getGender(), form.getBirthYear());
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_button_cancel));
        return dialog;
    }

    /**
     * Point gift page: the user has coins left. Confirm spends all of them on this gift.
     */
    public static SweetAlertDialog buildUseCoinsDialog(final app.fennetia.sdk.fragment.GiftV4Fragment fragment) {
        final Context context = fragment.getActivity();
        // coins is captured at build time, so confirm uses the count shown in the text even if the
        // stored count changes meanwhile.
        final int coins = FenneTiaPrefs.getCoins(context);
        StyledAlertDialog dialog = buildMessageDialog(context, SweetAlertDialog.NORMAL_TYPE,
                context.getString(R.string.fennetia_dialog_use_coins_title),
                context.getResources().getQuantityString(R.plurals.fennetia_dialog_use_coins_content, coins, coins));
        dialog.setConfirmText(context.getString(R.string.fennetia_button_confirm));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // Confirm goes through the fragment's interstitial step with the captured count
                // instead of sending the entry directly.
                fragment.showInterstitialForHunt(coins);
            }
        });
        dialog.setCancelText(context.getString(R.string.fennetia_button_cancel));
        return dialog;
    }

    /**
     * Confirms entering this gift with a multiple-entry ticket. Cancel gives the row back.
     */
    public static SweetAlertDialog buildConfirmMultipleTicketsDialog(final DeadlineGiftListHotAdapter adapter,
                                                                     final DeadlineGiftGetListResult.GiftListBean gift,
                                                                     final int morePositionIndex,
                                                                     final DeadlineGiftListHotAdapter.NormalItemViewHolder holder,
                                                                     final String name) {
        // The adapter supplies the context, so this dialog is built without an activity reference.
        final Context context = adapter.getContext();
        StyledAlertDialog dialog = buildMessageDialog(context, SweetAlertDialog.NORMAL_TYPE,
                context.getString(R.string.fennetia_dialog_multiple_tickets_title),
                context.getString(R.string.fennetia_dialog_multiple_tickets_content, gift.getName()));
        // Not cancelable, so Cancel is the only way back to restoreClickedButton from this dialog.
        dialog.setCancelable(false);
        dialog.setConfirmText(context.getString(R.string.fennetia_button_confirm));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // The basic information state is read at click time, not build time, so a form
                // sent in between counts.
                adapter.participate(gift, morePositionIndex, holder, FenneTiaPrefs.isSetBasicInformation(context), name);
            }
        });
        dialog.setCancelText(context.getString(R.string.fennetia_button_cancel));
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                adapter.restoreClickedButton();
            }
        });
        return dialog;
    }

    /**
     * The entry was not counted because too few ads were shown.
     */
    public static SweetAlertDialog buildLowShowRateConfirmDialog(DeadlineGiftListHotAdapter adapter) {
        // Both low-show-rate dialogs share one title. The error icon marks an entry that did not
        // count, and the warning icon marks one that did.
        Context context = adapter.getContext();
        return buildMessageDialog(context, SweetAlertDialog.ERROR_TYPE,
                context.getString(R.string.fennetia_dialog_low_show_rate_title),
                context.getString(R.string.fennetia_dialog_low_show_rate_confirm_content));
    }

    /**
     * The entry counted, with a warning that too few ads are being shown.
     */
    public static SweetAlertDialog buildLowShowRateWarningDialog(DeadlineGiftListHotAdapter adapter) {
        Context context = adapter.getContext();
        return buildMessageDialog(context, SweetAlertDialog.WARNING_TYPE,
                context.getString(R.string.fennetia_dialog_low_show_rate_title),
                context.getString(R.string.fennetia_dialog_low_show_rate_warning_content));
    }

    /**
     * Shown after an entry: the gift's new entry count, the daily-mission note when missionReached
     * is set, and either the entry-completed medium banner (when AdGate allows it and it exists) or
     * the server's "did you know" text. Closing the dialog gives the row back to the adapter; the
     * gift page (fragment) passes no adapter or row. fragment and callStatus are not used here.
     */
    public static SweetAlertDialog buildEntryCompletedDialog(Activity activity,
                                                             Fragment fragment,
                                                             boolean callStatus,
                                                             int entryCount,
                                                             DeadlineGiftListHotAdapter.NormalItemViewHolder holder,
                                                             final DeadlineGiftListHotAdapter adapter,
                                                             int morePositionIndex,
                                                             boolean missionReached,
                                                             DeadlineGiftParticipateResult respData,
                                                             boolean isBasicInformationSet,
                                                             String name) {
        // The custom body holds the count line, the mission note, the banner slot and the
        // did-you-know block; only the count line is set in every case.
        View view = inflate(activity, R.layout.fennetia_dialog_entry_completed);
        TextView count = view.findViewById(R.id.dialog_entry_completed_count_tv);
        // The plural form is picked by entryCount, and entryCount and name fill the format, e.g. 3
        // with the gift's name.
        count.setText(activity.getResources().getQuantityString(R.plurals.fennetia_dialog_entry_completed_count, entryCount, entryCount, name));
        if (missionReached) {
            view.findViewById(R.id.dialog_entry_completed_mission_tv).setVisibility(View.VISIBLE);
        }

        // The banner is a single static view on MainPageV4Activity. Without it, or when AdGate
        // refuses, the dialog falls back to the did-you-know text.
        final boolean showMedium = AdGate.shouldShowNative(activity) && MainPageV4Activity.bannerView != null;
        // The two extras never show together: did-you-know needs showMedium false, plus a non-null
        // respData marked available with non-null text.
        final boolean showDidYouKnow = !showMedium && respData != null && respData.getDid_you_know_available()
                && respData.getDid_you_know_text() != null;
        // One of three bodies results: the banner, the did-you-know text, or neither when both
        // checks fail.
        if (showMedium) {
            FrameLayout mediumContainer = view.findViewById(R.id.dialog_entry_completed_medium_fl);
            // A View can have only one parent, so the banner is detached from wherever it sits
            // first; otherwise addView would throw IllegalStateException.
            ViewGroup oldParent = (ViewGroup) MainPageV4Activity.bannerView.getParent();
            if (oldParent != null) {
                oldParent.removeView(MainPageV4Activity.bannerView);
            }
            // The banner stays in this dialog until the dismiss listener removes it.
            mediumContainer.addView(MainPageV4Activity.bannerView);
            mediumContainer.setVisibility(View.VISIBLE);
        } else if (showDidYouKnow) {
            view.findViewById(R.id.dialog_entry_completed_did_you_know_ll).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.dialog_entry_completed_did_you_know_tv)).setText(respData.getDid_you_know_text());
        }
        // isQuestion can only be true when the did-you-know block is actually shown.
        final boolean isQuestion = showDidYouKnow && respData.getDid_you_know_is_question();

        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.SUCCESS_TYPE,
                activity.getString(R.string.fennetia_dialog_entry_completed_title), null);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The display is logged once when the dialog shows: either the did-you-know case
                // with its question flag, or the banner case. With no adapter nothing is logged.
                if (showDidYouKnow && adapter != null) {
                    adapter.logClickEvent(false, true, isQuestion, false);
                } else if (showMedium && adapter != null) {
                    adapter.logClickEvent(false, false, false, true);
                }
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (adapter != null) {
                    // Confirm logs with only the first flag set before dismissing. The gift page
                    // passes no adapter, so it logs nothing.
                    adapter.logClickEvent(true, false, false, false);
                }
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        // Cleanup sits in the dismiss listener rather than the confirm listener, so closing by
        // back or an outside touch also detaches the banner and gives the row back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The banner is reused by the next dialog, so it leaves this one.
                if (showMedium && MainPageV4Activity.bannerView != null
                        && MainPageV4Activity.bannerView.getParent() != null) {
                    ((ViewGroup) MainPageV4Activity.bannerView.getParent()).removeView(MainPageV4Activity.bannerView);
                }
                if (adapter != null) {
                    adapter.restoreClickedButton();
                }
            }
        });
        return dialog;
    }

    public static SweetAlertDialog buildGiftClosedDialog(Context context) {
        return buildMessageDialog(context, SweetAlertDialog.WARNING_TYPE,
                context.getString(R.string.fennetia_dialog_gift_closed_title),
                context.getString(R.string.fennetia_dialog_gift_closed_content));
    }

    /**
     * The entry came back with a status other than SUCCESS or CLOSED (lite list).
     */
    public static SweetAlertDialog buildEntryErrorDialog(Context context) {
        return buildMessageDialog(context, SweetAlertDialog.ERROR_TYPE,
                context.getString(R.string.fennetia_dialog_entry_error_title),
                context.getString(R.string.fennetia_dialog_entry_error_content));
    }

    /**
     * Offers to finish the entry that was put aside with setPendingParticipate.
     */
    public static SweetAlertDialog buildPendingParticipateDialog(MainPageV4Activity activity,
                                                                 final DeadlineGiftListHotAdapter.NormalItemViewHolder holder,
                                                                 final DeadlineGiftListHotAdapter adapter,
                                                                 final int position,
                                                                 final String tag) {
        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_dialog_pending_participate_title),
                activity.getString(R.string.fennetia_dialog_pending_participate_content));
        // Not cancelable, so the pending entry is cleared only through one of the two buttons.
        dialog.setCancelable(false);
        dialog.setConfirmText(activity.getString(R.string.fennetia_button_enter));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // Both buttons clear the pending entry first. Enter then replays the click with
                // the saved holder, position and tag, while Cancel gives the row back.
                adapter.clearPendingParticipate();
                adapter.onParticipateClick(holder, position, tag);
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_button_cancel));
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                adapter.clearPendingParticipate();
                adapter.restoreClickedButton();
            }
        });
        return dialog;
    }

    // ---------------------------------------------------------------------------------------
    // Winner comments

    /**
     * The whole comment, which the list cuts at 70 characters.
     */
    public static SweetAlertDialog buildWinnerCommentSeeMoreDialog(Context context, String comment) {
        // No title, so the full comment becomes the content text, set to size 16.
        StyledAlertDialog dialog = buildMessageDialog(context, SweetAlertDialog.NORMAL_TYPE, null, comment);
        dialog.setContentTextSize(16);
        return dialog;
    }

    /**
     * The photo the winner attached to the comment.
     */
    public static SweetAlertDialog buildWinnerCommentPicDialog(Context context, String imageUrl) {
        // Only the image part of the shared layout is filled; its text view is left as the layout
        // defines it.
        View view = inflate(context, R.layout.fennetia_dialog_image_text);
        ImageView image = view.findViewById(R.id.dialog_image_text_iv);
        // Picasso fetches the URL asynchronously into the image view, with no placeholder or error
        // image set.
        Picasso.get().load(imageUrl).into(image);
        StyledAlertDialog dialog = buildMessageDialog(context, SweetAlertDialog.NORMAL_TYPE, null, null);
        dialog.setContentView(view);
        return dialog;
    }

    // ---------------------------------------------------------------------------------------
    // Prize address

    /**
     * JP app: the address of an instant gift was received.
     */
    public static SweetAlertDialog buildInstantGiftDialog(Context context) {
        // The JP and TW address dialogs differ only in their strings.
        return buildMessageDialog(context, SweetAlertDialog.SUCCESS_TYPE,
                context.getString(R.string.fennetia_dialog_instant_gift_title),
                context.getString(R.string.fennetia_dialog_instant_gift_content));
    }

    /**
     * TW app: the address was received and the prize claim is being processed.
     */
    public static SweetAlertDialog buildInstantGiftClaimDialog(Context context) {
        return buildMessageDialog(context, SweetAlertDialog.SUCCESS_TYPE,
                context.getString(R.string.fennetia_dialog_instant_gift_claim_title),
                context.getString(R.string.fennetia_dialog_instant_gift_claim_content));
    }

    // ---------------------------------------------------------------------------------------
    // Contact form (ContactUsV4Fragment)

    /**
     * The question was sent.
     */
    public static SweetAlertDialog buildContactSentDialog(Context context) {
        return buildMessageDialog(context, SweetAlertDialog.SUCCESS_TYPE,
                context.getString(R.string.fennetia_dialog_contact_sent_title),
                context.getString(R.string.fennetia_dialog_contact_sent_content));
    }

    /**
     * One sent question with the staff reply, or a waiting note while the reply is "".
     */
    public static SweetAlertDialog buildContactDetailDialog(Context context, app.fennetia.sdk.result.ContactGetListResult.ListBean item) {
        // The question text is used as the dialog title.
        return buildMessageDialog(context, SweetAlertDialog.NORMAL_TYPE, item.getQuestion(),
                item.getReply().equals("") ? context.getString(R.string.fennetia_dialog_contact_no_reply) : item.getReply());
    }

    // ---------------------------------------------------------------------------------------
    // Point page (PointPageV4Fragment)

    /**
     * Invites reward: the Facebook login button until an account is connected, then the connected
     * message. Confirm claims the reward; the fragment closes the dialog on SUCCESS and otherwise
     * shows the error in dialog_redeem_referral_message_tv.
     */
    public static SweetAlertDialog buildRedeemDialog(final MainPageV4Activity activity,
            final app.fennetia.sdk.fragment.PointPageV4Fragment fragment, final retrofit2.Retrofit retrofit) {
        View view = inflate(activity, R.layout.fennetia_dialog_redeem_referral);
        // Exactly one of the two views shows: the login button when no Facebook credentials are
        // stored, the connected message when they are.
        boolean connected = FenneTiaPrefs.hasFacebookCredentials(activity);
        view.findViewById(R.id.dialog_redeem_referral_facebook_login_button_lb).setVisibility(connected ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.dialog_redeem_referral_facebook_message_ll).setVisibility(connected ? View.VISIBLE : View.GONE);

        StyledAlertDialog dialog = buildMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE,
                activity.getString(R.string.fennetia_fragment_pointpage_invites_reward), null);
        dialog.setContentView(view);
        dialog.setConfirmText(activity.getString(R.string.fennetia_fragment_pointpage_get));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Confirm does not dismiss, and each press of Get sends another request.
                app.fennetia.sdk.request.InvitesGetPointRequest.getPoint(activity, fragment, retrofit);
            }
        });
        dialog.setCancelText(activity.getString(R.string.fennetia_button_cancel));
        return dialog;
    }

    /**
     * The points just earned from the invites reward.
     */
    public static SweetAlertDialog buildPointsEarnedDialog(Context context, int point) {
        // point fills the content's format argument.
        return buildMessageDialog(context, SweetAlertDialog.SUCCESS_TYPE,
                context.getString(R.string.fennetia_dialog_points_earned_title),
                context.getString(R.string.fennetia_dialog_points_earned_content, point));
    }

    /**
     * The views of fennetia_dialog_basic_info. Gender 0 and birth year 0 leave the fields empty.
     */
    private static class BasicInfoForm {
        /**
         * Root of the inflated form, which the dialogs pass to setContentView.
         */
        final View view;
        final EditText nickname;
        final RadioGroup gender;
        final EditText birthYear;

        /**
         * Only gender 1 or 2 checks a button, and only a positive birth year fills the field. A
         * null nickname leaves the field as inflated.
         */
        BasicInfoForm(Context context, String nicknameValue, int genderValue, int birthYearValue) {
            // These ids must exist in the basic info layout, or the lookups return null and the
            // setters below throw.
            view = inflate(context, R.layout.fennetia_dialog_basic_info);
            nickname = view.findViewById(R.id.dialog_basic_info_nickname_et);
            gender = view.findViewById(R.id.dialog_basic_info_gender_rg);
            birthYear = view.findViewById(R.id.dialog_basic_info_birth_year_et);
            if (nicknameValue != null) {
                nickname.setText(nicknameValue);
            }
            // Any other value, such as 0 or 3, leaves both buttons unchecked.
            if (genderValue == GENDER_MALE) {
                gender.check(R.id.dialog_basic_info_male_rb);
            } else if (genderValue == GENDER_FEMALE) {
                gender.check(R.id.dialog_basic_info_female_rb);
            }
            if (birthYearValue > 0) {
                birthYear.setText(String.valueOf(birthYearValue));
            }
        }

        String getNickname() {
            // Trimmed, so a nickname of only spaces reads as empty.
            return nickname.getText().toString().trim();
        }

        int getGender() {
            if (gender.getCheckedRadioButtonId() == R.id.dialog_basic_info_male_rb) return GENDER_MALE;
            if (gender.getCheckedRadioButtonId() == R.id.dialog_basic_info_female_rb) return GENDER_FEMALE;
            // 0 means neither button is checked.
            return 0;
        }

        int getBirthYear() {
            try {
                // Empty or non-numeric text gives 0, e.g. "19a0" gives 0 and "1990" gives 1990. A
                // negative number parses as is and then fails isComplete.
                return Integer.parseInt(birthYear.getText().toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean isComplete() {
            // All three must hold; for example, a filled nickname with male checked and birth year
            // "0" is incomplete.
            return !getNickname().isEmpty() && getGender() != 0 && getBirthYear() > 0;
        }

        void showIncomplete() {
            // Only one field gets the error: the nickname when it is empty, otherwise the birth
            // year field.
            String message = view.getContext().getString(R.string.fennetia_dialog_basic_info_incomplete);
            if (getNickname().isEmpty()) {
                nickname.setError(message);
            } else {
                birthYear.setError(message);
            }
        }
    }
}
