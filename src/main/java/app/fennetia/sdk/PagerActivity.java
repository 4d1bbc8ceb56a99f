/*
 * Shows a swipeable onboarding sequence of full-screen images with dot indicators and next, skip
 * and finish buttons. onCreate picks the page count from FenneTiaPrefs.isTwApp (5 or 3), builds
 * one indicator per page and attaches a SectionsPagerAdapter whose fragments show the image for
 * their 1-based page number. A page-change listener keeps currentPage, the indicators, the
 * background colour and the next and finish buttons in step with the visible page. Only the finish
 * button records that onboarding has been shown; skip just closes the screen.
 */
package app.fennetia.sdk;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerActivity extends AppCompatActivity {

    /**
     * Supplies a fragment for each onboarding page.
     */
    SectionsPagerAdapter pagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Read by SectionsPagerAdapter.getCount, so it must be set before the adapter is attached to
     * the ViewPager, as onCreate does.
     */
    private int pageCount;
    ImageButton nextButton;
    Button skipButton;
    Button finishButton;
    ImageView[] indicators;
    CoordinatorLayout contentLayout;

    /**
     * Written by both the next button and onPageSelected; both set it to the same page index.
     */
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and above the content is laid out behind the status bar, and the status bar is
        // given a fixed colour.
        if (Build.VERSION.SDK_INT >= 21){
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.error_stroke_color));
        }
        setContentView(R.layout.activity_pager);

        // Create the adapter that will return a fragment for each page.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        indicatorLayout = findViewById(R.id.uiIndicator_ll);
        nextButton = findViewById(R.id.intro_btn_next);
        skipButton = findViewById(R.id.intro_btn_skip);
        finishButton = findViewById(R.id.intro_btn_finish);
        contentLayout = findViewById(R.id.main_content);

        // This count must match PlaceholderFragment's image arrays, which hold five images for
        // this case and three otherwise.
        if (FenneTiaPrefs.isTwApp(this)) {
            pageCount = 5;
        } else {
            pageCount = 3;
        }

        indicators = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            // The last dot is created without a right margin, so the row has no trailing gap.
            if (i == pageCount - 1) {
                indicators[i] = createIndicator(true);
            } else {
                indicators[i] = createIndicator(false);
            }
            indicatorLayout.addView(indicators[i]);
        }


        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);

        // Highlights page 0 at start, since no selection event fires for the initial page.
        updateIndicators(currentPage);

        // One colour per page in the five-page case; the three-page case still indexes this array
        // while scrolling, which stays in bounds because 3 < 5.
        final int[] colors = {
                Color.rgb(0xFF, 0x98, 0x00),
                Color.rgb(76, 175, 80),
                Color.rgb(0, 188, 212),
                Color.rgb(0, 110, 144),
                Color.rgb(0xA2, 0x3B, 0x72)};
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Blends the current page's colour toward the next by the scroll fraction:
                // position 1 at offset 0.25 gives a colour a quarter of the way from green to
                // cyan. On the last page the colour is blended with itself, so index pageCount is
                // never read. The result is used only when isTwApp is true.
                int colorUpdate = (Integer) evaluator.evaluate(positionOffset, colors[position], colors[position == pageCount - 1 ? position : position + 1]);
                if (FenneTiaPrefs.isTwApp(PagerActivity.this)) {
                    viewPager.setBackgroundColor(colorUpdate);
                } else {
                    viewPager.setBackgroundColor(Color.rgb(0xF9, 0x3E, 0x73));
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateIndicators(currentPage);
                if (FenneTiaPrefs.isTwApp(PagerActivity.this)) {
                    viewPager.setBackgroundColor(colors[position]);
                } else {
                    viewPager.setBackgroundColor(Color.rgb(0xF9, 0x3E, 0x73));
                }
                // Next is hidden and finish shown only on the last page, so the two are never
                // visible together.
                nextButton.setVisibility((position == pageCount - 1) ? View.GONE : View.VISIBLE);
                finishButton.setVisibility((position == pageCount - 1) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because this button is hidden on the last page, taps through the visible UI
                // cannot push currentPage past the last index.
                currentPage += 1;
                viewPager.setCurrentItem(currentPage, true);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the activity to close, so the onboarding flag is still
                // written afterwards.
                finish();
                FenneTiaPrefs.setHasShownOnboarding(PagerActivity.this, true);
            }
        });

    }

    /**
     * Gives the page at position the selected circle and every other dot the unselected one.
     */
    void updateIndicators(int position) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(
                    i == position ? R.drawable.circle_selected : R.drawable.circle_unselected
            );
        }
    }

    /**
     * Dots are 8 dp squares converted to pixels by screen density: at density 2.0 each is 16 px
     * with a 16 px right margin, except the last.
     */
    public ImageView createIndicator(boolean isLast) {
        final float scale = this.getResources().getDisplayMetrics().density;
        int size = (int) (8 * scale);

        ImageView img = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);

        if (!isLast)
            params.setMargins(0, 0, (int) (8 * scale), 0);
        img.setLayoutParams(params);
        return img;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pager, menu);
        // Returning true makes the inflated menu_pager menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action; other items go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        ImageView imageView;

        /**
         * Indexed by section number minus 1, one drawable per page in the five-page case.
         */
        int[] backgroundResIds = new int[]{
                R.drawable.fennetia_onboarding_0,
                R.drawable.fennetia_onboarding_1,
                R.drawable.fennetia_onboarding_2,
                R.drawable.fennetia_onboarding_3,
                R.drawable.fennetia_onboarding_4,
        };

        /**
         * Only three entries, so this relies on pageCount being 3 whenever isTwApp is false.
         */
        int[] usBackgroundResIds = new int[]{
                R.drawable.fennetia_onboarding_us_0,
                R.drawable.fennetia_onboarding_us_1,
                R.drawable.fennetia_onboarding_us_2,
        };

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_pager, container, false);
            imageView = (ImageView) rootView.findViewById(R.id.section_img);

            // The section number is 1-based (getItem passes position + 1), so subtracting 1 yields
            // the page position as the array index.
            if (FenneTiaPrefs.isTwApp(inflater.getContext()))
                imageView.setBackgroundResource(backgroundResIds[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);
            else
                imageView.setBackgroundResource(usBackgroundResIds[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);

            return rootView;
        }
    }

    /**
     * Pager adapter that returns a fragment for each onboarding page.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Reads the outer activity's pageCount, which is why this adapter is an inner,
            // non-static class.
            return pageCount;
        }
    }
}
