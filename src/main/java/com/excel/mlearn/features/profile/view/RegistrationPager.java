/*
 * Runs the sign-up flow: onCreate reads optional UserName and Password extras, wires the header
 * views and their staggered entry animations, then builds four step fragments into a
 * RegistrationViewPager with a row of dots. A separate indicator image slides over the dots. With
 * Constants.shouldEnableAnimation set it follows page-scroll callbacks; otherwise it snaps into
 * place when scrolling stops. The static pager and currentFragmentIndex let other code read the
 * current step and jump to another one through getCurrentIndex and setCurrentIndex, without
 * holding the activity. A soft-keyboard listener hides the header while the keyboard is up, and
 * any exception during setup finishes the activity.
 */
package com.excel.mlearn.features.profile.view;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.profile.Navigation;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.test_player.view.KeyboardUtils;
import com.excel.mlearn.features.utilities.Drawables;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Registration activity hosting a view pager with one fragment per registration step.
 */

public class RegistrationPager extends AppCompatActivity {
    /**
     * Static so setCurrentIndex can reach it without an instance; it points at the pager of the
     * most recently created activity until that activity is destroyed.
     */
    private static RegistrationViewPager pager;
    /**
     * Natural width of the selected-indicator image, measured in initPagerIndicators;
     * setIndicatorImagePosition uses it as the full height the image shrinks from during a swipe.
     */
    private static int indicatorImageWidth;
    /**
     * Reset when the pages are built, updated by onPageSelected and read through getCurrentIndex.
     */
    static int currentFragmentIndex;
    /**
     * One unselected dot per adapter page, added to dotsLayout in page order.
     */
    ImageView[] imageViewOfDots;
    int viewPagerdotsCount = 0;
    /**
     * Step fragments in page order; its size also splits the dot row's width into equal indicator
     * steps.
     */
    ArrayList<android.support.v4.app.Fragment> arrayOfFragment = new ArrayList<>();
    LinearLayout dotsLayout;
    ImageView appIcon,registrationCancel;
    TextView appPageNameTextView;
    /**
     * True only when the launching intent carried a "UserName" extra; the fourth step then
     * receives the passed credentials.
     */
    private boolean isFromOtherApp = false;
    private String otherAppUserName, otherAppPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The theme is applied before super.onCreate and setContentView so the inflated views
            // pick it up.
            Constants.setAppTheme(this);
            super.onCreate(savedInstanceState);
            Constants.applyLanguage(this);
            setContentView(R.layout.activity_registration_main);
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("UserName")) {
                    isFromOtherApp = true;
                    otherAppUserName = bundle.getString("UserName");
                    // Password is read only when UserName is present; Bundle.getString returns
                    // null if it is absent.
                    otherAppPassword = bundle.getString("Password");

                }
            }
            overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
            pager = (RegistrationViewPager) findViewById(R.id.registrationViewpager);
            dotsLayout = (LinearLayout) findViewById(R.id.navigationLayout);
            User.initUser(this,null);
            ConstraintLayout mainLayout=(ConstraintLayout)findViewById(R.id.signUpLayout);
            mainLayout.setBackground(Drawables.getProfileScreenBackgroundDrawable(this));
            appPageNameTextView = (TextView) findViewById(R.id.appPageName);
            appIcon = (ImageView) findViewById(R.id.appIcon);
            // The entry animations are staggered: the icon fades in at once, the title starts
            // after 200 ms, the pager after 400 ms and the cancel button after 1000 ms.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            appIcon.startAnimation(anim);
            Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
            anim1.setStartOffset(200);
            appPageNameTextView.startAnimation(anim1);
            Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
            anim2.setStartOffset(400);
            pager.startAnimation(anim2);

            registrationCancel = (ImageView) findViewById(R.id.registrationCancelImageView);
            registrationCancel.setOnClickListener(regCancelOnClickListener);
            registrationCancel.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));

            Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.entry_left_trans);
            anim3.setStartOffset(1000);
            registrationCancel.startAnimation(anim3);


            // Must run after pager and dotsLayout are looked up, because it sets the pager's
            // adapter and adds the dots.
            initFragments();
            ProfileConstants.setNavigationFlow(this, Navigation.SIGNUPFLOW);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
                @Override
                public void onToggleSoftKeyboard(boolean isVisible) {

                    // While the keyboard is up the header is set to GONE, which frees its space;
                    // the title text is cleared and restored when the keyboard hides.
                    if (isVisible) {
                        appPageNameTextView.setVisibility(View.GONE);
                        appIcon.setVisibility(View.GONE);
                        registrationCancel.setVisibility(View.GONE);
                        appPageNameTextView.setText("");
                    } else {
                        appPageNameTextView.setVisibility(View.VISIBLE);
                        appIcon.setVisibility(View.VISIBLE);
                        registrationCancel.setVisibility(View.VISIBLE);
                        appPageNameTextView.setText(getResources().getText(R.string.signup_signup_button_text));
                    }

                }
            });


        } catch (Exception e) {
            // A failure anywhere in setup prints the trace and closes the activity instead of
            // leaving a half-built screen.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is reapplied on every resume, not only at creation.
        Constants.applyLanguage(this);
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points at this activity's pager.
        // Destroying an older instance therefore doesn't wipe the pager of a newer one.
        if (pager != null && pager == findViewById(R.id.registrationViewpager)) {
            pager = null;
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the fade-in and slide-down pair is used as the
        // closing transition.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_down_anim);
    }



    private View.OnClickListener regCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };


    /**
     * Builds the four steps in a fixed order. Only the fourth step differs, depending on whether
     * credentials came from another app.
     */
    private void initFragments() {
        arrayOfFragment.add(new RegistrationFragmentOne(this));
        arrayOfFragment.add(new RegistrationFragmentTwo(this));
        arrayOfFragment.add(new RegistrationFragmentThree(this));
        if (isFromOtherApp) {
            arrayOfFragment.add(new RegistrationFragmentFour(this, otherAppUserName, otherAppPassword));
        } else {
            arrayOfFragment.add(new RegistrationFragmentFour(this));
        }


        // The static index can survive from an earlier activity, so it is reset to match the new
        // adapter's first page.
        currentFragmentIndex = 0;
        ProfileEditFragmentAdapter adapter = new ProfileEditFragmentAdapter(getSupportFragmentManager(), arrayOfFragment, this);
        pager.setAdapter(adapter);
        // With four pages, a limit of 3 on each side keeps every step alive, so a step's fragment
        // isn't destroyed when the user swipes to a distant page.
        pager.setOffscreenPageLimit(3);
        applyPagerSettings();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
                // position is the left page and v is the scroll fraction, between 0 and 1, so the
                // indicator tracks the finger continuously.
                if (Constants.shouldEnableAnimation) {
                    setIndicatorImagePosition(position, v);
                }

            }

            @Override
            public void onPageSelected(int position) {
                currentFragmentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Without animation, the indicator moves only once scrolling stops, to the page
                // recorded by onPageSelected.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (!Constants.shouldEnableAnimation) {
                        setIndicatorImagePosition(currentFragmentIndex, 0.0f);
                    }
                }
            }
        });


        initPagerIndicators(adapter);


    }

    //inflating image viewes for indicator .
    private void initPagerIndicators(ProfileEditFragmentAdapter adapter) {
        viewPagerdotsCount = adapter.getCount();
        imageViewOfDots = new ImageView[viewPagerdotsCount];
        for (int i = 0; i < viewPagerdotsCount; i++) {
            imageViewOfDots[i] = new ImageView(this);
            imageViewOfDots[i].setImageDrawable(this.getResources().getDrawable(R.drawable.registration_unselected_page_indicator));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            params.setMargins(12, 4, 12, 4);
            dotsLayout.addView(imageViewOfDots[i], params);
        }

        ImageView img = (ImageView) findViewById(R.id.indicatorImage);
        GradientDrawable drawable = (GradientDrawable) this.getResources().getDrawable(R.drawable.registration_selected_page_indicator);
        int color = Drawables.getThemeColor(this, R.attr.secondary_color);
        drawable.setColor(color);
        img.setBackground(drawable);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) img.getLayoutParams();
        // The starting left margin of 10 matches the base offset used in
        // setIndicatorImagePosition.
        params.setMargins(10, 0, 0, 0);
        img.setLayoutParams(params);
        // measure(0, 0) uses an UNSPECIFIED spec, so the image reports its natural width before
        // layout has run.
        img.measure(0, 0);
        indicatorImageWidth = img.getMeasuredWidth();
    }

    /**
     * Places the indicator under the dots for a scroll point. Example: with a 400 px dot row and
     * four pages, step is 100; position 1 and offset 0.25 give leftMargin 10 + 25 + 100 = 135.
     */
    public void setIndicatorImagePosition(int position, float offset) {
        // If the row hasn't been measured yet, this is 0 and the indicator stays at margin 10.
        int widthOFLayout = dotsLayout.getMeasuredWidth();
        int increaseWidthStep = widthOFLayout / arrayOfFragment.size();
        final ImageView img = (ImageView) findViewById(R.id.indicatorImage);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) img.getLayoutParams();
        params.leftMargin = 10 + (int) ((increaseWidthStep * offset) + (position * increaseWidthStep));
        img.setLayoutParams(params);


        params = (ConstraintLayout.LayoutParams) img.getLayoutParams();
        // Height, not width, shrinks towards mid-swipe. Offset 0.25 gives 0.75 of the width, 0.5
        // gives half, and 0.8 gives 0.8, so it grows back as the next page settles.
        params.height = (int) (offset <= 0.5 ? indicatorImageWidth * (1.0f - offset) : indicatorImageWidth * (offset));
        img.setLayoutParams(params);
    }

    public static int getCurrentIndex() {
        return currentFragmentIndex;
    }

    /**
     * Calls are ignored while no pager is registered or when the index is out of range; with four
     * pages, -1 and 4 both do nothing.
     */
    public static void setCurrentIndex(int index) {
        if (pager != null) {
            if (pager.getAdapter().getCount() > index && index >= 0) {
                pager.setCurrentItem(index);
            }

        }
    }



    /**
     * Has an effect only when animation is enabled: it installs CustomPageTransformer and swaps in
     * a CustomScroller with a DecelerateInterpolator.
     */
    private void applyPagerSettings() {
        if (pager != null) {
            if (Constants.shouldEnableAnimation) {
                pager.setPageTransformer(false, new CustomPageTransformer());
                try {
                    // Replace the pager's scroller to slow down page transitions
                    Field scroller = ViewPager.class.getDeclaredField("mScroller");
                    scroller.setAccessible(true);
                    scroller.set(pager, new CustomScroller(this, new DecelerateInterpolator(), 600));
                } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                    // If the private field can't be found or set, the trace is printed and the
                    // pager keeps its default scroller.
                    e.printStackTrace();
                }
            }

        }
    }
}
