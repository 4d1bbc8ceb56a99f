/*
 * Drives a rewards screen with two parts: a ranked leaderboard with a countdown, and a gift-box
 * page whose picture regains color as the user's lottery points rise. Requests are started through
 * control classes that receive this fragment and its Retrofit client. The public methods
 * showLeaderboard, showPresentInfo and showReceivedPresent take the matching results. Present info
 * passes through a per-config picture cache: the closed picture downloads first, then the open
 * picture, and only then does bindPresentInfo draw the page. mCurrTab decides which request a
 * pull-to-refresh starts, and onDestroyView cancels pending jobs and the timer.
 */
package app.fennetia.sdk.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import app.fennetia.sdk.JobList
import app.fennetia.sdk.MainPageV4Activity
import app.fennetia.sdk.R
import app.fennetia.sdk.adapter.TitledViewPagerAdapter
import app.fennetia.sdk.control.DeadlineGiftPresentInfoControl
import app.fennetia.sdk.control.LeaderboardControl
import app.fennetia.sdk.control.OpenPresentControl
import app.fennetia.sdk.control.RequestCallback
import app.fennetia.sdk.control.RetrofitClientHolder
import app.fennetia.sdk.dialog.AppDialogs
import app.fennetia.sdk.FenneTiaPrefs.getRemoteConfigOrDefault
import app.fennetia.sdk.FenneTiaPrefs.getUserId
import app.fennetia.sdk.result.DeadlineGiftPresentInfoResult
import app.fennetia.sdk.result.DeadlineGiftPresentPicResult
import app.fennetia.sdk.result.DeadlineGiftReceivePresentResult
import app.fennetia.sdk.result.LeaderboardResult
import app.fennetia.sdk.result.LeaderboardResult.LeaderboardBean
import app.fennetia.sdk.FenneTiaPrefs.setScratchMultipleEntry
import app.fennetia.sdk.FenneTiaPrefs.setScratchNumber
import app.fennetia.sdk.style.AccentColor

import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.synelix.commonlib.CommonLib
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.fennetia_fragment_leaderboard.*
import kotlinx.android.synthetic.main.fennetia_fragment_leaderboard_today.view.*
import kotlinx.android.synthetic.main.fennetia_fragment_deadlinegift_present.view.*
import kotlinx.android.synthetic.main.fennetia_listitem_leaderboard.view.*
import kotlinx.coroutines.experimental.Job

class LeaderboardFragment : Fragment() {

    private lateinit var mInflater: LayoutInflater
    private lateinit var mRetrofit: retrofit2.Retrofit
    /**
     * The cast runs on first access, in onActivityCreated, so a host that is not
     * MainPageV4Activity throws there. After that the cast value is kept for the fragment's life.
     */
    val mActivity: MainPageV4Activity by lazy { activity as MainPageV4Activity }

    private lateinit var viewList: ArrayList<View>
    private lateinit var tabTitleList: ArrayList<String>

    private lateinit var todayView: RelativeLayout
    private lateinit var presentView: RelativeLayout
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Starts at presentTag to match the present page at position 0. Pull-to-refresh and the
     * show*Tab guards read it to choose which request to start.
     */
    private var mCurrTab: String = presentTag

    /**
     * Picture cache keyed by gift-box config name, kept in insertion order. Entries survive
     * refreshes, so isSaved and the downloaded bitmaps are reused rather than fetched again.
     */
    private var presentPics: MutableMap<String, DeadlineGiftPresentPicResult> = LinkedHashMap()

    /**
     * Holds the leaderboard request jobs, which are never cancelled one by one, only all together
     * in onDestroyView.
     */
    private val jobList = JobList()

    private var analytics: FirebaseAnalytics? = null

    /**
     * Set in bindPresentInfo from the first id of the first lottery ticket, and 0 when there are
     * none. reloadLotteryTickets sends it when opening a present.
     */
    private var lotteryId:Int = 0
    /**
     * Points still needed, lottery_point_end minus lottery_point, written in bindPresentInfo.
     */
    private var remainingTickets: Int = 0

    private var sweetAlert: cn.pedant.SweetAlert.SweetAlertDialog? = null

    /**
     * Handle of the present-info request, so a new loadLeaderboard can cancel the previous one.
     */
    private var loadLeaderBoardJob: Job? = null

    private var configName: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fennetia_fragment_leaderboard, container, false)
    }

    /**
     * Order matters here. The inflater and Retrofit client must exist before inflateViews and the
     * first load, the pages before the pager adapter, and the adapter before setupTabs links the
     * tab layout to it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mInflater = LayoutInflater.from(mActivity)

        mRetrofit = RetrofitClientHolder(mActivity, MainPageV4Activity.serverUrl).retrofit

        analytics = FirebaseAnalytics.getInstance(mActivity)

        inflateViews()
        setupViewPager()
        setupTabs()

        loadLeaderboard()

        val primaryColor = AccentColor.getAccentColor()

        uiSwipeRefreshLayout.setColorSchemeColors(primaryColor)

        // Refresh repeats the request for the current tab: todayTag reloads the ranked list, and
        // any other value reloads the present info.
        uiSwipeRefreshLayout.setOnRefreshListener {
            if (mCurrTab == todayTag) {
                loadPresentLeaderboard()
            } else {
                loadLeaderboard()
            }
        }
    }

    /**
     * Cancels the previous present-info job first, so overlapping calls do not leave an older
     * request running. Of the two callbacks, the first turns the refresh spinner on and the second
     * turns it off.
     */
    fun loadLeaderboard() {
        loadLeaderBoardJob?.cancel(null)
        loadLeaderBoardJob = DeadlineGiftPresentInfoControl.start(this@LeaderboardFragment, mRetrofit, object : RequestCallback {
            override fun onComplete() {
                uiSwipeRefreshLayout.isRefreshing = true
            }
        }, object : RequestCallback {
            override fun onComplete() {
                uiSwipeRefreshLayout.isRefreshing = false
            }
        })
    }

    private fun setupTabs() {
        val colorInactive = resources.getColor(R.color.fennetia_fragment_giftpage_category_bar_text_inactive)
        val accentColor = AccentColor.getAccentColor()
        uiTabLayout.setTabTextColors(colorInactive, accentColor)
        uiTabLayout.setSelectedTabIndicatorColor(accentColor)

        uiTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Moves the pager, then loads data for the tab: position 0 is the present page and
            // position 1 is the ranking page.
            override fun onTabSelected(tab: TabLayout.Tab) {
                uiViewPager.currentItem = tab.position
                when (tab.position) {
                    0 -> showPresentTab()
                    1 -> showTodayTab()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Linking to the pager builds the tabs from the adapter's page titles.
        uiTabLayout.setupWithViewPager(uiViewPager)
    }

    /**
     * Loads only when the tab actually changes, so selecting the same tab again does not repeat
     * the request.
     */
    private fun showTodayTab() {
        if (mCurrTab != todayTag) {
            mCurrTab = todayTag
            loadPresentLeaderboard()
        }
    }

    private fun showPresentTab() {
        if (mCurrTab != presentTag) {
            mCurrTab = presentTag
            loadLeaderboard()
        }
    }

    /**
     * Both pages are inflated without a parent. viewList holds only the present page, while
     * todayView is filled in by the leaderboard methods.
     */
    private fun inflateViews() {
        todayView = mInflater.inflate(R.layout.fennetia_fragment_leaderboard_today, null) as RelativeLayout
        presentView = mInflater.inflate(R.layout.fennetia_fragment_deadlinegift_present, null) as RelativeLayout

        // The pointing-finger image loads only when the remote flag enable_lottery_tab_android is
        // 1, which is its default.
        if (getRemoteConfigOrDefault(mActivity, "enable_lottery_tab_android", 1) == 1) {
            Picasso.get()
                    .load(R.drawable.fennetia_present_finger)
                    .fit()
                    .into(presentView.uiFennetia_present_finger)
        }

        // The point numbers stay hidden until bindPresentInfo has values to put in them.
        presentView.uiUpperNum.visibility = View.INVISIBLE
        presentView.uiLowerNum.visibility = View.INVISIBLE

        viewList = arrayListOf(presentView)
    }

    private fun setupViewPager() {
        tabTitleList = arrayListOf(resources.getString(R.string.fennetia_fragment_leaderboard_tab_present))
        uiViewPager.adapter = TitledViewPagerAdapter(viewList, tabTitleList)
        uiViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Swipe down only while the pager is idle (SCROLL_STATE_IDLE)
                setSwipeEnabled(state == 0)
            }

            override fun onPageSelected(position: Int) {}
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}
        })
    }

    private fun setSwipeEnabled(enable: Boolean) {
        uiSwipeRefreshLayout.isEnabled = enable;
    }

    /**
     * Unlike loadLeaderboard, this does not cancel earlier jobs. Each job stays in jobList until
     * onDestroyView.
     */
    private fun loadPresentLeaderboard() {
        jobList.add(LeaderboardControl.start(this@LeaderboardFragment, mRetrofit, object : RequestCallback {
            override fun onComplete() {
                uiSwipeRefreshLayout.isRefreshing = true
            }
        }, object : RequestCallback {
            override fun onComplete() {
                uiSwipeRefreshLayout.isRefreshing = false
            }
        }))
    }

    /**
     * Any status other than "SUCCESS" leaves the countdown, the last name and the rows as they
     * were.
     */
    fun showLeaderboard(result: LeaderboardResult) {
        if (result.status == "SUCCESS") {
            startCountdown(result.remaining_time)
            setLastEntryName(result.last_user)
            populateLeaderboard(result)
        }
    }

    /**
     * Replaces any running timer. remainingTime is in seconds and ticks come once a second. For
     * 3725 s a tick shows 01:02:05, because 3725/3600 = 1 h, 3725/60 % 60 = 2 m and 3725 % 60 = 5
     * s.
     */
    private fun startCountdown(remainingTime: Int) {
        mCountDownTimer?.cancel()
        mCountDownTimer = object : CountDownTimer(remainingTime * 1000L, 1000) {
            override fun onTick(l: Long) {
                var l = l
                l /= 1000
                val h = java.lang.Long.valueOf(l / 60 / 60)
                val m = java.lang.Long.valueOf(l / 60 % 60)
                val s = java.lang.Long.valueOf(l % 60)
                val infoStr = getString(R.string.fennetia_fragment_leaderboard_info, String.format("%02d:%02d:%02d", h, m, s))

                // The string resource is parsed as HTML, so any markup in it is styled rather than
                // shown as text.
                todayView.uiInfo.text = Html.fromHtml(infoStr)

                if (s <= 0) {
                }
            }

            override fun onFinish() {}
        }.start()
    }

    private fun setLastEntryName(lastUser: LeaderboardBean?) {
        // Without a last user, a dash placeholder is shown.
        todayView.uiLastEntryName.text = if (lastUser != null) lastUser.nickname else "-----"
    }

    /**
     * The rank gets a "#" prefix. The user's own row adds " (you)" and draws all three texts bold
     * in a fixed highlight color.
     */
    private fun createLeaderboardRow(entry: LeaderboardBean, isMyRow: Boolean = false): View {
        val row = mInflater.inflate(R.layout.fennetia_listitem_leaderboard, null)
        row.uiPosition.text = "#" + entry.rank

        if (!isMyRow)
            row.uiName.text = entry.nickname
        else
            row.uiName.text = entry.nickname + " (you)"

        row.uiScore.text = entry.entries.toString()

        if (isMyRow) {
            row.uiPosition.setTypeface(null, Typeface.BOLD)
            row.uiName.setTypeface(null, Typeface.BOLD)
            row.uiScore.setTypeface(null, Typeface.BOLD)

            row.uiPosition.setTextColor(Color.parseColor("#726DF3"))
            row.uiName.setTextColor(Color.parseColor("#726DF3"))
            row.uiScore.setTextColor(Color.parseColor("#726DF3"))
        }

        return row
    }

    /**
     * Rebuilds the list from scratch. A row counts as the user's when its uid, as an Int, equals
     * the stored user id. If no leader row is the user's and result.user is present, the user's
     * row is appended below the leaders, between prev_user and post_user, each added only when not
     * null.
     */
    private fun populateLeaderboard(result: LeaderboardResult) {
        todayView.uiLeaderboardDataLl.removeAllViews()

        var hasUser = false;
        for (entry in result.leaders) {
            val isMyRow = entry.uid.toInt() == getUserId(mActivity)
            if (isMyRow) hasUser = true
            todayView.uiLeaderboardDataLl.addView(createLeaderboardRow(entry, isMyRow))
        }

        if(!hasUser && result.user != null) {
            result.prev_user?.let {
                val rankGroup = createLeaderboardRow(it)
                todayView.uiLeaderboardDataLl.addView(rankGroup)
            }

            result.user?.let {
                todayView.uiLeaderboardDataLl.addView(createLeaderboardRow(it, true))
            }

            result.post_user?.let {
                todayView.uiLeaderboardDataLl.addView(createLeaderboardRow(it))
            }
        }

    }

    /**
     * Picks the picture config to show: the first lottery ticket's config when any tickets exist,
     * otherwise the first gift-box config.
     */
    fun showPresentInfo(result: DeadlineGiftPresentInfoResult) {

        val display_pic =
                if(result.lottery_tickets!!.size>0)
                    result.lottery_tickets[0].config_name
                else
                    result.gift_box_config[0].config_name

        // With the lottery tab switched off, binding happens at once. bindPresentInfo then only
        // records the ticket id and stops before reading the picture cache.
        if (getRemoteConfigOrDefault(mActivity, "enable_lottery_tab_android", 1) == 0)
             bindPresentInfo(result, display_pic)


        // Adds an unsaved cache entry for each config name seen for the first time. Existing
        // entries, with their bitmaps, are left alone.
        for (i in (0 until result.gift_box_config.size)){
            if(presentPics[result.gift_box_config[i].config_name] == null){
                var tempResult: DeadlineGiftPresentPicResult = DeadlineGiftPresentPicResult()
                tempResult.isSaved = false
                tempResult.pic_origin = result.gift_box_config[i].gift_box_pic
                tempResult.pic_open = result.gift_box_config[i].gift_open_pic
                tempResult.description = result.gift_box_config[i].description
                presentPics[result.gift_box_config[i].config_name] = tempResult
            }
            
        }

        // display_pic must already be a key in presentPics, since the lookup is asserted non-null.
        // isSaved is set before the download starts, so a second call during the download does not
        // start another one.
        if (!presentPics[display_pic]!!.isSaved) {

            presentPics[display_pic]!!.isSaved = true

            // On success the closed picture is stored and the open picture is fetched next.
            // Binding waits for both.
            val originTarget: Target = object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    presentPics[display_pic]?.mOriginPic = bitmap!!
                    loadOpenPic(result, presentPics[display_pic]!!.pic_open, display_pic)
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
            }
            // Picasso holds its Target only weakly, so the target is kept in the view's tag to
            // stay alive until the callback runs.
            presentView.tag = originTarget
            Picasso.get().load(presentPics[display_pic]!!.pic_origin).into(originTarget)

        } else if (presentPics[display_pic]!!.mOriginPic != null) {
            // Both pictures may already be here, so binding happens straight away. If the closed
            // picture is still loading, nothing happens here and the pending chain binds once it
            // finishes.
            bindPresentInfo(result, display_pic)
        }
    }

    /**
     * Second step of the download chain. url is the cached pic_open for display_pic.
     */
    fun loadOpenPic(result: DeadlineGiftPresentInfoResult, url: String, display_pic: String) {

        val openTarget: Target = object : Target {

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                presentPics[display_pic]!!.mOpenPic = bitmap!!
                bindPresentInfo(result, display_pic)

            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
        }
        // Kept in the ranking page's tag for the same weak-reference reason as the closed
        // picture's target.
        todayView.tag = openTarget

        Picasso.get().load(url).into(openTarget)

    }


    /**
     * Returns early when the fragment is no longer added, since the download callbacks can arrive
     * after that.
     */
    fun bindPresentInfo(result: DeadlineGiftPresentInfoResult, display_pic: String) {
        if (!isAdded || mActivity == null)
            return

        var lotteryTicketCount = 0

        // Sums the ids over all tickets; tickets holding 2 and 3 ids give 5.
        for (i in (0 until result.lottery_tickets.size)){
            lotteryTicketCount += result.lottery_tickets[i].lottery_ids!!.size
        }

        // Reset so that, with no tickets, the id sent when opening a present is 0 and not one left
        // from an earlier call.
        lotteryId = 0



        if (result.lottery_tickets.isNotEmpty()) {
            lotteryId = (result.lottery_tickets[0].lottery_ids[0] as Number).toInt()

            setScratchNumber(mActivity, lotteryId)

            configName = result.lottery_tickets[0].config_name
        }

        // With the lottery tab off, only the ticket id and config name are recorded.
        if (getRemoteConfigOrDefault(mActivity, "enable_lottery_tab_android", 1) == 0)
            return

        presentView.uiOpen_present_hint_text.visibility = View.GONE
        presentView.uiFennetia_present_info_text.visibility = View.GONE

        // mOriginPic must be loaded by now, because the gray mask below asserts it non-null.
        val mOriginPic: Bitmap? = presentPics[display_pic]!!.mOriginPic
        val mOpenPic: Bitmap? = presentPics[display_pic]!!.mOpenPic

        presentView.uiFennetia_present_finger.visibility = View.GONE

        // The description always comes from the "current_gift_box" entry, whichever picture is
        // shown, so that config name must be in the cache.
        presentView.uiFennetia_present_text.text = presentPics["current_gift_box"]!!.description

        presentView.uiUpperNum.text = result.lottery_point_end.toString()
        presentView.uiLowerNum.text = result.lottery_point_start.toString()

        presentView.uiUpperNum.visibility = View.VISIBLE
        presentView.uiLowerNum.visibility = View.VISIBLE

        val progressBar = presentView.findViewById<ProgressBar>(R.id.uiDeadline_present_progress_bar)!!
        val text = presentView.findViewById<ImageView>(R.id.uiDeadline_gift_present_present)!!
        val open = presentView.findViewById<ImageView>(R.id.uiDeadline_gift_present_open)!!

        text.setImageBitmap(mOriginPic)
        open.setImageBitmap(mOpenPic)

        // The default text shows the points still to earn. With end 100 and current 70 it reads
        // the prefix, " 30", then the suffix.
        var string = progressBar.getResources().getString(R.string.fennetia_present_remaing_ticket_prefix)

        string += " ${result.lottery_point_end - result.lottery_point}"

        string += progressBar.getResources().getString(R.string.fennetia_present_remaing_ticket_suffix)

        remainingTickets = result.lottery_point_end - result.lottery_point

        val grayEffect = presentView.findViewById<ImageView>(R.id.uiDeadline_gift_present_gray)!!
        // Progress is measured from lottery_point_start: start 0, current 70 and end 100 give 70
        // out of 100.
        grayEffect.setImageBitmap(applyGrayMask(mOriginPic!!, (result.lottery_point.toFloat() - result.lottery_point_start), (result.lottery_point_end.toFloat() - result.lottery_point_start)))

        // With no tickets, only the grayed closed picture shows.
        open.visibility = View.GONE
        text.visibility = View.GONE
        grayEffect.visibility = View.VISIBLE


        // Holding tickets switches the page to its openable state. The hint and closed picture
        // show, the numbers and gray picture hide, the text becomes the ticket count, and the
        // finger becomes the button that opens the present.
        if (!result.lottery_tickets!!.isEmpty()) {

            presentView.uiOpen_present_hint_text.visibility = View.VISIBLE
            presentView.uiUpperNum.visibility = View.INVISIBLE
            presentView.uiLowerNum.visibility = View.INVISIBLE

            grayEffect.visibility = View.GONE

            string = resources.getString(R.string.fennetia_present_remaing_present_prefix)
            string += " $lotteryTicketCount "
            string += resources.getString(R.string.fennetia_present_remaing_present_suffix)

            text.visibility = View.VISIBLE

            val finger = presentView.uiFennetia_present_finger
            finger.isClickable = true
            finger.visibility = View.VISIBLE
            finger.setOnClickListener(PresentOpenClickListener(finger, this))

        }

        presentView.uiFennetia_present_info_text.visibility = View.VISIBLE
        presentView.uiFennetia_present_info_text.text = string

    }

    /**
     * A tap hides the finger and swaps the closed picture for the open one right away. It then
     * asks the server to open the present with the current lotteryId. The nested class reaches the
     * fragment's private members directly.
     */
    private class PresentOpenClickListener(private val finger: ImageView, private val fragment: LeaderboardFragment) : View.OnClickListener {
        override fun onClick(view: View) {

            fragment.analytics?.logEvent("click_tab_rewards_open", Bundle())

            finger.visibility = View.GONE
            fragment.presentView.uiDeadline_gift_present_present.visibility = View.GONE
            fragment.presentView.uiDeadline_gift_present_open.visibility = View.VISIBLE

            fragment.reloadLotteryTickets()

        }
    }


    /**
     * The spinner callbacks use safe calls, so a reply that arrives after the view is gone does
     * not touch a missing layout.
     */
    fun reloadLotteryTickets() {

        val mOnOpenRequest: RequestCallback = object: RequestCallback {
            override fun onComplete() {
                uiSwipeRefreshLayout?.isRefreshing = true
            }
        }

        val mOnOpenEnd: RequestCallback = object: RequestCallback {
            override fun onComplete() {
                uiSwipeRefreshLayout?.isRefreshing = false
            }
        }

        if (mRetrofit != null) {
            OpenPresentControl.start(this@LeaderboardFragment, mRetrofit, mOnOpenRequest, mOnOpenEnd, lotteryId)
        }

    }


    /**
     * Returns an RGB_565 copy whose top part is gray and whose bottom keeps its color, with the
     * colored share rising with currValue. border is the colored fraction of the height, a
     * piecewise quadratic: 0 at currValue 0, 0.5 at half of fullValue and 1 at fullValue. For 70
     * of 100 it is 0.5 + 2 × 20² / 100² = 0.58, so rows above 42% of the height turn gray.
     */
    fun applyGrayMask(img: Bitmap, currValue: Float, fullValue: Float): Bitmap {

        var grayScale: Boolean

        val centerPoint = fullValue / 2
        var border: Float

        if (currValue <= centerPoint) {
            border = -2 / fullValue / fullValue * (currValue - centerPoint) * (currValue - centerPoint) + 0.5.toFloat()
        } else {
            border = 2 / fullValue / fullValue * (currValue - centerPoint) * (currValue - centerPoint) + 0.5.toFloat()
        }

        val width = img.width
        val height = img.height
        val pixels = IntArray(width * height)
        // get pixel array from source
        img.getPixels(pixels, 0, width, 0, 0, width, height)

        var testColor = 0

        var R = 0
        var G = 0
        var B = 0

        // iteration through pixels
        for (y in 0 until height) {
            for (x in 0 until width) {
                // get current index in 2D-matrix
                val index = y * width + x
                testColor = pixels[index]

                // get color
                R = Color.red(testColor)
                G = Color.green(testColor)
                B = Color.blue(testColor)

                // Shifting right by 24 keeps only the alpha byte. So this is true exactly for
                // fully transparent pixels, and such pixels get a fixed color wherever they sit.
                if (testColor ushr 24 == 0) {
                    grayScale = true
                } else {
                    grayScale = false
                }

                var gray = 0

                // The rightmost 15% of columns use the standard luma weights. The other columns
                // use heavier weights that sum to 1.3, so they come out brighter.
                if (x > width * 0.85)
                    gray = (R.toFloat() * 0.3 + G.toFloat() * 0.59 + B.toFloat() * 0.11).toInt()
                else
                    gray = (R.toFloat() * 0.4 + G.toFloat() * 0.75 + B.toFloat() * 0.15).toInt()
                // Those weights can exceed 255, so the level is capped to stay within one byte.
                gray = Math.min(gray, 255)

                // The level goes into the red, green and blue bytes while the alpha byte stays
                // zero. The RGB_565 bitmap built below keeps no alpha anyway.
                gray = gray shl 16 or gray or (gray shl 8)

                if (grayScale) {
                    pixels[index] = 14671839
                } else {
                    // gray out the part above the border
                    if (y < height * (1 - border))
                        pixels[index] = gray
                }
            }
        }

        // create a new bitmap with the modified pixels
        val resultBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        resultBmp.setPixels(pixels, 0, width, 0, 0, width, height)
        return resultBmp
    }


    /**
     * Handles an opened present. It passes the special entry to the home fragment, stores
     * result.name through setScratchMultipleEntry, then shows a dialog built with this fragment
     * and keeps it in sweetAlert.
     */
    fun showReceivedPresent(result: DeadlineGiftReceivePresentResult) {

        mActivity.homeFragment.setSpecialEntry(result.special_entry)
        setScratchMultipleEntry(mActivity, result.name)
        sweetAlert = AppDialogs.buildPresentDialog(mActivity,this,result)
        sweetAlert!!.show()

    }

    /**
     * Becoming visible again always reloads the present info, whatever the current tab, and logs a
     * page-open event. New users get a second event.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadLeaderboard()

            CommonLib.logEvent("FenneTia Free Gift Page Open")

            if (mActivity.newUser) {
                CommonLib.logEvent("FenneTia New User Free Gift Page Open")

            }
        }
    }

    /**
     * Stops the requests and the timer before the view is destroyed, so their callbacks do not
     * update views that no longer exist.
     */
    override fun onDestroyView() {
        jobList.cancelAll()
        loadLeaderBoardJob?.cancel()
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroyView()
    }

    companion object {

        /**
         * Compared with mCurrTab by string equality.
         */
        private var todayTag = "today"
        private var presentTag = "present"

    }
}
