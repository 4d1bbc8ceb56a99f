/*
 * Shows gift lists on three swipeable tabs (hot, end and opened) under a header bar that reports
 * the user's remaining lottery entries, and runs timers that flip promo and IAA icons and count
 * down entry refills. onActivityCreated builds everything in a fixed order: Retrofit client,
 * analytics, page views, pager, tabs, then the first request for the current tab. loadTabContent
 * and loadOpenedPage hand this fragment to DeadlineGiftGetListControl.start, and showGiftList and
 * appendGiftList take a DeadlineGiftGetListResult and refill or extend the lists. currentTab is
 * shared by the scroll listeners, the refresh listener and the tab switches, and mNextPage and
 * loadingMore drive paging of the opened tab. Entry counts are read from and written to
 * FenneTiaPrefs, so these views show persisted values.
 */
package app.fennetia.sdk.fragment

import android.content.ComponentName
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.fennetia.sdk.AdGate
import app.fennetia.sdk.FenneTiaPrefs
import app.fennetia.sdk.MainPageV4Activity
import app.fennetia.sdk.R
import app.fennetia.sdk.adapter.DeadlineGiftListEndAdapter
import app.fennetia.sdk.adapter.DeadlineGiftListHotAdapter
import app.fennetia.sdk.adapter.DeadlineGiftListOpenedAdapter
import app.fennetia.sdk.adapter.ViewListPagerAdapter
import app.fennetia.sdk.style.AccentColor
import app.fennetia.sdk.control.DeadlineGiftGetListControl
import app.fennetia.sdk.control.RequestCallback
import app.fennetia.sdk.control.RetrofitClientHolder
import app.fennetia.sdk.decoration.EdgeItemDecoration
import app.fennetia.sdk.decoration.GridItemDecoration
import app.fennetia.sdk.decoration.TopSpacingDecoration
import app.fennetia.sdk.dialog.AppDialogs
import app.fennetia.sdk.dialog.WebDialogs
import app.fennetia.sdk.layout.CustomSwipeRefreshLayout
import app.fennetia.sdk.result.DeadlineGiftGetListResult
import app.fennetia.sdk.result.DeadlineGiftGetListResult.GiftListBean
import app.fennetia.sdk.result.DeadlineGiftTicketBeanResult
import app.fennetia.sdk.result.PromoCodeEnterResult
import app.fennetia.sdk.viewpager.WrapContentViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.synelix.commonlib.CommonLib
import kotlinx.coroutines.experimental.Job
import retrofit2.Retrofit
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Deadline gift fragment
 */
class DeadlineGiftFragment2 : Fragment() {

    /**
     * get mActivity
     *
     * @return main activity
     */
    private val mActivity: MainPageV4Activity by lazy { activity as MainPageV4Activity }

    /**
     * current selected tab
     */
    private var currentTab: String = TAB_HOT
    /**
     * guards the load-more request of the opened tab
     */
    private val loadingMore = AtomicBoolean(false)
    /**
     * mission experiment min entries
     */
    private val minEntries = 5
    /**
     * is first resume called
     */
    private var isFirstResume = true
    /**
     * offset passed to scrollHeader when the tab or visibility changes
     */
    private val resetOffset = -9999

    /**
     * Retrofit client
     */
    private lateinit var mRetrofit: Retrofit

    /**
     * is now on this fragment
     */
    private var mFragmentShown = false
    /**
     * toggles the IAA icons
     */
    private var mIaaFlag = false
    /**
     * toggles the promo icons
     */
    private var mPromoFlag = false
    /**
     * toggles the enter promo icons
     */
    private var mEnterFlag = false
    /**
     * set once the view has been laid out
     */
    private var mLaidOut = false
    /**
     * set when the IAA icons are dismissed
     */
    private var mIaaDismissed = false
    /**
     * special entry object
     */
    private var mSpecialEntry: DeadlineGiftTicketBeanResult? = null
    /**
     * special entry object
     */
    fun getSpecialEntry(): DeadlineGiftTicketBeanResult? { return mSpecialEntry }

    /**
     * set special entry object
     */
    fun setSpecialEntry(specialEntry: DeadlineGiftTicketBeanResult?) {
        // showGiftList also overwrites this value with the special_entry of every successful
        // hot-list result, so a value set here lasts only until the next hot reload.
        this.mSpecialEntry = specialEntry
    }
    // Adapter
    private lateinit var mAdapterHot: DeadlineGiftListHotAdapter
    /**
     * Each adapter is built in initLayouts over its own list. It is lateinit, so lifecycle
     * callbacks that can run earlier check isInitialized on mAdapterHot before using it.
     */
    private lateinit var mAdapterEnd: DeadlineGiftListEndAdapter
    private lateinit var mAdapterOpened: DeadlineGiftListOpenedAdapter

    // Layout Manager
    private lateinit var mLayoutManagerHot: GridLayoutManager
    /**
     * The end and opened managers use spanCount columns. Their span lookups decide which rows fill
     * the full width.
     */
    private lateinit var mLayoutManagerEnd: GridLayoutManager
    private lateinit var mLayoutManagerOpened: GridLayoutManager

    // View
    private lateinit var mViewHot: RelativeLayout
    /**
     * The three page roots go into mViewList in hot, end, opened order. That order has to match
     * the tab titles and the tab positions handled in initTabs.
     */
    private lateinit var mViewEnd: LinearLayout
    private lateinit var mViewOpened: RelativeLayout
    private lateinit var mRecyclerViewHot: RecyclerView
    private lateinit var mRecyclerViewEnd: RecyclerView
    private lateinit var mRecyclerViewOpened: RecyclerView

    /**
     * showGiftList replaces these references with fresh copies of the response list. Only
     * mArrayListOpened is extended in place, by appendGiftList.
     */
    private lateinit var mArrayListHot: ArrayList<GiftListBean>
    private lateinit var mArrayListEnd: ArrayList<GiftListBean>
    private lateinit var mArrayListOpened: ArrayList<GiftListBean>

    // ViewPager
    private lateinit var mViewList: ArrayList<View>
    /**
     * The header views are nullable because they exist only once initLayouts has inflated the
     * header, so callers use safe calls on them.
     */
    private lateinit var mTabTitleList: ArrayList<String>
    private var mHeaderView: RelativeLayout? = null
    private var mEntryInfo: TextView? = null
    private var mAnnounceText: TextView? = null
    private var mEntryInfoColorLL: LinearLayout? = null
    /**
     * The disclaimer button stays hidden until a successful hot-list result arrives and the
     * enable_disclaimers remote config equals 1.
     */
    private lateinit var mProductDisclaimerLL: LinearLayout
    private lateinit var mHint: TextView
    private lateinit var mEndLive: LinearLayout
    private lateinit var mLiveText: TextView

    // Timer

    /**
     * entry refill timer
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * promo code change timer
     */
    private var mPromoTimer: CountDownTimer? = null
    /**
     * enter promo code change
     */
    private var mEnterTimer: CountDownTimer? = null
    /**
     * IAA icon timer
     */
    private var mIaaTimer: CountDownTimer? = null

    // Analytics
    private var mAnalytics: FirebaseAnalytics? = null

    /**
     * Holds the job of the most recent list request. loadTabContent cancels it before starting
     * another one, and onDestroyView cancels it so that no request outlives the view.
     */
    private var mLoadJob: Job? = null

    /**
     * Next page index for the opened tab. showGiftList resets it and appendGiftList advances it,
     * both from result.next.
     */
    private var mNextPage: Int = 0

    /**
     * onCreateView about Fragment's lifecycle
     *
     * @param inflater LayoutInflater object
     * @param container ViewGroup object
     * @param savedInstanceState Bundle object
     * @return view object of this xml
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without attaching it. The container attaches it.
        val view = inflater.inflate(R.layout.fennetia_fragment_deadlinegift_page, container, false)
        // The listener removes itself on the first layout pass, so mLaidOut flips to true exactly
        // once. scrollHeader does nothing until then, because it needs the real view height.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                mLaidOut = true
            }
        })
        return view
    }

    /**
     * onActivityCreated about Fragment's lifecycle
     *
     * @param savedInstanceState Bundle object
     */

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The order matters: mRetrofit must be assigned before loadTabContent uses it, initLayouts
        // must create the page views that initViewPager puts into the pager, and initTabs links
        // the tabs to that pager.
        super.onActivityCreated(savedInstanceState)
        // Get mRetrofit
        mRetrofit = RetrofitClientHolder(mActivity, MainPageV4Activity.serverUrl).retrofit
        // Init analytics
        mAnalytics = FirebaseAnalytics.getInstance(mActivity)
        // Init layout
        initLayouts()
        // Init ViewPager
        initViewPager()
        // Init Tabs
        initTabs()
        // Get gift list
        loadTabContent(currentTab, -1)
        // Swipe refresh
        val swipe = requireView().findViewById<CustomSwipeRefreshLayout>(R.id.uiSwipeRefreshLayout)!!
        // The refresh spinner sits below the header, starting at the hot-page offset dimension and
        // ending 54 px further down.
        swipe.setColorSchemeColors(AccentColor.getAccentColor())
        val swipeOffset = Math.round(mActivity.resources.getDimension(R.dimen.fennetia_giftpage_hot_offset))
        swipe?.setProgressViewOffset(false, swipeOffset, swipeOffset + 54)
        swipe?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads the opened tab from page 0 and the other tabs with page
                // -1, the same page values the tab switches use.
                if (currentTab == TAB_OPENED)
                    loadTabContent(currentTab, 0)
                else
                    loadTabContent(currentTab, -1)

                // Refresh entry info
                if (FenneTiaPrefs.getRemoteConfig(mActivity, "enable_limited_entry") == 1) {
                    refreshLimitedEntries()
                } else {
                    reloadLotteryTickets()
                }
            }
        })

        // This progress bar is shown only while loadOpenedPage fetches another page. It is tinted
        // with a fixed color through MULTIPLY.
        requireView().findViewById<ProgressBar>(R.id.uiProgressBar)!!.apply {
            isIndeterminate = true
            indeterminateDrawable.setColorFilter(-0x4100, PorterDuff.Mode.MULTIPLY)
        }

        // The announcement comes from remote config and falls back to a string resource. While a
        // scratch campaign is running the announcement is hidden instead, and reloadLotteryTickets
        // makes it visible again once more than 20 entries are used.
        val AnounceTxt = FenneTiaPrefs.getRemoteString(mActivity, "announcement_text_android", resources.getString(R.string.fennetia_fragment_deadlinegift_page_entry_info_title))

        if (!FenneTiaPrefs.isScratchRunning(mActivity)){
            mAnnounceText?.text = AnounceTxt

        }else{
            mAnnounceText?.visibility = View.GONE
        }

        // Apply theme colors
        val th = FenneTiaPrefs.getSelectedThemeId(mActivity)
        // The selected theme id indexes the activity's theme list. Its primary color paints the
        // entry bar, and its secondary color overrides the accent colors that initTabs set on the
        // tabs.
        setAccentBackground(mActivity.themes[th].homePrimaryColor)
        setTabColor(mActivity.themes[th].homeSecondaryColor)


        // Promo code and share buttons
        if (FenneTiaPrefs.isMainApp(mActivity) &&
            FenneTiaPrefs.isMarkAsTester(mActivity)) {
            // The enter-promo and share-code buttons are wired only in the main app for users
            // marked as testers.
            requireView().findViewById<RelativeLayout>(R.id.uiEnterPromo)!!.setOnClickListener {
                    AppDialogs.buildEnterPromoCodeDialog(this).show()
                }

                requireView().findViewById<RelativeLayout>(R.id.uiShare)!!.setOnClickListener {
                        AppDialogs.buildMyPromoCodeDialog(this).show()
                    }


            // The enter-promo button is shown only until a code has been entered. showPromoResult
            // hides it after a successful entry.
            if (!FenneTiaPrefs.hasEnterPromo(mActivity)) {
                requireView().findViewById<RelativeLayout>(R.id.uiEnterPromo)!!.visibility = View.VISIBLE
            }
            requireView().findViewById<RelativeLayout>(R.id.uiShare)!!.visibility = View.VISIBLE
            mEntryInfoColorLL?.setOnClickListener {
                    AppDialogs.buildMyPromoCodeDialog(this).show()
                }
            // The icon-flipping animation is switched on separately through the
            // enable_promo_animation remote config.
            if (FenneTiaPrefs.getRemoteConfig(mActivity, "enable_promo_animation") == 1) {
                // Start promo code change timer
                startPromoAnimation()
            }
        }

        // setOnClickListener keeps one listener per view, so this leaderboard listener is the one
        // the entry bar ends up with. It loads the leaderboard only when mFragmentShown is true
        // and the activity's lottery fragment is added.
        mEntryInfoColorLL?.setOnClickListener( View.OnClickListener {

            if (mFragmentShown) {
                if (mActivity.lotteryFragment!!.isAdded) {
                    mActivity.lotteryFragment?.loadLeaderboard()
                }
            }

        })



        // The IAA icons and their dismiss button appear only when the enable_html_icon remote
        // config is 1. Either icon opens the promo-active dialog through showExitDialog.
        if (FenneTiaPrefs.getRemoteConfig(mActivity, "enable_html_icon") == 1) {
            requireView().findViewById<ImageView>(R.id.uiDismissIAA)!!.visibility = View.VISIBLE
             requireView().findViewById<ImageView>(R.id.uiShowIAA)?.setOnClickListener { view ->
                 showExitDialog()
             }
             requireView().findViewById<ImageView>(R.id.uiShowIAA2)?.setOnClickListener { view ->
                 showExitDialog()
             }
             // Dismissing stops the flip timer first, so that no later tick makes an icon visible
             // again. Then it hides both icons and the dismiss button and records mIaaDismissed.
             requireView().findViewById<ImageView>(R.id.uiDismissIAA)?.setOnClickListener { view ->
                 mIaaTimer?.cancel()
                 requireView().findViewById<ImageView>(R.id.uiShowIAA)!!.visibility =View.INVISIBLE
                 requireView().findViewById<ImageView>(R.id.uiShowIAA2)!!.visibility =View.INVISIBLE
                 view.visibility = View.GONE
                 mIaaDismissed = true
             }
        // Set timer to switch the IAA icons
        mIaaTimer?.cancel()
            // A CountDownTimer of 10,000,000 ms, about 2 h 46 min, that ticks every 500 ms. Each
            // tick shows one IAA icon and hides the other, so the two alternate twice a second.
            // The view?. lookups make ticks after the view is gone do nothing.
            mIaaTimer = object : CountDownTimer(10000000, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    if (mIaaFlag) {
                        view?.findViewById<ImageView>(R.id.uiShowIAA)?.visibility = View.VISIBLE
                        view?.findViewById<ImageView>(R.id.uiShowIAA2)?.visibility = View.INVISIBLE
                        mIaaFlag = false
                    } else {
                        view?.findViewById<ImageView>(R.id.uiShowIAA)?.visibility = View.INVISIBLE
                        view?.findViewById<ImageView>(R.id.uiShowIAA2)?.visibility = View.VISIBLE
                        mIaaFlag = true
                    }
                }

                override fun onFinish() {

                }
            }.start()

        }
}

    private fun showExitDialog() {
        // The dialog is built from the promo info held by the activity's individualFragment.
        AppDialogs.buildPromoActiveDialog(mActivity, mActivity.individualFragment.promoInfo).show()
    }

    /**
     * Builds the entry text from the free entry limit minus the entries used. A remaining count of
     * exactly 1 picks the singular string. With limited entries the count is shown as
     * remaining/upper bound: limit 12, entered 9 and bound 5 give "3/5".
     */
    fun showEntryInfoLegacy() {
        var entryInfo: String = ""
        if (FenneTiaPrefs.getRemoteConfig(mActivity,"enable_limited_entry") == 1) {
            run {
                entryInfo =
                    if (FenneTiaPrefs.getFreeEntryLimit(mActivity) - FenneTiaPrefs.getEnteredTimes(
                            mActivity
                        ) == 1
                    ) {
                        getString(
                            R.string.fennetia_fragment_deadlinegift_page_entry_info_singular,
                            (FenneTiaPrefs.getFreeEntryLimit(mActivity) - FenneTiaPrefs.getEnteredTimes(mActivity))
                                .toString() + "/" + FenneTiaPrefs.getEntryUpperBound(mActivity)
                        )
                    } else {
                        getString(
                            R.string.fennetia_fragment_deadlinegift_page_entry_info,
                            (FenneTiaPrefs.getFreeEntryLimit(mActivity) - FenneTiaPrefs.getEnteredTimes(mActivity))
                                .toString() + "/" + FenneTiaPrefs.getEntryUpperBound(mActivity)
                        )
                    }
            }
        } else {
            val entries = FenneTiaPrefs.getFreeEntryLimit(mActivity) - FenneTiaPrefs.getEnteredTimes(mActivity)
            entryInfo = if (entries == 1)
                getString(
                    R.string.fennetia_fragment_deadlinegift_page_entry_info_singular,
                    "" + entries
                )
            else
                getString(R.string.fennetia_fragment_deadlinegift_page_entry_info, "" + entries)
        }
        // Html.fromHtml renders any HTML markup in the formatted string as styled text.
        mEntryInfo?.text = Html.fromHtml(entryInfo)
    }

    /**
     * stop the entry refill timer
     */
    fun cancelRefillTimer() {
        // Setting the field to null matters, because refreshLimitedEntries starts a new countdown
        // only when mCountDownTimer is null.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    /**
     * add the entries refilled since the last pause and run the refill countdown
     */
    fun refreshLimitedEntries() {
        // Durations here are in seconds (refill interval and time remaining to the next refill),
        // while the stored timestamp is in milliseconds. Credit for time away is given only on the
        // first call after creation or after onPause, which sets isFirstResume back to true.
        val now = Date()
        val refillInterval = FenneTiaPrefs.getAutoCoverTimePeriod(mActivity)
        var refillRemaining = FenneTiaPrefs.getAutoCoverRemainTime(mActivity)
        val elapsedMillis = now.time - FenneTiaPrefs.getAutoCoverTimeStamp(mActivity)
        val millis = 1000L
        var elapsed = elapsedMillis / millis
        // A timestamp in the future, for example after the clock was set back, counts as no time
        // elapsed rather than as negative refills.
        if (elapsed < 0L) {
            elapsed = 0L
        }
        if (isFirstResume) {
            isFirstResume = false
            // Whole intervals give one refill each, and the leftover time may complete the pending
            // one. Interval 600, remaining 120 and elapsed 1000: refills = 1 and rest = 400. Since
            // 400 >= 120, refills becomes 2 and the new remaining time is 120 + 600 - 400 = 320.
            var refills = elapsed / refillInterval
            val rest = elapsed % refillInterval
            if (rest >= refillRemaining) {
                refills += 1L
                refillRemaining = refillRemaining + refillInterval - rest
            } else {
                refillRemaining -= rest
            }
            // The credit is capped: if it would leave at least the upper bound of entries
            // available, the limit is set to entered plus the bound, so exactly the bound is
            // available, and no refill is pending.
            if (FenneTiaPrefs.getFreeEntryLimit(mActivity) + refills - FenneTiaPrefs.getEnteredTimes(mActivity)
                    >= FenneTiaPrefs.getEntryUpperBound(mActivity)) {
                FenneTiaPrefs.setFreeEntryLimit(mActivity,
                    FenneTiaPrefs.getEnteredTimes(mActivity) + FenneTiaPrefs.getEntryUpperBound(mActivity))
                refillRemaining = 0L
            } else {
                FenneTiaPrefs.setFreeEntryLimit(mActivity, (FenneTiaPrefs.getFreeEntryLimit(mActivity) + refills).toInt())
            }
            // The remaining time and the current time are saved, so the next first-resume
            // calculation starts from this point.
            FenneTiaPrefs.setAutoCoverRemainTime(mActivity, refillRemaining)
            FenneTiaPrefs.setAutoCoverTimeStamp(context, now.time)
        }
        showEntryInfoLegacy()
        // With a full stock the announcement text replaces the countdown. Otherwise a countdown is
        // started, unless one is already running.
        if (FenneTiaPrefs.getFreeEntryLimit(mActivity) - FenneTiaPrefs.getEnteredTimes(mActivity)
                >= FenneTiaPrefs.getEntryUpperBound(mActivity)) {
            val announceText = FenneTiaPrefs.getRemoteString(mActivity, "announcement_text_android",
                resources.getString(R.string.fennetia_fragment_deadlinegift_page_entry_info_title))
            mAnnounceText?.text = announceText
        } else if (mCountDownTimer == null) {
            val refillMillis = FenneTiaPrefs.getAutoCoverTimePeriod(mActivity) * millis * millis
            // The countdown lasts the remaining refill time plus refillMillis. onTick wraps the
            // seconds with the refill interval, so the display restarts at each interval boundary.
            val totalMillis = refillRemaining * millis + refillMillis
            mCountDownTimer = object : CountDownTimer(totalMillis, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Seconds until the next refill: with interval 600 and 650,000 ms left, 650 %
                    // 600 = 50, so "0:50" is shown.
                    val secondsLeft = millisUntilFinished / 1000 % refillInterval
                    // Writing the remaining time on every tick lets a later pause and resume
                    // continue from the current second.
                    FenneTiaPrefs.setAutoCoverRemainTime(mActivity, secondsLeft)
                    val secondsPerMinute = 60L
                    val minutes = secondsLeft / secondsPerMinute
                    // Seconds are zero-padded to two digits: 125 s shows as "2:05".
                    val seconds = String.format("%02d", secondsLeft % secondsPerMinute)
                    val timeText = "$minutes:$seconds"
                    mAnnounceText?.text = timeText + " " + mActivity.resources.getString(R.string.fennetia_refill_suffix)
                    // Each time the wrapped count reaches zero, one entry is added to the free
                    // entry limit. Any exception from that write is swallowed, so the tick still
                    // reaches the isAdded check.
                    if (secondsLeft == 0L) {
                        try {
                            FenneTiaPrefs.setFreeEntryLimit(context, FenneTiaPrefs.getFreeEntryLimit(mActivity) + 1)
                        } catch (e: Exception) {
                        }
                        // When the fragment is no longer attached, the tick stops before touching
                        // views or resources.
                        if (!isAdded) {
                            return
                        }
                        showEntryInfoLegacy()
                        // Once the stock is full again, the countdown is dropped, and
                        // refreshLimitedEntries runs again. isFirstResume is false by then, so it
                        // only redraws the info and shows the announcement.
                        if (FenneTiaPrefs.getFreeEntryLimit(mActivity) - FenneTiaPrefs.getEnteredTimes(mActivity)
                                >= FenneTiaPrefs.getEntryUpperBound(mActivity)) {
                            cancelRefillTimer()
                            refreshLimitedEntries()
                        }
                    }
                }

                override fun onFinish() {

                }
            }.start()
        }
    }

    /**
     * onResume about Fragment's lifecycle
     */

    override fun onResume() {
        super.onResume()
        // Resume timer of interstitial ad
        if (this::mAdapterHot.isInitialized && AdGate.isGiftNativeEnabled(mActivity)) {
            mAdapterHot.resumeTimer()
        }
        // Refresh entry info
        if (FenneTiaPrefs.getRemoteConfig(mActivity,"enable_limited_entry") == 1) {
            // The entry display is refreshed on every resume. This is the path that credits
            // refills for the time spent away.
            refreshLimitedEntries()
        } else {
            reloadLotteryTickets()
        }
    }

    /**
     * onPause about Fragment's lifecycle, stop the refill timer and pause the hot list timer
     */

    override fun onPause() {
        // The countdown is cancelled before the pause timestamp is written, so the saved remaining
        // time and timestamp describe the same moment.
        cancelRefillTimer()
        // Stop timer of interstitial ad
        if (this::mAdapterHot.isInitialized && AdGate.isGiftNativeEnabled(mActivity)) {
            mAdapterHot.pauseTimer()
        }
        // Refilled entries are counted again on the next refresh
        isFirstResume = true
        FenneTiaPrefs.setAutoCoverTimeStamp(mActivity, Date().time)
        super.onPause()
    }

    /**
     * onDestroy about Fragment's lifecycle, release the hot adapter and cancel the timers
     */

    override fun onDestroy() {
        // The hot adapter is released, and the three icon timers are cancelled so their ticks stop
        // touching this fragment.
        mAdapterHot.destroy()
        if (mIaaTimer != null) {
            mIaaTimer!!.cancel()
        }
        if (mEnterTimer != null) {
            mEnterTimer!!.cancel()
        }
        if (mPromoTimer != null) {
            mPromoTimer!!.cancel()
        }
        super.onDestroy()
    }

    /**
     * check current view is on deadlinegift fragment
     *
     * @param hidden this page is hidden from the user
     * Refresh deadlinegift page and control the interstitial ad timer
     */

    override fun onHiddenChanged(hidden: Boolean) {
        // Work that needs the adapters is skipped until initLayouts has run. Only the hot tab
        // reloads when the page becomes visible again, and the interstitial timer follows
        // visibility.
        if (this::mAdapterHot.isInitialized) {
            // If the page is shown again while the hot tab is selected, the hot list is reloaded.
            if (!hidden && currentTab == TAB_HOT) {
                loadTabContent(currentTab, -1)
            }
            // Control timer of interstitial ad
            if (AdGate.isGiftNativeEnabled(mActivity)) {
                if (hidden) {
                    mAdapterHot.pauseTimer()
                } else {
                    mAdapterHot.resumeTimer()
                }
            }
        }
        // resetOffset (-9999) is passed on every visibility change, so the activity repositions
        // the header from a known extreme rather than from a stale scroll offset.
        scrollHeader(resetOffset)
    }

    /**
     *  start animation for promo and set timer Switch promo code
     */

    private fun startPromoAnimation() {
        // Set timer to switch promo code
        mPromoTimer?.cancel()
        // This alternates the promo icons the same way, with mPromoFlag tracking which one is
        // shown.
        mPromoTimer = object : CountDownTimer(10000000, 500) {
            // The default and changed promo icons swap every 500 ms. mPromoFlag records which one
            // was shown last.
            override fun onTick(millisUntilFinished: Long) {
                if (mPromoFlag) {
                    view?.findViewById<ImageView>(R.id.uiPromoDefault)?.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.uiPromoChange)?.visibility = View.GONE
                    mPromoFlag = false
                } else {
                    view?.findViewById<ImageView>(R.id.uiPromoDefault)?.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.uiPromoChange)?.visibility = View.VISIBLE
                    mPromoFlag = true
                }
            }

            override fun onFinish() {

            }
        }.start()

        // Set timer to switch promo code
        if (!FenneTiaPrefs.hasEnterPromo(mActivity)) {
            // The enter-code icons are animated only while no promo code has been entered,
            // matching when the enter-promo button is visible.
            mEnterTimer?.cancel()
            mEnterTimer = object : CountDownTimer(10000000, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    if (mEnterFlag) {
                        view?.findViewById<ImageView>(R.id.uiEnterDefault)?.visibility = View.VISIBLE
                        view?.findViewById<ImageView>(R.id.uiEnterChange)?.visibility = View.GONE
                        mEnterFlag = false
                    } else {
                        view?.findViewById<ImageView>(R.id.uiEnterDefault)?.visibility = View.GONE
                        view?.findViewById<ImageView>(R.id.uiEnterChange)?.visibility = View.VISIBLE
                        mEnterFlag = true
                    }
                }

                override fun onFinish() {

                }
            }.start()
        }
    }

    /**
     * set entry info bar background color
     * @param bgColor entry info bar background color
     */

    fun setAccentBackground(bgColor: Int) {
        // Safe call: before initLayouts inflates the header this does nothing.
        mEntryInfoColorLL?.setBackgroundColor(bgColor)
    }

    /**
     * Initialize layouts
     */

    private fun initLayouts() {
        // Init layout managers
        mLayoutManagerHot = GridLayoutManager(mActivity, 1)
        // The end and opened lists use spanCount (2) columns, and their span lookups mix
        // full-width and half-width rows.
        mLayoutManagerEnd = GridLayoutManager(mActivity, spanCount)
        mLayoutManagerEnd.spanSizeLookup = EndSpanSizeLookup()
        mLayoutManagerOpened = GridLayoutManager(mActivity, spanCount)
        mLayoutManagerOpened.spanSizeLookup = OpenedSpanSizeLookup()
        // Init views
        mViewHot = RelativeLayout(mActivity)
        mViewHot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Blocking descendant focus keeps the list and its items from taking focus inside this
        // page.
        mViewHot.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        mRecyclerViewHot = RecyclerView(mActivity)
        mRecyclerViewHot.setHasFixedSize(false)
        mRecyclerViewHot.layoutManager = mLayoutManagerHot
        val spaceHot = resources.getDimensionPixelSize(R.dimen.fennetia_fragment_giftpage_list_divider_size)
        mRecyclerViewHot.addItemDecoration(TopSpacingDecoration(mActivity, spaceHot, 1))
        mRecyclerViewHot.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The header is added over the hot list. mEntryInfo, mAnnounceText and mEntryInfoColorLL
        // come from it, so they stay null until this runs.
        mHeaderView = mActivity.layoutInflater.inflate(R.layout.fennetia_entry_info_ll, null) as RelativeLayout
        mHeaderView!!.apply {
            this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mEntryInfo = this.findViewById(R.id.uiEntryInfo)
            mAnnounceText = this.findViewById(R.id.uiAnnounceText)
            mEntryInfoColorLL = this.findViewById(R.id.uiEntryInfo_color_ll)
        }

        // Called here because it needs mEntryInfo, which was only just found in the header.
        reloadLotteryTickets()
        mProductDisclaimerLL = mActivity.layoutInflater.inflate(R.layout.fennetia_product_disclaimer_btn, null) as LinearLayout
        mProductDisclaimerLL.visibility = View.GONE
        mProductDisclaimerLL.setOnClickListener {
            WebDialogs.createDisclaimerDialog(mActivity).show()
        }
        // In a RelativeLayout, children added later are drawn above earlier ones, so the header
        // sits on top of the list. The list needs a generated id before the BELOW rule can place
        // the disclaimer under it.
        mViewHot.addView(mRecyclerViewHot)
        mViewHot.addView(mHeaderView)
        // The disclaimer button goes below the list, as on the other gift pages.
        mRecyclerViewHot.id = View.generateViewId()
        val disclaimerParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        disclaimerParams.addRule(RelativeLayout.BELOW, mRecyclerViewHot.id)
        mViewHot.addView(mProductDisclaimerLL, disclaimerParams)
        mViewEnd = LinearLayout(mActivity)
        mViewEnd.orientation = LinearLayout.VERTICAL
        mViewEnd.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mRecyclerViewEnd = RecyclerView(mActivity)
        // Unlike the hot and opened lists, the end list declares a fixed size.
        mRecyclerViewEnd.setHasFixedSize(true)
        mRecyclerViewEnd.layoutManager = mLayoutManagerEnd
        val spaceEnd = resources.getDimensionPixelSize(R.dimen.fennetia_fragment_giftpage_list_divider_size)
        mRecyclerViewEnd.addItemDecoration(GridItemDecoration(spaceEnd, 2))
        mRecyclerViewEnd.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This hint is hidden by default and sits below the end list.
        mHint = TextView(mActivity)
        val endParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        endParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        mHint.layoutParams = endParams
        mHint.visibility = View.GONE
        mHint.text = getString(R.string.fennetia_fragment_giftpage_no_any)
        mHint.textSize = 24f

        //Add Live text to the closed page
        mEndLive = mActivity.layoutInflater.inflate(R.layout.fennetia_deadline_gift_end_live, null) as LinearLayout
        mLiveText = mEndLive.findViewById(R.id.uiLiveText)!!
        (mEndLive.findViewById<TextView>(R.id.uiEndLiveText)!!).text = FenneTiaPrefs.getRemoteString(
            mActivity,
            "android_live_text_tw",
            "每週五 17:00 在粉專直播開大獎")
        mLiveText.setOnClickListener{
            mActivity.individualFragment.openFanPage()
        }
        if (FenneTiaPrefs.isMainApp(mActivity)) {
            mViewEnd.addView(mEndLive)
        }
        mViewEnd.addView(mRecyclerViewEnd)
        mViewEnd.addView(mHint)

        mViewOpened = RelativeLayout(mActivity)
        mViewOpened.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mRecyclerViewOpened = RecyclerView(mActivity)
        mRecyclerViewOpened.setHasFixedSize(false)
        mRecyclerViewOpened.layoutManager = mLayoutManagerOpened
        val spaceOpened = resources.getDimensionPixelSize(R.dimen.fennetia_fragment_giftpage_list_divider_size)
        mRecyclerViewOpened.addItemDecoration(EdgeItemDecoration(spaceOpened, 2))
        mRecyclerViewOpened.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mViewOpened.addView(mRecyclerViewOpened)

        // Each adapter receives the list that exists at this point. showGiftList later passes
        // replacement lists through updateGifts or setGifts.
        mArrayListHot = ArrayList()
        mAdapterHot = DeadlineGiftListHotAdapter(mActivity, this, mArrayListHot)
        mRecyclerViewHot.adapter = mAdapterHot
        // All three pages stay alive inside the pager, so each listener moves the header only
        // while its own tab is current.
        mRecyclerViewHot.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (currentTab == TAB_HOT) {
                    scrollHeader(dy)
                }
            }
        })
        mArrayListEnd = ArrayList()
        mAdapterEnd = DeadlineGiftListEndAdapter(mActivity, mArrayListEnd)
        mRecyclerViewEnd.adapter = mAdapterEnd
        mRecyclerViewEnd.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (currentTab == TAB_END) {
                    scrollHeader(dy)
                }
            }
        })
        mArrayListOpened = ArrayList()
        mAdapterOpened = DeadlineGiftListOpenedAdapter(mActivity, mArrayListOpened)
        mRecyclerViewOpened.adapter = mAdapterOpened
        mRecyclerViewOpened.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (currentTab == TAB_OPENED) {
                    scrollHeader(dy)
                    // Load more
                    val visibleItemCount = mLayoutManagerOpened.childCount
                    val totalItemCount = mLayoutManagerOpened.itemCount
                    val firstVisibleItem = mLayoutManagerOpened.findFirstVisibleItemPosition()
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        if (!loadingMore.getAndSet(true))
                            loadOpenedPage(currentTab, mNextPage)
                    }
                }
            }
        })
    }

    /**
     * Initialize ViewPager
     */

    private fun initViewPager() {
        // Positions 0, 1 and 2 here are the hot, end and opened pages, the same positions initTabs
        // maps to showHotTab, showEndTab and showWinnerTab.
        mViewList = arrayListOf(mViewHot, mViewEnd, mViewOpened)
        mTabTitleList = arrayListOf(
                resources.getString(R.string.fennetia_fragment_giftpage_category_hot),
                resources.getString(R.string.fennetia_fragment_giftpage_category_end),
                resources.getString(R.string.fennetia_fragment_giftpage_category_opened))
        requireView().findViewById<WrapContentViewPager>(R.id.uiViewPager)!!.adapter = ViewListPagerAdapter(mViewList, mTabTitleList)
        requireView().findViewById<WrapContentViewPager>(R.id.uiViewPager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }

            // Pull-to-refresh is enabled only on the first page, so swiping between pages does not
            // also start a refresh gesture.
            override fun onPageSelected(pageIndex: Int) {
                if (pageIndex == 0) {
                    setSwipeEnabled(true)
                } else {
                    setSwipeEnabled(false)
                }
            }
        })
    }

    /**
     * set tab text and indicator color
     * @param step selected tab color
     *
     */

    fun setTabColor(step: Int) {
        // The selected tab text and the indicator take the given color, and unselected tabs keep
        // the inactive color.
        val colorDefault = resources.getColor(R.color.fennetia_fragment_giftpage_category_bar_text_inactive)
        view?.findViewById<TabLayout>(R.id.uiTabLayout)?.setTabTextColors(colorDefault, step.toInt())
        view?.findViewById<TabLayout>(R.id.uiTabLayout)?.setSelectedTabIndicatorColor(step.toInt())
    }

    /**
     * Initialize Tabs
     */
    private fun initTabs() {
        // The accent color is the first active color. onActivityCreated then applies the theme
        // color through setTabColor.
        val colorDefault = resources.getColor(R.color.fennetia_fragment_giftpage_category_bar_text_inactive)
        val colorActive  = AccentColor.getAccentColor()
        requireView().findViewById<TabLayout>(R.id.uiTabLayout)!!.setTabTextColors(colorDefault, colorActive)
        requireView().findViewById<TabLayout>(R.id.uiTabLayout)!!.setSelectedTabIndicatorColor(colorActive)

        // This listener is registered before setupWithViewPager, and it sets currentItem itself so
        // that the pager follows the selected tab.
        requireView().findViewById<TabLayout>(R.id.uiTabLayout)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                requireView().findViewById<WrapContentViewPager>(R.id.uiViewPager)!!.currentItem = tab.position
                when (tab.position) {
                    0 -> {
                        // Every tab switch passes resetOffset to scrollHeader, so the header
                        // starts from a reset position on the new page.
                        scrollHeader(resetOffset)
                        showHotTab()
                    }
                    1 -> {
                        scrollHeader(resetOffset)
                        showEndTab()
                    }
                    2 -> {
                        scrollHeader(resetOffset)
                        showWinnerTab()
                    }
                    else -> {
                    }
                }
            }
        })

        requireView().findViewById<TabLayout>(R.id.uiTabLayout)!!.setupWithViewPager(requireView().findViewById<WrapContentViewPager>(R.id.uiViewPager))
    }

    /**
     * Switch to the hot tab, track view_tab_giveaway_hot event and reload it
     */
    private fun showHotTab() {
        // Selecting the tab that is already current does nothing. Otherwise the switch logs the
        // tab view, scrolls the list to the top, records the tab and reloads it.
        if (currentTab != TAB_HOT) {
            mAnalytics?.logEvent("view_tab_giveaway_hot", Bundle())
            mRecyclerViewHot.smoothScrollToPosition(0)
            currentTab = TAB_HOT
            loadTabContent(currentTab, -1)
        }
    }

    /**
     * Switch to the closed tab, track view_tab_giveaway_closed event and reload it
     */
    private fun showEndTab() {
        if (currentTab != TAB_END) {
            mAnalytics?.logEvent("view_tab_giveaway_closed", Bundle())
            mRecyclerViewEnd.smoothScrollToPosition(0)
            currentTab = TAB_END
            loadTabContent(currentTab, -1)
        }
    }

    /**
     * Switch to the winner tab, track view_tab_giveaway_winner event and reload it
     */
    private fun showWinnerTab() {
        if (currentTab != TAB_OPENED) {
            mAnalytics?.logEvent("view_tab_giveaway_winner", Bundle())
            mRecyclerViewOpened.smoothScrollToPosition(0)
            currentTab = TAB_OPENED
            // The opened tab loads from page 0, which also resets paging through result.next in
            // showGiftList. The other tabs pass -1.
            loadTabContent(currentTab, 0)
        }
    }

    /**
     * Prevent user swipes through tabs, which may trigger pull-refresh.
     * The swipe should only be enable when dragging the list.

     * @param level boolean
     */

    private fun setSwipeEnabled(level: Boolean) {
        // This toggles the whole refresh layout, which turns the pull gesture off on the end and
        // opened pages.
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.uiSwipeRefreshLayout)?.isEnabled = level
    }

    /**
     * gift list
     * @param type gift type
     * @param page page index
     */
    private fun loadTabContent(type: String, page: Int) {
        // The previous request's job is cancelled first, so only the latest tab or refresh request
        // stays active. ready and after turn the refresh spinner on and off, and view?. keeps them
        // harmless once the view is gone.
        mLoadJob?.cancel()
        val ready = object : RequestCallback {
            override fun onComplete() {
                view?.findViewById<CustomSwipeRefreshLayout>(R.id.uiSwipeRefreshLayout)?.isRefreshing = true
            }
        }
        val after = object : RequestCallback {
            override fun onComplete() {
                view?.findViewById<CustomSwipeRefreshLayout>(R.id.uiSwipeRefreshLayout)?.isRefreshing = false
            }
        }
        mLoadJob = DeadlineGiftGetListControl.start(
            this,
            mRetrofit,
            ready,
            after,
            type,
            page
        )
    }

    /**
     * load more gift list
     * @param type gift type
     * @param page next gift page
     *
     */
    private fun loadOpenedPage(type: String, page: Int) {

        // Paging shows the small progress bar instead of the refresh spinner. Its after callback
        // must clear loadingMore, or no further page can be requested.
        val ready = object : RequestCallback {
            override fun onComplete() {
                requireView().findViewById<ProgressBar>(R.id.uiProgressBar)?.visibility = View.VISIBLE
            }
        }
        val after = object : RequestCallback {
            override fun onComplete() {
            loadingMore.set(false)
            requireView().findViewById<ProgressBar>(R.id.uiProgressBar)?.visibility = View.GONE
            }
        }
        // The job is stored in mLoadJob without cancelling the previous one, so a later
        // loadTabContent or onDestroyView cancels this page request.
        mLoadJob = DeadlineGiftGetListControl.start(
            this,
            mRetrofit,
            ready,
            after,
            type,
            page
        )
    }

    /**
     * show the remaining lottery entries
     */

    fun reloadLotteryTickets() {
        var entryInfo: String
        // More than 20 used entries makes the announcement visible again after onActivityCreated
        // hid it for a scratch campaign.
        if (FenneTiaPrefs.getEnteredTimes(mActivity) > 20) {
            mAnnounceText?.visibility =View.VISIBLE
        }

        // scratch card活動期間以及用戶活動期間次數<=20
        if (FenneTiaPrefs.isScratchRunning(mActivity) && FenneTiaPrefs.getEnteredTimes(mActivity) <= 20) {
            // During a scratch campaign with at most 20 entries used, a user with no entries sees
            // 1, and everyone else sees the stored scratch entries to receive.
            var remainEntry =
                if (FenneTiaPrefs.getEnteredTimes(mActivity) == 0) 1
                else FenneTiaPrefs.getScratchEntriesToReceive(mActivity)
            entryInfo = if (remainEntry == 1)
                getString(R.string.fennetia_fragment_scratch_remain_text_singular, remainEntry)
            else
                getString(R.string.fennetia_fragment_scratch_remain_text, remainEntry)
        } else if (FenneTiaPrefs.getEnteredTimes(mActivity) < minEntries && FenneTiaPrefs.getRemoteConfig(mActivity,"remote_daily_mission_exp") == 1) {
            // In the mission experiment the text shows how many entries remain until minEntries: 2
            // used entries give 5 - 2 = 3.
            entryInfo = getString(R.string.fennetia_fragment_mission_experiment, minEntries - FenneTiaPrefs.getEnteredTimes(mActivity))
        } else {
            var entries = FenneTiaPrefs.getFreeEntryLimit(mActivity) - FenneTiaPrefs.getEnteredTimes(mActivity)
            // If copy prevention is enabled, need to prevent clicking multiple entries in one time.
            if (mActivity.isCopyPrevented() && entries > 0) {
                // With the default limit of 25, 60 entries show as 60 % 25 = 10. 50 entries give
                // 0, which is shown as 25, so a positive count never reads as zero.
                entries %= FenneTiaPrefs.getRemoteConfigOrDefault(mActivity,"prevent_copy_daily_limit", 25)
                if (entries == 0)
                    entries = FenneTiaPrefs.getRemoteConfigOrDefault(mActivity,"prevent_copy_daily_limit", 25)
            }
            entryInfo = if (entries == 1)
                getString(R.string.fennetia_fragment_deadlinegift_page_entry_info_singular, "" + entries)
            else
                getString(R.string.fennetia_fragment_deadlinegift_page_entry_info, "" + entries)
        }
        mEntryInfo?.text = Html.fromHtml(entryInfo)
    }

    /**
     * promo code enter dialog show
     * @param result PromoCodeEnterResult
     */
    fun showPromoResult(result: PromoCodeEnterResult) {
        // Only the exact status "SUCCESS" counts as a redeemed code. Any other status shows the
        // invalid-code dialog and leaves the prefs unchanged.
        if (result.status == "SUCCESS") {
            // Success
            val builder = AppDialogs.buildPromoCodeSuccessDialog(this)
            builder.show()
            // Count the redeemed invitation
            val c = FenneTiaPrefs.getInvitationNumber(mActivity)
            FenneTiaPrefs.setInvitationNumber(mActivity, c + 1)
            // Remember that a promo code was entered
            FenneTiaPrefs.setHasEnterPromo(mActivity, true)
            requireView().findViewById<RelativeLayout>(R.id.uiEnterPromo)!!.visibility = View.GONE
        } else {
            AppDialogs.buildPromoCodeInvalidDialog(this).show()
        }
    }

    /**
     * check against gift type
     * @param type deadline gift type
     * @param result gift obj
     */
    fun showGiftList(type: String, result: DeadlineGiftGetListResult) {
        // Results with any status other than "SUCCESS" are ignored, so the current lists stay on
        // screen. The response list is copied into a new ArrayList before it is handed to an
        // adapter.
        if (result.status == "SUCCESS") {
            val giftList = ArrayList(result.gift_list)
            when (type) {
                TAB_HOT -> {
                    // The disclaimer visibility is decided on each successful hot load from the
                    // enable_disclaimers remote config.
                    mProductDisclaimerLL.visibility = if (FenneTiaPrefs.getRemoteConfig(mActivity,"enable_disclaimers") == 1)
                        View.VISIBLE
                    else
                        View.GONE
                    mArrayListHot = giftList
                    mAdapterHot.updateGifts(mArrayListHot)
                    mSpecialEntry = result.special_entry
                }
                TAB_END -> {
                    mArrayListEnd = giftList
                    mAdapterEnd.setGifts(mArrayListEnd)
                }
                TAB_OPENED -> {
                    // Update winner count
                    mAdapterOpened.setHowManyWinners(result.lucky_user_count.last_7_day, result.lucky_user_count.total)
                    // Reset next page
                    mNextPage = result.next
                    mArrayListOpened = giftList
                    mAdapterOpened.updateGifts(mArrayListOpened)
                }
            }
        }
    }

    /**
     * append the next page of the opened gift list
     * @param type deadline gift type
     * @param result gift obj
     */
    fun appendGiftList(type: String, result: DeadlineGiftGetListResult) {
        // Only successful opened-tab pages are appended. An empty page leaves mNextPage unchanged,
        // and the scroll listener may ask for the same page again.
        if (result.status == "SUCCESS" && type == TAB_OPENED) {

                if (!result.gift_list.isEmpty()) {
                    // The start index is taken before addAll, so it marks the first new gift.
                    val startIndex = mArrayListOpened.size
                    mArrayListOpened.addAll(result.gift_list)
                    mNextPage = result.next
                    mAdapterOpened.setGifts(mArrayListOpened)
                    // Appending to an empty list rebinds everything; otherwise only the new range
                    // is announced. Gift i sits at adapter row i + 2 (blank and winner-count rows
                    // first). Example: 20 items plus 10 new ones notify positions 22 to 31.
                    if (startIndex == 0) {
                        mAdapterOpened.notifyDataSetChanged()
                    } else {
                        mAdapterOpened.notifyItemRangeInserted(
                            startIndex + 2,
                            result.gift_list.size
                        )
                    }
                }

        }
    }

    /**
     * share your invite link
     */

    fun shareInviteLinkList() {
        // Finds every activity that accepts plain-text ACTION_SEND and keeps only those whose
        // class name is in a fixed list. For each one it builds an explicit intent carrying a
        // message with the user's promo code.
        val targetedShareIntents = ArrayList<Intent>()
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        val resInfo = mActivity.packageManager.queryIntentActivities(shareIntent, 0)
        for (resolveInfo in resInfo) {
            val packageName = resolveInfo.activityInfo.packageName
            val activityName = resolveInfo.activityInfo.name
            if (activityName == "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity" ||
                    activityName == "com.google.android.apps.docs.drive.clipboard.SendTextToClipboardActivity" || //Copy to Clipboard
                    activityName == "com.android.mms.ui.ComposeMessageActivity" ||
                    activityName == "com.instagram.direct.share.handler.DirectShareHandlerActivity" || //Instagram Direct Message
                    activityName == "com.tencent.mm.ui.tools.ShareImgUI") { //WeChat Moment
                val targetedShare = Intent()
                targetedShare.component = ComponentName(packageName, activityName)
                targetedShare.action = Intent.ACTION_SEND
                targetedShare.type = "text/plain"
                targetedShare.putExtra(Intent.EXTRA_TEXT, "最近在玩這個，點一點就能抽獎(最大獎是現金紅包16888元)\n\n輸入我的邀請碼能讓我們抽獎券翻倍喔！\n邀請碼 : " + FenneTiaPrefs.getPromoCode(mActivity) + "\nhttp://invite.example/newyear")
                targetedShareIntents.add(targetedShare)
            }
        }
        if (targetedShareIntents.isEmpty()) {
            Toast.makeText(mActivity, "沒有可以分享的 app 喔，請直接複製邀請碼分享", Toast.LENGTH_SHORT).show()
        } else {
            // The first matching intent becomes the chooser's main target, and the rest go in as
            // extra initial intents. removeAt(0) keeps the first one from appearing twice.
            val chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), "你的邀請碼是 " + FenneTiaPrefs.getPromoCode(mActivity))
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray())
            startActivity(chooserIntent)
        }
    }

    /**
     * share other link
     */

    fun shareInviteLinkAlt() {
        // Same flow as shareInviteLinkList, with a fixed message that contains no promo code and a
        // different chooser title and empty-result toast.
        val targetedShareIntents = ArrayList<Intent>()
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        val resInfo = mActivity.packageManager.queryIntentActivities(shareIntent, 0)
        for (resolveInfo in resInfo) {
            val packageName = resolveInfo.activityInfo.packageName
            val activityName = resolveInfo.activityInfo.name
            if (activityName == "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity" ||
                    activityName == "com.google.android.apps.docs.drive.clipboard.SendTextToClipboardActivity" || //Copy to Clipboard
                    activityName == "com.android.mms.ui.ComposeMessageActivity" ||
                    activityName == "com.instagram.direct.share.handler.DirectShareHandlerActivity" || //Instagram Direct Message
                    activityName == "com.tencent.mm.ui.tools.ShareImgUI") { //WeChat Moment
                val targetedShare = Intent()
                targetedShare.component = ComponentName(packageName, activityName)
                targetedShare.action = Intent.ACTION_SEND
                targetedShare.type = "text/plain"
                targetedShare.putExtra(Intent.EXTRA_TEXT, "哈哈！這個APP蠻好玩！\n\n會不定期送iPhone和現金紅包\n\n原價4.99美金，把握時間免費下載！！\n\n好康就要分享給你，也記得轉發給身邊的朋友！\nhttp://invite.example/app")
                targetedShareIntents.add(targetedShare)
            }
        }
        if (targetedShareIntents.isEmpty()) {
            Toast.makeText(mActivity, "沒有可以分享的 app 喔", Toast.LENGTH_SHORT).show()
        } else {
            val chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), "邀請朋友來抽免費禮物")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray())
            startActivity(chooserIntent)
        }
    }

    /**
     * set toolbar control
     * @param gesture int
     */
    fun scrollHeader(gesture: Int) {
        // A zero scroll changes nothing. Before the first layout (mLaidOut) the fragment
        // view height used below is not yet known.
        if (gesture == 0 || !mLaidOut) {
            return
        }
        // The activity turns the scroll delta into the header's new Y position. When the tab bar
        // is already there, nothing is moved.
        val targetY = mActivity.scrollHeader(gesture).toFloat()
        val tabLayout = requireView().findViewById<TabLayout>(R.id.uiTabLayout)!!
        val layoutParams = tabLayout.layoutParams as ViewGroup.MarginLayoutParams
        if (tabLayout.y == targetY)
            return
        tabLayout.y = targetY

        // The shadow sits its own height above the tab bar, and the entry bar sits directly below
        // it, offset by the tab bar's layout height.
        requireView().findViewById<FrameLayout>(R.id.uiTabLayoutShadow)!!
                .y = targetY - resources.getDimension(R.dimen.fennetia_fragment_giftpage_shadow_height)
        mEntryInfoColorLL?.y = targetY + layoutParams.height
        // Entry IAA
        val iva = requireView().findViewById<ImageView>(R.id.uiShowIAA)!!
        // The IAA icons and the dismiss button sit at the fragment height minus (targetY + 76 dp).
        // For example, height 1800 px, targetY 200 and 76 dp = 228 px give y = 1372.
        val bottomMargin = targetY + Math.round(CommonLib.dpToPx(76.0f, mActivity))
        val newHeight = (view?.height ?: 0) - bottomMargin
        iva.y = newHeight.toFloat()
        // Entry IAA 2
        val iva2 = requireView().findViewById<ImageView>(R.id.uiShowIAA2)!!
        val dismiss = requireView().findViewById<ImageView>(R.id.uiDismissIAA)!!
        iva2.y = newHeight.toFloat()
        dismiss.y = newHeight.toFloat()
    }

    /**
     * Class EndSpanSizeLookup, the first item spans both columns
     */
    class EndSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // The first row of the end grid spans both columns, and every later gift takes one
            // column, so gifts are shown in pairs.
            return if (position == 0) 2 else 1
        }
    }

    /**
     * Class OpenedSpanSizeLookup, only items 2 and 3 take a single column
     */
    class OpenedSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // On two columns, rows 0 and 1 are full width, items 2 and 3 share a row, and every
            // item from 4 on is full width again.
            return if (position == 2 || position == 3) 1 else 2
        }
    }

    /**
     * onDestroyView about Fragment's lifecycle,cancel the request and the IAA timer
     */
    override fun onDestroyView() {
        // Cancelling the request and the IAA timer here keeps callbacks and ticks from reaching
        // views that are being torn down.
        mLoadJob?.cancel()

        // Cancel IAA timer
        if (mIaaTimer != null) {
            mIaaTimer!!.cancel()
        }
        mIaaTimer = null

        super.onDestroyView()
    }

    /**
     * reload deadline gift adapter
     */
    fun reloadAdapter() {
        // Redraws every hot-list row, for example after state that the hot adapter reads has
        // changed.
        mAdapterHot?.notifyDataSetChanged()
    }

    /**
     * the interstitial was dismissed or skipped, continue the participation held by the hot list
     */
    fun onInterstitialFinished() {
        // The participation waiting on the interstitial is continued only if the hot adapter has
        // been created.
        if (this::mAdapterHot.isInitialized) {
            mAdapterHot.resumePendingParticipate()
        }
    }

    companion object {
        /**
         * The tab keys are passed as the request type and compared with currentTab, so each value
         * must stay the same across requests and listeners. spanCount sets the two-column grids of
         * the end and opened lists.
         */
        private var TAB_HOT = "hot"
        private var TAB_END = "end"
        private var TAB_OPENED = "opened"
        private var spanCount = 2
    }

}
