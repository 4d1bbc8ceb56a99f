/*
 * Shows three gift lists (hot, end and opened) as pages of a ViewPager inside a scroll view,
 * switched by tabs, with pull-to-refresh on every page and load-more on the opened page. The
 * String currentCategory decides which list a request loads and which list a result fills.
 * loadGifts and loadMoreGifts share the single loadJob field. onGiftListLoaded replaces a list and
 * onMoreGiftsLoaded appends to the opened list. Setup needs the views bound in onCreateView, then
 * initViews, initViewPager and initTabs in that order.
 */
package app.fennetia.sdk.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.AdGate;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.R;
import app.fennetia.sdk.adapter.DeadlineGiftGetListResultAdapter;
import app.fennetia.sdk.adapter.DeadlineGiftGetListResultInfiniteOpenedListAdapter;
import app.fennetia.sdk.adapter.DeadlineGiftGetListResultWithFullSpanNativeAdapter;
import app.fennetia.sdk.adapter.TitledViewPagerAdapter;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.control.DeadlineGiftGetListControl;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.decoration.GridItemDecoration;
import app.fennetia.sdk.decoration.TopSpacingDecoration;
import app.fennetia.sdk.decoration.EdgeItemDecoration;
import app.fennetia.sdk.dialog.WebDialogs;
import app.fennetia.sdk.style.AccentColor;
import app.fennetia.sdk.layout.CustomSwipeRefreshLayout;
import app.fennetia.sdk.result.DeadlineGiftGetListResult;
import app.fennetia.sdk.view.InteractiveScrollView;
import app.fennetia.sdk.viewpager.WrapContentViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.experimental.Job;

import retrofit2.Retrofit;

public class DeadlineGiftPageFragment extends Fragment {

    private static final String TAG = DeadlineGiftPageFragment.class.getName();

    /**
     * Category keys, compared against currentCategory and passed as the category argument of every
     * list request.
     */
    private static String CATEGORY_HOT = "hot";
    private static String CATEGORY_END = "end";
    private static String CATEGORY_OPENED = "opened";

    /**
     * Column count for the end and opened grids, also given to their item decorations so the
     * spacing matches the columns.
     */
    private static int SPAN_COUNT = 2;

    @BindView(R.id.fragment_deadlinegift_page_refresh_layout_srl) CustomSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.fragment_deadlinegift_page_category_bar_tl) TabLayout mTabLayout;
    @BindView(R.id.fragment_deadlinegift_page_list_vp) WrapContentViewPager mViewPager;
    @BindView(R.id.fragment_deadlinegift_page_scroll_view_sv) InteractiveScrollView mScrollView;
    @BindView(R.id.fragment_deadlinegift_page_bottom_progressbar_pb) ProgressBar mBottomProgressBar;
    /**
     * Holds whichever job was started last, by either loadGifts or loadMoreGifts; it is cancelled
     * before each full load and in onDestroyView, and the bottom-reached check reads isActive on
     * it.
     */
    private Job loadJob;

    private LinearLayout hotContainer;
    private RelativeLayout endContainer;
    private LinearLayout openedContainer;
    private ArrayList<View> pageViews;
    private ArrayList<String> categoryTitles;

    private ViewGroup entryInfoLayout;
    private LinearLayout termsOfUseLayout;
    private LinearLayout disclaimerLayout;
    private RecyclerView hotRecyclerView;
    private RecyclerView endRecyclerView;
    private RecyclerView openedRecyclerView;
    private GridLayoutManager hotLayoutManager;
    private GridLayoutManager endLayoutManager;
    private GridLayoutManager openedLayoutManager;
    private TextView emptyTextView;
    private DeadlineGiftGetListResultWithFullSpanNativeAdapter hotAdapter;
    private DeadlineGiftGetListResultAdapter endAdapter;
    private DeadlineGiftGetListResultInfiniteOpenedListAdapter openedAdapter;
    private ArrayList<DeadlineGiftGetListResult.GiftListBean> hotGifts;
    private ArrayList<DeadlineGiftGetListResult.GiftListBean> endGifts;
    private ArrayList<DeadlineGiftGetListResult.GiftListBean> openedGifts;

    private MainPageV4Activity activity;
    /**
     * Starts as hot, matching page 0, so selecting the hot tab first does not trigger a load
     * through showHotList.
     */
    private String currentCategory = CATEGORY_HOT;

    private Retrofit apiService;
    /**
     * Set to true when a load-more is started and back to false only in that load's end callback.
     */
    private AtomicBoolean loadingMore = new AtomicBoolean(false);
    /**
     * Page value taken from the last opened-list result and sent with the next load-more request.
     */
    private int nextPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fennetia_fragment_deadlinegift_page, container, false);
        // Fills the five @BindView fields through the generated binding class, so these views
        // exist only after this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a MainPageV4Activity; any other host throws ClassCastException here.
        this.activity = (MainPageV4Activity) getActivity();
        // apiService stays null until this runs, which is why onHiddenChanged checks it before
        // loading.
        this.apiService = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();

        // initViews must come first because initViewPager uses its containers as pages, and
        // initTabs needs the pager adapter already set.
        initViews();
        initViewPager();
        initTabs();

        mSwipeRefreshLayout.setColorSchemeColors(AccentColor.getAccentColor());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh of the opened list starts again at page 0, while hot and end pass -1,
                // the same values the show methods use.
                if (currentCategory.equals(CATEGORY_OPENED)) {
                    loadGifts(currentCategory, 0);
                } else {
                    loadGifts(currentCategory, -1);
                }
                // The entry count is updated at once from preferences, not after the request
                // finishes.
                updateEntryInfo();
            }
        });

        mScrollView.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                if (currentCategory.equals(CATEGORY_OPENED)) {
                    // getAndSet lets only one load-more run at a time while the bottom is hit
                    // repeatedly. The flag is cleared only by the end callback in loadMoreGifts.
                    // No load-more starts while another request is still running.
                    if (!(loadJob != null && loadJob.isActive()) && !loadingMore.getAndSet(true)) {
                        loadMoreGifts(currentCategory, nextPage);
                    }
                }
            }
        });

        mBottomProgressBar.setIndeterminate(true);
        // The spinner's drawable is tinted with a MULTIPLY colour filter.
        mBottomProgressBar.getIndeterminateDrawable().setColorFilter(0xFFFFBF00, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateEntryInfo();
    }

    @Override
    public void onPause() {
        // Guards against a pause before initViews has created the adapter.
        if (hotAdapter != null) {
            hotAdapter.refreshAd();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // activity is null before onActivityCreated; once set, the terms row follows the
        // entered-before preference each time the hidden state changes.
        if (activity != null) {
            if (!FenneTiaPrefs.isEnteredBefore(activity)) {
                termsOfUseLayout.setVisibility(View.VISIBLE);
            } else {
                termsOfUseLayout.setVisibility(View.GONE);
            }
        }
        // The hot list is reloaded only when the page is shown, hot is current, and apiService has
        // been created.
        if (!hidden && currentCategory.equals(CATEGORY_HOT) && apiService != null) {
            loadGifts(currentCategory, -1);
        }
        // The hot adapter's ad refresh is paused while hidden and resumed when shown, only when
        // the native gift flag is on.
        if (activity != null && AdGate.isGiftNativeEnabled(activity)) {
            if (!hidden) {
                hotAdapter.resumeRefresh();
            } else {
                hotAdapter.pauseRefresh();
            }
        }
    }

    private void initViews() {
        // One column, so every hot item takes the full width.
        hotLayoutManager = new GridLayoutManager(activity, 1);
        endLayoutManager = new GridLayoutManager(activity, SPAN_COUNT);
        openedLayoutManager = new GridLayoutManager(activity, SPAN_COUNT);
        openedLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 take one column each and share the first row; from position 2
                // on each item takes both columns. With 5 items the rows are {0,1}, {2}, {3}, {4}.
                if (position < 2) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        hotContainer = new LinearLayout(activity);
        hotContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Children of the hot container cannot take focus.
        hotContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        hotContainer.setOrientation(LinearLayout.VERTICAL);

        hotRecyclerView = new RecyclerView(activity);
        hotRecyclerView.setHasFixedSize(false);
        hotRecyclerView.setLayoutManager(hotLayoutManager);
        hotRecyclerView.addItemDecoration(new TopSpacingDecoration(activity,
                getResources().getDimensionPixelSize(R.dimen.fennetia_fragment_giftpage_list_divider_size), 1));
        RecyclerView.LayoutParams hotRecyclerViewLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        hotRecyclerView.setLayoutParams(hotRecyclerViewLayoutParams);

        // Inflated without a parent, so it gets default layout params when added to hotContainer.
        entryInfoLayout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.fennetia_entry_info_ll, null);
        // Must follow the inflation above, since updateEntryInfo looks up its text view inside
        // entryInfoLayout.
        updateEntryInfo();

        termsOfUseLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fennetia_terms_of_use_ll, null);
        // Only users who have not entered before get the formatted terms text and a visible terms
        // row.
        if (!FenneTiaPrefs.isEnteredBefore(activity)) {
            TextView termsOfUseContentPrefix = termsOfUseLayout.findViewById(R.id.fennetia_terms_of_use_content_prefix_tv);
            TextView termsOfUseContentSuffix = termsOfUseLayout.findViewById(R.id.fennetia_terms_of_use_content_suffix_tv);
            termsOfUseContentPrefix.setText(
                    String.format(activity.getString(R.string.fennetia_first_time_enter_terms_of_use_description),
                            activity.getString(R.string.fennetia_fragment_gift_participate)));

            // Uppercasing with Locale.ENGLISH keeps the comparison independent of the device
            // locale.
            String countryCode = AppUtils.getCountryCode().toUpperCase(Locale.ENGLISH);
            if (countryCode.equals("TW")) {
                termsOfUseContentSuffix.setVisibility(View.VISIBLE);
            }

            termsOfUseLayout.setVisibility(View.VISIBLE);
        } else {
            termsOfUseLayout.setVisibility(View.GONE);
        }
        termsOfUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialogs.createTermsDialog(activity).show();
            }
        });

        disclaimerLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fennetia_product_disclaimer_btn, null);
        // Hidden until a hot result arrives while the enable_disclaimers remote config equals 1.
        disclaimerLayout.setVisibility(View.GONE);
        disclaimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebDialogs.createDisclaimerDialog(activity).show();
            }
        });

        // The add order gives the vertical order: entry info, hot list, terms row, disclaimer.
        hotContainer.addView(entryInfoLayout);
        hotContainer.addView(hotRecyclerView);
        hotContainer.addView(termsOfUseLayout);
        hotContainer.addView(disclaimerLayout);

        endContainer = new RelativeLayout(activity);
        endContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        endRecyclerView = new RecyclerView(activity);
        // Tells the RecyclerView its size does not depend on adapter content changes.
        endRecyclerView.setHasFixedSize(true);
        endRecyclerView.setLayoutManager(endLayoutManager);
        endRecyclerView.addItemDecoration(new GridItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.fennetia_fragment_giftpage_list_divider_size), SPAN_COUNT));
        RecyclerView.LayoutParams endRecyclerViewLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        endRecyclerView.setLayoutParams(endRecyclerViewLayoutParams);

        // Centred over the end list inside the RelativeLayout and hidden at first.
        emptyTextView = new TextView(activity);
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyTextView.setLayoutParams(textViewLayoutParams);
        emptyTextView.setVisibility(View.GONE);
        emptyTextView.setText(getString(R.string.fennetia_fragment_giftpage_no_any));
        // The float overload of setTextSize uses scaled pixels.
        emptyTextView.setTextSize(24);

        endContainer.addView(endRecyclerView);
        endContainer.addView(emptyTextView);

        openedContainer = new LinearLayout(activity);
        openedContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        openedContainer.setOrientation(LinearLayout.VERTICAL);

        openedRecyclerView = new RecyclerView(activity);
        openedRecyclerView.setHasFixedSize(false);
        openedRecyclerView.setLayoutManager(openedLayoutManager);
        openedRecyclerView.addItemDecoration(new EdgeItemDecoration(getResources().getDimensionPixelSize(
                R.dimen.fennetia_fragment_giftpage_list_divider_size), SPAN_COUNT));
        RecyclerView.LayoutParams openedRecyclerViewLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        openedRecyclerView.setLayoutParams(openedRecyclerViewLayoutParams);

        openedContainer.addView(openedRecyclerView);

        // Each list instance is given to its adapter here; onGiftListLoaded later swaps in new
        // lists through the adapter setters.
        hotGifts = new ArrayList<>();
        hotAdapter = new DeadlineGiftGetListResultWithFullSpanNativeAdapter(activity, this, hotGifts);
        hotRecyclerView.setAdapter(hotAdapter);

        endGifts = new ArrayList<>();
        endAdapter = new DeadlineGiftGetListResultAdapter(activity, endGifts);
        endRecyclerView.setAdapter(endAdapter);

        openedGifts = new ArrayList<>();
        openedAdapter = new DeadlineGiftGetListResultInfiniteOpenedListAdapter(activity, openedGifts);
        openedRecyclerView.setAdapter(openedAdapter);

        // With nested scrolling off, scroll gestures go to the outer InteractiveScrollView, which
        // is what reports the bottom for load-more.
        hotRecyclerView.setNestedScrollingEnabled(false);
        endRecyclerView.setNestedScrollingEnabled(false);
        openedRecyclerView.setNestedScrollingEnabled(false);
    }

    private void initViewPager() {
        // Page order hot, end, opened matches the title order below and the tab positions 0, 1 and
        // 2 used in initTabs.
        pageViews = new ArrayList<>();
        pageViews.add(hotContainer);
        pageViews.add(endContainer);
        pageViews.add(openedContainer);

        categoryTitles = new ArrayList<>();
        final String hotTitle = getResources().getString(R.string.fennetia_fragment_giftpage_category_hot);
        final String endTitle = getResources().getString(R.string.fennetia_fragment_giftpage_category_end);
        final String openedTitle = getResources().getString(R.string.fennetia_fragment_giftpage_category_opened);
        categoryTitles.add(hotTitle);
        categoryTitles.add(endTitle);
        categoryTitles.add(openedTitle);

        mViewPager.setAdapter(new TitledViewPagerAdapter(pageViews, categoryTitles));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Swipe-refresh is disabled while a page is dragged or settling, so horizontal
                // swipes do not start a refresh, and is enabled again when idle.
                setRefreshEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
    }

    private void initTabs() {
        int mInactiveTitleColor = getResources().getColor(R.color.fennetia_fragment_giftpage_category_bar_text_inactive);
        int mActiveTitleColor = AccentColor.getAccentColor();
        mTabLayout.setTabTextColors(mInactiveTitleColor, mActiveTitleColor);
        mTabLayout.setSelectedTabIndicatorColor(mActiveTitleColor);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab change returns the outer scroll view to the top.
                mScrollView.setScrollY(0);
                mViewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        // Leaving for hot or end empties the opened list, so a later return shows
                        // it empty until page 0 arrives.
                        clearOpenedList();
                        showHotList();
                        break;
                    case 1:
                        clearOpenedList();
                        showEndList();
                        break;
                    case 2:
                        showOpenedList();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        // Builds the tabs from the pager adapter's titles, so the adapter from initViewPager must
        // already be set.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void showHotList() {
        // Loads only when the category actually changes; selecting the current category again does
        // nothing.
        if (!currentCategory.equals(CATEGORY_HOT)) {
            currentCategory = CATEGORY_HOT;
            loadGifts(currentCategory, -1);
        }
    }

    private void showEndList() {
        if (!currentCategory.equals(CATEGORY_END)) {
            currentCategory = CATEGORY_END;
            loadGifts(currentCategory, -1);
        }
    }

    private void showOpenedList() {
        if (!currentCategory.equals(CATEGORY_OPENED)) {
            currentCategory = CATEGORY_OPENED;
            loadGifts(currentCategory, 0);
        }
    }

    private void setRefreshEnabled(boolean enabled) {
        // Skips the call when the bound view is null.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Cancels the previous job, then starts a new request whose start callback shows the refresh
     * spinner and whose end callback hides it.
     */
    private void loadGifts(String category, int next) {
        // Cancel unfinished job for certain
        if (loadJob != null) {
            loadJob.cancel(null);
        }
        // Start our task for certain
        RequestCallback start = new RequestCallback() {
            @Override
            public void onComplete() {
                // A failure to show the spinner is logged with the class name instead of being
                // thrown.
                try {
                    mSwipeRefreshLayout.setRefreshing(true);
                } catch (Exception e) {
                    AppUtils.logException(new Exception(TAG + " getGiftList. " + e.getMessage()));
                }
            }
        };
        // Callback after our task is completed for any reason
        RequestCallback end = new RequestCallback() {
            @Override
            public void onComplete() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };
        // Start the work
        loadJob = DeadlineGiftGetListControl.INSTANCE.start(this, apiService, start, end, category, next);
    }

    /**
     * Does not cancel loadJob; the bottom-reached listener starts it only when no job is active
     * and loadingMore was false.
     */
    private void loadMoreGifts(String category, int next) {
        // Start our task for certain
        RequestCallback start = new RequestCallback() {
            @Override
            public void onComplete() {
                mBottomProgressBar.setVisibility(View.VISIBLE);
            }
        };
        // Callback after our task is completed for any reason
        RequestCallback end = new RequestCallback() {
            @Override
            public void onComplete() {
                // Clearing the flag here is what allows the next bottom-reached event to start
                // another load-more.
                loadingMore.set(false);
                mBottomProgressBar.setVisibility(View.GONE);
            }
        };
        // Start the work
        loadJob = DeadlineGiftGetListControl.INSTANCE.start(this, apiService, start, end, category, next);
    }

    public void updateEntryInfo() {
        TextView entryInfoText = entryInfoLayout.findViewById(R.id.uiEntryInfo);
        // Shows the free limit minus the times entered, without clamping; a limit of 5 with 2
        // entries shows 3, and 6 entries would show -1.
        entryInfoText.setText(Html.fromHtml(getString(R.string.fennetia_fragment_deadlinegift_page_entry_info,
                FenneTiaPrefs.getFreeEntryLimit(activity) - FenneTiaPrefs.getEnteredTimes(activity))));
    }

    public void onGiftListLoaded(DeadlineGiftGetListResult result) {
        // Any status other than "SUCCESS" leaves every list unchanged.
        if (result.getStatus().equals("SUCCESS")) {
            // The result is copied into a new ArrayList, which becomes the list for the matching
            // category.
            ArrayList<DeadlineGiftGetListResult.GiftListBean> giftList = new ArrayList<>();
            for (DeadlineGiftGetListResult.GiftListBean gift: result.getGift_list()) {
                giftList.add(gift);
            }

            // The target list is chosen by currentCategory when the result is handled, not by the
            // category the request was sent for.
            if (currentCategory.equals(CATEGORY_HOT)) {
                hotGifts = giftList;
                hotAdapter.setGifts(hotGifts);
                if (FenneTiaPrefs.getRemoteConfig(activity, "enable_disclaimers") == 1) {
                    disclaimerLayout.setVisibility(View.VISIBLE);
                } else {
                    disclaimerLayout.setVisibility(View.GONE);
                }
            } else if (currentCategory.equals(CATEGORY_END)) {
                endGifts = giftList;
                endAdapter.setGiftList(endGifts);
            } else if (currentCategory.equals(CATEGORY_OPENED)) {
                // Stores the next page so the first load-more continues after this result.
                nextPage = result.getNext();
                openedGifts = giftList;
                openedAdapter.updateGiftList(openedGifts);
            }
        }
    }

    public void onMoreGiftsLoaded(DeadlineGiftGetListResult result) {
        // Appends only on success, while opened is current, and when the page is non-empty; an
        // empty page leaves nextPage unchanged.
        if (result.getStatus().equals("SUCCESS") && currentCategory.equals(CATEGORY_OPENED) && result.getGift_list().size() > 0) {
            int originSize = openedGifts.size();
            for (DeadlineGiftGetListResult.GiftListBean gift: result.getGift_list()) {
                openedGifts.add(gift);
            }

            nextPage = result.getNext();
            openedAdapter.setGiftList(openedGifts);

            // An empty list gets a full refresh; otherwise only the new rows are announced, e.g.
            // 10 existing and 6 new gives notifyItemRangeInserted(10, 6).
            if (originSize == 0) {
                openedAdapter.notifyDataSetChanged();
            } else {
                openedAdapter.notifyItemRangeInserted(originSize, result.getGift_list().size());
            }
        }
    }

    private void clearOpenedList() {
        // Does nothing when the list is null or empty; with 8 items it clears the list and reports
        // notifyItemRangeRemoved(0, 8).
        if (openedGifts != null && openedGifts.size() > 0) {
            int originSize = openedGifts.size();
            openedGifts.clear();
            openedAdapter.setGiftList(openedGifts);
            openedAdapter.notifyItemRangeRemoved(0, originSize);
        }
    }

    /**
     * Hides the terms row without changing the entered-before preference.
     */
    public void hideTermsOfUse() {
        termsOfUseLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Cancels any running load before the view is torn down.
        if (loadJob != null) loadJob.cancel(null);
        super.onDestroyView();
    }

}
