/*
 * Runs a five-page intro with a ViewPager, five dot indicators, next and skip buttons, and a start
 * button on the last page. onCreate attaches an IntroPageChangeListener to the pager and click
 * listeners to the buttons, each built with this activity, and those helpers reach the private
 * views through the static accessors. It inflates the page views, sets the title typefaces and
 * pairs the pages with image ids in an IntroPagerAdapter. Finally it initializes AppUtils and
 * Preferences and stores the current version code under APP_VERSION_CODE.
 */
package com.pelbenix.messenger.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Button;

import java.util.ArrayList;

import unnamed.IntroPageChangeListener;
import unnamed.AppUtils;
import unnamed.Preferences;

public class IntroActivity extends BaseActivity {
    private ImageButton dot1;
    private ImageButton dot2;
    private ImageButton dot3;
    private ImageButton dot4;
    private ImageButton dot5;
    private View skipButton;
    private View nextButton;
    /**
     * Set to this at the start of onCreate and used there to look up the pager.
     */
    IntroActivity instance = null;

    // Accessors used by the page listener and the click handlers.
    public static View getNextButton(IntroActivity activity) {
        // Each accessor returns null until onCreate has assigned the matching view.
        return activity.nextButton;
    }

    public static View getSkipButton(IntroActivity activity) {
        return activity.skipButton;
    }

    public static ImageButton getDot1(IntroActivity activity) {
        return activity.dot1;
    }

    public static ImageButton getDot2(IntroActivity activity) {
        return activity.dot2;
    }

    public static ImageButton getDot3(IntroActivity activity) {
        return activity.dot3;
    }

    public static ImageButton getDot4(IntroActivity activity) {
        return activity.dot4;
    }

    public static ImageButton getDot5(IntroActivity activity) {
        return activity.dot5;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.intro_activity;
    }

    @Override
    protected final View getContentView() {
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        final ViewPager pager = (ViewPager) instance.findViewById(R.id.viewPagerIntro);
        // The listener is attached before the dot and button fields below are assigned.
        pager.addOnPageChangeListener(new IntroPageChangeListener(this));
        dot1 = (ImageButton) findViewById(R.id.buttonDot1);
        dot2 = (ImageButton) findViewById(R.id.buttonDot2);
        dot3 = (ImageButton) findViewById(R.id.buttonDot3);
        dot4 = (ImageButton) findViewById(R.id.buttonDot4);
        dot5 = (ImageButton) findViewById(R.id.buttonDot5);
        nextButton = findViewById(R.id.buttonNext);
        skipButton = findViewById(R.id.buttonSkip);

        // The next listener also receives the pager; the skip listener and the start listener get
        // only the activity.
        nextButton.setOnClickListener(new IntroNextClickListener(this, pager));
        skipButton.setOnClickListener(new IntroSkipClickListener(this));

        LayoutInflater inflater = LayoutInflater.from(this);

        // Pages are inflated with a null parent, which is what the InflateParams suppression on
        // onCreate covers; the adapter adds them to the pager container when a page is
        // instantiated.
        View view1 = inflater.inflate(R.layout.intro_fragment1, null);
        View view2 = inflater.inflate(R.layout.intro_fragment2, null);
        View view3 = inflater.inflate(R.layout.intro_fragment3, null);
        View view4 = inflater.inflate(R.layout.intro_fragment4, null);
        View view5 = inflater.inflate(R.layout.intro_fragment5, null);

        // The start button exists only in the fifth page's layout, so it is looked up in view5.
        Button btnStartIntro = view5.findViewById(R.id.button_start);
        btnStartIntro.setOnClickListener(new IntroStartClickListener(this));
        btnStartIntro.setTypeface(SmsApp.boldFont);

        TextView title1 = view1.findViewById(R.id.tv_welcome);
        TextView title2 = view2.findViewById(R.id.tv_shortcut);
        TextView title3 = view3.findViewById(R.id.tv_fingerprint);
        TextView title4 = view4.findViewById(R.id.tv_gapiar);
        TextView title5 = view5.findViewById(R.id.tv_newGroup);

        // With persianDigits set, all five titles use the bold font; otherwise all five use the
        // medium font.
        if (SmsApp.persianDigits) {
            title1.setTypeface(SmsApp.boldFont);
            title2.setTypeface(SmsApp.boldFont);
            title3.setTypeface(SmsApp.boldFont);
            title4.setTypeface(SmsApp.boldFont);
            title5.setTypeface(SmsApp.boldFont);
        } else {
            title1.setTypeface(SmsApp.mediumFont);
            title2.setTypeface(SmsApp.mediumFont);
            title3.setTypeface(SmsApp.mediumFont);
            title4.setTypeface(SmsApp.mediumFont);
            title5.setTypeface(SmsApp.mediumFont);
        }

        // List order is page order, and page i shows imageResIds[i]. The adapter indexes
        // imageResIds by position up to views.size() - 1, so both must stay the same length, five
        // here.
        final ArrayList<View> views = new ArrayList<>();

        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        views.add(view5);

        final int[] imageResIds = {R.drawable.logo, R.drawable.shortcut, R.drawable.fingerprint, R.drawable.img_20180817_083320_pdfta, R.drawable.img_20180817_083312_pdfta};
        IntroPagerAdapter adapter = new IntroPagerAdapter(this, views, imageResIds);
        pager.setAdapter(adapter);
        // Both init calls run before the put, and the version code is written only after the
        // adapter has been set.
        AppUtils.initialize();
        Preferences.init();
        Preferences.put("APP_VERSION_CODE", AppUtils.getVersionCode());
    }
}
