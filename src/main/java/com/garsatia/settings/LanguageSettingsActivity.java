/*
 * Shows the languages from a string-array resource as a single-choice list in a RecyclerView.
 * onCreate builds LanguageBean entries with "English" preselected, shares that list with a
 * LanguageAdapter and registers itself as the adapter's click listener. A tap goes to OnItemClick,
 * which checks only the tapped row, redraws the list and shows the chosen title in a toast. The
 * toolbar back icon closes the screen.
 */
package com.garsatia.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsatia.R;
import com.garsatia.utils.CustomUtils;

import java.util.ArrayList;

public class LanguageSettingsActivity extends AppCompatActivity implements LanguageAdapter.OnItemClickListener {

    @BindView(R.id.RvLanguage)
    RecyclerView RvLanguage;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.btnToolbarBack)
    ImageView btnToolbarBack;
    private ArrayList<LanguageBean> languageList=new ArrayList<>();
    private LanguageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);
        ButterKnife.bind(this);
        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        // This replaces the empty list from the field initializer. It must happen before the
        // adapter is created, since the adapter keeps whichever list it is given.
        languageList = getLanguageList(getResources().getStringArray(R.array.arrLanguages));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        RvLanguage.setLayoutManager(linearLayoutManager);
        RvLanguage.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds this same list, so changes that OnItemClick makes to languageList appear
        // once the adapter is notified.
        adapter = new LanguageAdapter(LanguageSettingsActivity.this, languageList);
        RvLanguage.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        btnToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Builds one bean per array entry, in array order.
     */
    private ArrayList<LanguageBean> getLanguageList(String[] stringArray) {
        ArrayList<LanguageBean> arrayList = new ArrayList<>();
        for (int i = 0; i <stringArray.length;i++ ){
            LanguageBean languageBean = new LanguageBean();
            languageBean.setTitle(stringArray[i]);
            // The match is exact and case-sensitive. If no entry equals "English", nothing starts
            // checked, and if several do, all of them start checked.
            if (stringArray[i].equals("English")) {
                languageBean.setChecked(true);
            } else {
                languageBean.setChecked(false);
            }
            arrayList.add(languageBean);
        }
        return arrayList;
    }

    @Override
    public void OnItemClick(LanguageBean languageBean, int position) {
        // Only the tapped position ends up checked. For example, with three rows and a tap on
        // position 1, rows 0 and 2 become unchecked and row 1 checked.
        for (int i=0;i<languageList.size();i++){
            if (i==position){
                languageList.get(i).setChecked(true);
            }else {
                languageList.get(i).setChecked(false);
            }
        }
        // A full refresh is needed because the previously checked row and the new one both change.
        adapter.notifyDataSetChanged();
        Toast.makeText(this, languageBean.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
