/*
 * Gift list screen with three tabbed categories (hot, ended and opened), each a RecyclerView page
 * inside a ViewPager that sits in a pull-to-refresh scroll view. onActivityCreated builds the
 * Retrofit client and the pages, then wires the tabs and the refresh and scroll listeners.
 * Selecting a tab changes currentCategory and calls loadGiftList, which hands GiftListLoader this
 * fragment, start and end callbacks, the category and a page number. Results come back through
 * showGiftList, which replaces the current category's list, and appendGiftList, which adds later
 * pages to the opened list; currentCategory decides which list a result lands in.
 */
package app.fennetia.sdk.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.AdGate;
import app.fennetia.sdk.R;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.adapter.GiftGetListResultInfiniteOpenedListV4Adapter;
import app.fennetia.sdk.adapter.GiftGetListResultV4Adapter;
import app.fennetia.sdk.adapter.GiftGetListResultWithFullSpanNativeV4Adapter;
import app.fennetia.sdk.adapter.ViewListPagerAdapter;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.api.GiftListLoader;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.decoration.GridItemDecoration;
import app.fennetia.sdk.decoration.TopSpacingDecoration;
import app.fennetia.sdk.decoration.EdgeItemDecoration;
import app.fennetia.sdk.dialog.WebDialogs;
import app.fennetia.sdk.style.AccentColor;
import app.fennetia.sdk.layout.CustomSwipeRefreshLayout;
import app.fennetia.sdk.result.GiftGetListResult;
import app.fennetia.sdk.view.InteractiveScrollView;
import app.fennetia.sdk.viewpager.WrapContentViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 現物頁
 */
public class GiftPageV4Fragment extends Fragment {

    private static final String TAG = GiftPageV4Fragment.class.getName();

    /**
     * Each adapter is created once in initViews and kept for the fragment's life. Later results
     * are pushed into it rather than replacing it.
     */
    private GiftGetListResultV4Adapter endAdapter;
    private GiftGetListResultWithFullSpanNativeV4Adapter hotAdapter;

    private RecyclerView.LayoutManager endLayoutManager;
    /**
     * The hot grid uses a single span, so it behaves like a vertical list.
     */
    private GridLayoutManager hotLayoutManager;
    /**
     * This grid has two spans, with a span lookup set in initViews that lays out the first two
     * items side by side.
     */
    private GridLayoutManager openedLayoutManager;

    private TextView emptyText;

    private MainPageV4Activity activity;
    private Retrofit apiService;
    /**
     * Holds the most recent request from either loadGiftList or loadMoreGifts. Only loadGiftList
     * cancels it before starting a new one.
     */
    private Call<GiftGetListResult> giftCall;

    /**
     * True while an opened-list load-more request is in flight. The bottom-reached listener sets
     * it, and the loadMoreGifts end callback clears it.
     */
    private AtomicBoolean loadingMore = new AtomicBoolean(false);

    private LinearLayout hotPageLayout;
    private LinearLayout openedPageLayout;
    private RelativeLayout endPageLayout;

    private RecyclerView hotRecyclerView;
    private RecyclerView openedRecyclerView;
    private RecyclerView endRecyclerView;

    private GiftGetListResultInfiniteOpenedListV4Adapter openedAdapter;

    private ArrayList<View> pages;
    private ArrayList<String> tabTitles;
    private ArrayList<GiftGetListResult.GiftListBean> endGiftList;
    private ArrayList<GiftGetListResult.GiftListBean> hotGiftList;
    private ArrayList<GiftGetListResult.GiftListBean> openedGiftList;

    private LinearLayout termsOfUseLayout;
    private LinearLayout disclaimerLayout;
    private RelativeLayout disclaimerButton;
    /**
     * Starts as hot, so selecting tab 0 for the first time does not trigger a load through
     * selectHotCategory.
     */
    private String currentCategory = CATEGORY_HOT;
    /**
     * Latest start time stored in prefs, read once in onActivityCreated and passed to the hot
     * adapter with every update.
     */
    private String currentTime = "";
    /**
     * Running maximum of start times seen on status-1 hot gifts, compared as strings and written
     * back to prefs.
     */
    private String latestStartTime = "";
    /**
     * Next page number for the opened category, taken from the last opened-list result.
     */
    private int nextPage;
    private static String CATEGORY_HOT = "hot";
    private static String CATEGORY_END = "end";
    private static String CATEGORY_OPENED = "opened";
    /**
     * Column count for the ended and opened grids.
     */
    private static int SPAN_COUNT = 2;

    @BindView(R.id.fragment_giftpage_bottom_progressbar_pb)
    ProgressBar mBottomProgressBar;
    @BindView(R.id.fragment_pointpage_more_gift_button_ll)
    LinearLayout mMoreGiftButton;
    @BindView(R.id.fragment_giftpage_scroll_view_sv)
    InteractiveScrollView mScrollView;
    @BindView(R.id.fragment_giftpage_refresh_layout_srl)
    CustomSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.fragment_giftpage_category_bar_tl)
    TabLayout mTabLayout;
    @BindView(R.id.fragment_giftpage_list_vp)
    WrapContentViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fennetia_fragment_giftpage, container, false);
        // Assigns the annotated view fields, so nothing below may touch them before onCreateView
        // has run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = (MainPageV4Activity) getActivity();
        // apiService stays null until this point. onHiddenChanged checks for that before it loads
        // anything.
        this.apiService = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();

        currentTime = FenneTiaPrefs.getLatestStartTime(this.activity);
        latestStartTime = currentTime;

        // Order matters here: initViewPager puts the page layouts built by initViews into the
        // pager, and initTabLayout links the tabs to that pager.
        initViews();
        initViewPager();
        initTabLayout();

        mSwipeRefreshLayout.setColorSchemeColors(AccentColor.getAccentColor());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Opened pages are numbered from 0, while hot and ended use -1.
                if (currentCategory.equals(CATEGORY_OPENED)) {
                    loadGiftList(currentCategory, 0);
                } else {
                    loadGiftList(currentCategory, -1);
                }
            }
        });
        mScrollView.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                // Load-more applies only to the opened list. It is skipped while a full refresh
                // runs, and getAndSet makes sure only one load-more request is in flight at a
                // time.
                if (currentCategory.equals(CATEGORY_OPENED) && !mSwipeRefreshLayout.isRefreshing()
                        && !loadingMore.getAndSet(true)) {
                    loadMoreGifts(currentCategory, nextPage);
                }
            }
        });

        mMoreGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from the remote string "wishing", with a built-in fallback, and is
                // opened by any app that handles ACTION_VIEW.
                String url = FenneTiaPrefs.getRemoteString(activity, "wishing", "https://wishlist.example/form");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });

        mBottomProgressBar.setIndeterminate(true);
        mBottomProgressBar.getIndeterminateDrawable().setColorFilter(0xFFFFBF00, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onDestroy() {
        if (null != hotAdapter) {
            // Stops the hot adapter's refresh work before the fragment goes away.
            hotAdapter.cancelRefresh();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (null != activity) {
            // The terms banner stays visible until the prefs record that the user has entered.
            if (!FenneTiaPrefs.hasEntered(activity)) {
                termsOfUseLayout.setVisibility(View.VISIBLE);
            } else {
                termsOfUseLayout.setVisibility(View.GONE);
            }
        }

        if (!hidden) {
            // Coming back into view reloads the hot list. The apiService check keeps this from
            // running before onActivityCreated has built the client.
            if (currentCategory.equals(CATEGORY_HOT) && apiService != null) {
                loadGiftList(currentCategory, -1);
            }
        }

        // The hot adapter's timer is paused and resumed only when gift native ads are enabled.
        if (null != activity && AdGate.isGiftNativeEnabled(activity)) {
            if (hidden) {
                hotAdapter.pauseTimer();
            } else {
                hotAdapter.resumeTimer();
            }
        }
    }

    private void initViews() {
        hotLayoutManager = new GridLayoutManager(activity, 1);
        endLayoutManager = new GridLayoutManager(activity, SPAN_COUNT);
        openedLayoutManager = new GridLayoutManager(activity, SPAN_COUNT);
        openedLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two spans, positions 0 and 1 take one span each and share the first row.
                // Every later item takes both spans and fills a full row.
                return position < 2 ? 1 : 2;
            }
        });

        hotPageLayout = new LinearLayout(activity);
        hotPageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Children of the hot page never receive focus.
        hotPageLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        hotPageLayout.setOrientation(LinearLayout.VERTICAL);

        hotRecyclerView = new RecyclerView(activity);
        hotRecyclerView.setHasFixedSize(false);
        hotRecyclerView.setLayoutManager(hotLayoutManager);
        TopSpacingDecoration listDecoration = new TopSpacingDecoration(activity, getResources().getDimensionPixelSize(R.dimen.fennetia_fragment_giftpage_list_divider_size), LinearLayoutManager.VERTICAL);
        hotRecyclerView.addItemDecoration(listDecoration);
        RecyclerView.LayoutParams listParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        hotRecyclerView.setLayoutParams(listParams);

        // The terms banner is the first child of the hot page, shown above the list.
        termsOfUseLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fennetia_terms_of_use_ll, null);
        if (false == FenneTiaPrefs.hasEntered(activity)) {
            TextView contentPrefix = (TextView) termsOfUseLayout.findViewById(R.id.fennetia_terms_of_use_content_prefix_tv);
            TextView contentSuffix = (TextView) termsOfUseLayout.findViewById(R.id.fennetia_terms_of_use_content_suffix_tv);
            contentPrefix.setText(String.format(activity.getString(R.string.fennetia_first_time_enter_terms_of_use_description), activity.getString(R.string.fennetia_fragment_gift_participate)));
            // The extra suffix text is shown only when the country code, upper-cased, is TW.
            if (AppUtils.getCountryCode().toUpperCase(Locale.ENGLISH).equals("TW")) {
                contentSuffix.setVisibility(View.VISIBLE);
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
        // Hidden until showGiftList finds the enable_disclaimers remote config set to 1.
        disclaimerLayout.setVisibility(View.GONE);
        disclaimerButton = (RelativeLayout) disclaimerLayout.findViewById(R.id.fragment_giftpage_product_disclaimer_btn);
        disclaimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialogs.createProductDialog(activity).show();
            }
        });

        hotPageLayout.addView(termsOfUseLayout);
        hotPageLayout.addView(hotRecyclerView);
        hotPageLayout.addView(disclaimerLayout);

        endPageLayout = new RelativeLayout(activity);
        endPageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        endRecyclerView = new RecyclerView(activity);
        endRecyclerView.setHasFixedSize(true);
        endRecyclerView.setLayoutManager(endLayoutManager);
        GridItemDecoration endListDecoration = new GridItemDecoration(getResources().getDimensionPixelSize(R.dimen.fennetia_fragment_giftpage_list_divider_size), 2);
        endRecyclerView.addItemDecoration(endListDecoration);
        RecyclerView.LayoutParams endListParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        endRecyclerView.setLayoutParams(endListParams);
        // Centered over the ended list, and shown only when an ended result comes back empty.
        emptyText = new TextView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyText.setLayoutParams(params);
        emptyText.setVisibility(View.GONE);
        emptyText.setText(getString(R.string.fennetia_fragment_giftpage_no_any));
        emptyText.setTextSize(24);
        endPageLayout.addView(endRecyclerView);
        endPageLayout.addView(emptyText);

        openedPageLayout = new LinearLayout(activity);
        openedPageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        openedPageLayout.setOrientation(LinearLayout.VERTICAL);

        openedRecyclerView = new RecyclerView(activity);
        openedRecyclerView.setHasFixedSize(false);
        openedRecyclerView.setLayoutManager(openedLayoutManager);
        EdgeItemDecoration openedListDecoration = new EdgeItemDecoration(getResources().getDimensionPixelSize(R.dimen.fennetia_fragment_giftpage_list_divider_size), 2);
        openedRecyclerView.addItemDecoration(openedListDecoration);
        RecyclerView.LayoutParams openedListParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        openedRecyclerView.setLayoutParams(openedListParams);
        openedPageLayout.addView(openedRecyclerView);

        // Each category gets its own list object, handed to its adapter at construction.
        hotGiftList = new ArrayList<>();
        hotAdapter = new GiftGetListResultWithFullSpanNativeV4Adapter(activity, this, hotGiftList);
        hotRecyclerView.setAdapter(hotAdapter);

        endGiftList = new ArrayList<>();
        endAdapter = new GiftGetListResultV4Adapter(activity, endGiftList);
        endRecyclerView.setAdapter(endAdapter);

        openedGiftList = new ArrayList<>();
        openedAdapter = new GiftGetListResultInfiniteOpenedListV4Adapter(activity, openedGiftList);
        openedRecyclerView.setAdapter(openedAdapter);

        // The lists sit inside the outer InteractiveScrollView, so they do not take part in nested
        // scrolling and the outer view does the scrolling.
        hotRecyclerView.setNestedScrollingEnabled(false);
        endRecyclerView.setNestedScrollingEnabled(false);
        openedRecyclerView.setNestedScrollingEnabled(false);
    }

    private void initViewPager() {
        // The pages and tabTitles lists use the same order (hot, ended, opened), and tab positions
        // 0 to 2 in initTabLayout depend on it.
        pages = new ArrayList<>();
        pages.add(hotPageLayout);
        pages.add(endPageLayout);
        pages.add(openedPageLayout);

        tabTitles = new ArrayList<>();

        String hotString = getResources().getString(R.string.fennetia_fragment_giftpage_category_hot);
        String endString = getResources().getString(R.string.fennetia_fragment_giftpage_category_end);
        String openedString = getResources().getString(R.string.fennetia_fragment_giftpage_category_opened);

        tabTitles.add(hotString);
        tabTitles.add(endString);
        tabTitles.add(openedString);

        mViewPager.setAdapter(new ViewListPagerAdapter(pages, tabTitles));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is turned on only while the pager is idle, so a horizontal swipe
                // between pages cannot start a refresh.
                setRefreshEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
    }


    @SuppressWarnings("deprecation")
    private void initTabLayout() {
        int inactiveColor = this.getResources().getColor(R.color.fennetia_fragment_giftpage_category_bar_text_inactive);
        int activeColor = AccentColor.getAccentColor();
        mTabLayout.setTabTextColors(inactiveColor, activeColor);
        mTabLayout.setSelectedTabIndicatorColor(activeColor);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each newly selected tab starts at the top of the scroll view. The wish-form
                // button is hidden until showGiftList decides whether to show it again.
                mScrollView.setScrollY(0);
                mViewPager.setCurrentItem(tab.getPosition());
                mMoreGiftButton.setVisibility(View.GONE);
                switch (tab.getPosition()) {
                    case 0:
                        // Leaving the opened tab empties its list, so returning to it starts again
                        // from page 0.
                        clearOpenedList();
                        selectHotCategory();
                        break;
                    case 1:
                        clearOpenedList();
                        selectEndCategory();
                        break;
                    case 2:
                        selectOpenedCategory();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Called after the listener is added, so tabs created from the pager report their
        // selections to it.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void selectHotTab() {
        // Selecting tab 0 triggers the tab listener, which loads the hot list only if another
        // category was current.
        mTabLayout.getTabAt(0).select();
    }

    private void selectHotCategory() {
        // The guard means a load happens only when the category actually changes.
        if (!currentCategory.equals(CATEGORY_HOT)) {
            currentCategory = CATEGORY_HOT;
            loadGiftList(currentCategory, -1);
        }
    }

    private void selectEndCategory() {
        if (!currentCategory.equals(CATEGORY_END)) {
            currentCategory = CATEGORY_END;
            loadGiftList(currentCategory, -1);
        }
    }

    private void selectOpenedCategory() {
        if (!currentCategory.equals(CATEGORY_OPENED)) {
            currentCategory = CATEGORY_OPENED;
            loadGiftList(currentCategory, 0);
        }
    }

    private void loadGiftList(String category, int page) {
        // Any earlier request is cancelled first, so a slow reply from a previous category cannot
        // arrive after this one.
        if (giftCall != null) {
            giftCall.cancel();
        }

        mBottomProgressBar.setVisibility(View.GONE);

        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                // A failure while showing the refresh spinner is logged rather than thrown, so it
                // does not stop the load.
                try {
                    mSwipeRefreshLayout.setRefreshing(true);
                } catch (Exception e) {
                    AppUtils.logException(new Exception(TAG + " getGiftList. " + e.getMessage()));
                }
            }
        };

        RequestCallback onEnd = new RequestCallback() {
            @Override
            public void onComplete() {
                // Whatever the outcome, the end callback turns the refresh spinner off.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };

        giftCall = GiftListLoader.load(activity, this, apiService, onStart, onEnd, category, page);
    }

    private void loadMoreGifts(String category, int page) {
        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                mBottomProgressBar.setVisibility(View.VISIBLE);
            }
        };

        RequestCallback onEnd = new RequestCallback() {
            @Override
            public void onComplete() {
                // Clearing the flag here allows the next bottom-reached event to request another
                // page.
                loadingMore.set(false);
                mBottomProgressBar.setVisibility(View.GONE);
            }
        };

        // This does not cancel the previous giftCall, and it replaces the reference that
        // loadGiftList would cancel.
        giftCall = GiftListLoader.load(activity, this, apiService, onStart, onEnd, category, page);
    }

    public void showGiftList(GiftGetListResult giftGetListResult) {
        // Any status other than SUCCESS leaves the lists and views as they were.
        if (giftGetListResult.getStatus().equals("SUCCESS")) {
            ArrayList<GiftGetListResult.GiftListBean> getGiftList = new ArrayList<>();

            if (currentCategory.equals(CATEGORY_OPENED)) {
                for (int i = 0; i < giftGetListResult.getGift_list().size(); i++) {
                    getGiftList.add(giftGetListResult.getGift_list().get(i));
                }
                // Only the opened category tracks paging, so appendGiftList knows which page to
                // request next.
                nextPage = giftGetListResult.getNext();
            } else {
                for (int i = 0; i < giftGetListResult.getGift_list().size(); i++) {
                    getGiftList.add(giftGetListResult.getGift_list().get(i));
                }
            }

            // The empty message applies only to the ended category. A successful result for any
            // category hides it.
            if (giftGetListResult.getGift_list().size() == 0 && currentCategory.equals(CATEGORY_END)) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }

            if (currentCategory.equals(CATEGORY_HOT)) {
                // The field is replaced by the new list, not filled in place.
                hotGiftList = getGiftList;

                for (int i = 0; i < hotGiftList.size(); i++) {
                    // Only status-1 gifts update latestStartTime. For example, with a stored value
                    // of "B" and start times "A" and "C", the value becomes "C" and is saved to
                    // prefs.
                    if (getGiftList.get(i).getStatus() == 1) {
                        String startTime = getGiftList.get(i).getStart_time();

                        if (startTime.compareTo(latestStartTime) > 0) {
                            latestStartTime = startTime;
                        }

                        FenneTiaPrefs.setLatestStartTime(activity, latestStartTime);
                    }
                }

                // The hot adapter receives currentTime, the value read at startup, not the
                // latestStartTime just updated.
                hotAdapter.updateGifts(hotGiftList, currentTime);
            } else if (currentCategory.equals(CATEGORY_END)) {
                endGiftList = getGiftList;
                endAdapter.setGifts(endGiftList);
            } else if (currentCategory.equals(CATEGORY_OPENED)) {
                // appendGiftList later adds further pages to this same list object.
                openedGiftList = getGiftList;
                openedAdapter.updateGiftList(openedGiftList);
            }

            // The wish-form button appears only on the hot tab, and only when the enable_wish_form
            // remote config is 1.
            if (currentCategory.equals(CATEGORY_HOT) && FenneTiaPrefs.getRemoteConfig(activity, "enable_wish_form") == 1) {
                mMoreGiftButton.setVisibility(View.VISIBLE);
            } else {
                mMoreGiftButton.setVisibility(View.GONE);
            }

            if (FenneTiaPrefs.getRemoteConfig(activity, "enable_disclaimers") == 1) {
                disclaimerLayout.setVisibility(View.VISIBLE);
            } else {
                disclaimerLayout.setVisibility(View.GONE);
            }
        }
    }

    public void appendGiftList(GiftGetListResult giftGetListResult) {
        if (giftGetListResult.getStatus().equals("SUCCESS")) {
            // Results are ignored unless the opened tab is still current and the page contains at
            // least one gift.
            if (currentCategory.equals(CATEGORY_OPENED)) {
                if (giftGetListResult.getGift_list().size() > 0) {
                    int originalSize = openedGiftList.size();

                    for (int i = 0; i < giftGetListResult.getGift_list().size(); i++) {
                        openedGiftList.add(giftGetListResult.getGift_list().get(i));
                    }

                    nextPage = giftGetListResult.getNext();
                    openedAdapter.setGiftList(openedGiftList);

                    // If the list was empty, the whole adapter is refreshed. Otherwise only the
                    // new range is announced; for example, 10 existing items plus 6 new ones gives
                    // notifyItemRangeInserted(10, 6).
                    if (originalSize == 0) {
                        openedAdapter.notifyDataSetChanged();
                    } else {
                        openedAdapter.notifyItemRangeInserted(originalSize, giftGetListResult.getGift_list().size());
                    }
                }
            }
        }
    }

    private void setRefreshEnabled(boolean enabled) {
        // Can be called before the views are bound, so a null layout is skipped.
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setEnabled(enabled);
        }
    }

    private void clearOpenedList() {
        // An already empty or null list is left alone, which avoids announcing an empty removal
        // range.
        if (null != openedGiftList && openedGiftList.size() > 0) {
            int originalSize = openedGiftList.size();
            openedGiftList.clear();
            openedAdapter.setGiftList(openedGiftList);
            openedAdapter.notifyItemRangeRemoved(0, originalSize);
        }
    }

    public void hideTermsOfUse() {
        // Hides the banner only; the prefs flag checked in onHiddenChanged and initViews is not
        // changed.
        termsOfUseLayout.setVisibility(View.GONE);
    }
}
