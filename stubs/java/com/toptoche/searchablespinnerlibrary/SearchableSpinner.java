// Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner, which no registry here serves.
// A Spinner whose pop-up list can be searched: a tap opens a dialog with a filter field over the adapter's
// items (matched case-insensitively on their text); choosing one selects it in the spinner.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each tap rebuilds the dialog from the adapter's current items, turned to text with
 * String.valueOf. The shown list maps each row of the dialog's list back to the adapter position
 * it came from. showMatching refills shown and the list adapter together so the two stay aligned,
 * and a row click selects shown.get(row). With no adapter the tap does nothing and returns false.
 */
public class SearchableSpinner extends Spinner {

    private String title;
    private String positiveButton;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text) {
        this.positiveButton = text;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(String.valueOf(adapter.getItem(i)));
        }
        // Positions in the spinner's adapter of the items now shown in the list.
        final List<Integer> shown = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<String>());

        final EditText filter = new EditText(getContext());
        filter.setSingleLine(true);
        ListView list = new ListView(getContext());
        list.setAdapter(listAdapter);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(filter);
        content.addView(list);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setView(content);
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, null);
        }
        final AlertDialog dialog = builder.create();

        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatching(s.toString(), labels, shown, listAdapter);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(shown.get(position));
                dialog.dismiss();
            }
        });
        showMatching("", labels, shown, listAdapter);
        dialog.show();
        return true;
    }

    private static void showMatching(String query, List<String> labels, List<Integer> shown,
                                     ArrayAdapter<String> listAdapter) {
        String q = query.trim().toLowerCase(Locale.getDefault());
        shown.clear();
        listAdapter.clear();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).toLowerCase(Locale.getDefault()).contains(q)) {
                shown.add(i);
                listAdapter.add(labels.get(i));
            }
        }
    }
}
