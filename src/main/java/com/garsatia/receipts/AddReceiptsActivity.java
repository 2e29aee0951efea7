package com.garsatia.receipts;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsatia.R;
import com.garsatia.add_warranty.ViewPagerAdapter;
import com.garsatia.utils.CustomUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Two-step wizard of a new receipt: PhotoFragment (its images or PDFs), then DetailsFragment
 * (name, amount, currency, date), which saves it. viewPager is static so the pages can move
 * through AddReceiptsActivity.viewPager; it points at the pager of the latest instance.
 */
public class AddReceiptsActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.tvToolbarTitle) TextView tvToolbarTitle;
    @BindView(R.id.btnToolbarBack) ImageView btnToolbarBack;

    public static ViewPager viewPager;
    Typeface FontType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_receipts);
        ButterKnife.bind(this);

        FontType = CustomUtils.getFontTypeForTitle(this);
        tvToolbarTitle.setTypeface(FontType);
        btnToolbarBack.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setupViewPager(viewPager);
    }

    /**
     * Adding order fixes the step index: PhotoFragment moves on with getCurrentItem() + 1,
     * DetailsFragment back with getCurrentItem() - 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PhotoFragment(), getString(R.string.receipt_step_photo));
        adapter.addFragment(new DetailsFragment(), getString(R.string.receipt_step_details));
        viewPager.setAdapter(adapter);
    }

    /**
     * PhotoFragment asks for its permissions through ActivityCompat with this activity, so the
     * answer arrives here; it is passed on to the pages.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnToolbarBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
