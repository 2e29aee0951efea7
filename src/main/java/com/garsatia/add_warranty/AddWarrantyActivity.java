/*
 * Hosts a three-page add-warranty flow in a ViewPager, with a TabLayout that only marks the
 * current step. onCreate binds the toolbar, builds the photo, category and validity fragments,
 * links the tabs to the pager and blocks touch on each tab; the fragments move between pages
 * themselves. Fonts come from the Calligraphy-wrapped context, and from API 21 a fade enter
 * transition is added.
 */
package com.garsatia.add_warranty;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsatia.R;
import com.garsatia.utils.CustomUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Three-step wizard: photo, category, validity. viewPager and tabLayout are static so the step
 * fragments can change pages through AddWarrantyActivity.viewPager. They point at the views of the
 * most recently created instance until it is destroyed.
 */
public class AddWarrantyActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.tvToolbarTitle) TextView tvToolbarTitle;
    @BindView(R.id.btnToolbarBack) ImageView btnToolbarBack;

    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    Typeface FontType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_warranty);
        ButterKnife.bind(this);

        FontType = CustomUtils.getFontTypeForTitle(this);
        tvToolbarTitle.setTypeface(FontType);
        btnToolbarBack.setOnClickListener(this);

        // permitAll turns off every thread-policy check, so disk or network work on the main
        // thread is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // An empty builder installs a VM policy with no checks, replacing any earlier one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Assigned before setupViewPager so the fragments' step buttons find this instance's
        // pager.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        setupViewPager(viewPager);

        // With three pages, a limit of 2 keeps every step alive, so input on one page survives
        // moving to another and back.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // setupWindowAnimations calls window transition APIs that exist only from API 21.
        if (Build.VERSION.SDK_INT >= 21)
            setupWindowAnimations();

        // Tabs can't be selected by touch; navigation goes through the step buttons
        LinearLayout group = (LinearLayout) tabLayout.getChildAt(0);
        // The first child of the TabLayout is the strip holding one view per tab, three here.
        int tabsCount = group.getChildCount();

        for (int j = 0; j < tabsCount; j++) {
            group.getChildAt(j).setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true; // Consumed
                        }
                    });
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupWindowAnimations() {
        Transition fade = TransitionInflater.from(this).inflateTransition(R.transition.activity_fade);
        getWindow().setEnterTransition(fade);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages appear in the order added: index 0 is photo, 1 is category and 2 is validity. The
        // step strings become the tab titles.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        PhotoFragment fragment1 = new PhotoFragment();
        adapter.addFragment(fragment1, getString(R.string.step1_photo));

        CategoryFragment fragment2 = new CategoryFragment();
        adapter.addFragment(fragment2, getString(R.string.step2_category));

        ValidityFragment fragment3 = new ValidityFragment();
        adapter.addFragment(fragment3, getString(R.string.step3_validity));

        viewPager.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnToolbarBack:

                // The toolbar arrow behaves exactly like the system Back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Let go of this instance's views, unless a newer wizard has taken the fields over.
        if (viewPager == findViewById(R.id.viewPager)) {
            viewPager = null;
            tabLayout = null;
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so views inflated by this activity use its configured
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
