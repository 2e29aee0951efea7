// Stand-in for the picker screen of the file picker library (droidninja.filepicker), which no registry here
// serves. Views are built in code. It lists the files under external storage (hidden folders left out) whose
// names end with one of the extensions the builder gave, checks the preselected ones, and returns the chosen
// absolute paths as an ArrayList<String> under FilePickerConst.KEY_SELECTED_DOCS with RESULT_OK. With a
// maximum of one file a tap returns at once; otherwise the Done button returns the checked files.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

/**
 * Reads the extras that FilePickerBuilder.buildIntent writes: the type titles, icons and extension
 * arrays share one index, and each extension array is stored under EXTRA_TYPE_EXTENSIONS plus its
 * index. collect walks the folder tree depth first and gives each file the first type whose
 * extensions match, so a name that fits two types is listed once, under the earlier one. ListView
 * positions are indexes into files, which the preselection loop and checked() rely on, so the list
 * is sorted before any item is checked. In multiple mode, a click that takes the checked count
 * past maxCount unchecks that row.
 */
public class FilePickerActivity extends Activity {

    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    static final String EXTRA_THEME = "droidninja.filepicker.THEME";
    static final String EXTRA_TITLE = "droidninja.filepicker.TITLE";
    static final String EXTRA_TYPE_TITLES = "droidninja.filepicker.TYPE_TITLES";
    static final String EXTRA_TYPE_ICONS = "droidninja.filepicker.TYPE_ICONS";
    static final String EXTRA_TYPE_EXTENSIONS = "droidninja.filepicker.TYPE_EXTENSIONS.";
    static final String EXTRA_SELECT_ALL = "droidninja.filepicker.SELECT_ALL";
    static final String EXTRA_SORTING = "droidninja.filepicker.SORTING";
    static final String EXTRA_ORIENTATION = "droidninja.filepicker.ORIENTATION";

    private final List<Entry> files = new ArrayList<>();
    private List<String> typeTitles;
    private List<Integer> typeIcons;
    private int maxCount;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        if (in.getIntExtra(EXTRA_THEME, 0) != 0) {
            setTheme(in.getIntExtra(EXTRA_THEME, 0));
        }
        super.onCreate(savedInstanceState);
        Orientation orientation = (Orientation) in.getSerializableExtra(EXTRA_ORIENTATION);
        if (orientation != null) {
            setRequestedOrientation(orientation.activityOrientation);
        }
        if (in.getStringExtra(EXTRA_TITLE) != null) {
            setTitle(in.getStringExtra(EXTRA_TITLE));
        }
        maxCount = in.getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        typeTitles = in.getStringArrayListExtra(EXTRA_TYPE_TITLES);
        typeIcons = in.getIntegerArrayListExtra(EXTRA_TYPE_ICONS);
        List<String[]> extensions = new ArrayList<>();
        for (int i = 0; i < typeTitles.size(); i++) {
            extensions.add(in.getStringArrayExtra(EXTRA_TYPE_EXTENSIONS + i));
        }
        collect(Environment.getExternalStorageDirectory(), extensions);
        if (in.getSerializableExtra(EXTRA_SORTING) == SortingTypes.name) {
            Collections.sort(files, new Comparator<Entry>() {
                @Override
                public int compare(Entry a, Entry b) {
                    return a.file.getName().compareToIgnoreCase(b.file.getName());
                }
            });
        }

        list = new ListView(this);
        list.setChoiceMode(maxCount == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<Entry>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(position, (CheckedTextView) convertView);
            }
        });
        ArrayList<String> preselected = in.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS);
        for (int i = 0; i < files.size(); i++) {
            list.setItemChecked(i, preselected != null && preselected.contains(files.get(i).file.getAbsolutePath()));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (maxCount == 1) {
                    finishWith(Collections.singletonList(files.get(position)));
                } else if (checked().size() > maxCount) {
                    list.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "At most " + maxCount + " files", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView empty = new TextView(this);
        empty.setText("No files found");
        empty.setVisibility(View.GONE);
        list.setEmptyView(empty);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(empty);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (maxCount != 1) {
            LinearLayout buttons = new LinearLayout(this);
            if (in.getBooleanExtra(EXTRA_SELECT_ALL, false) && files.size() <= maxCount) {
                buttons.addView(button("Select all", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < files.size(); i++) {
                            list.setItemChecked(i, true);
                        }
                    }
                }));
            }
            buttons.addView(button("Done", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWith(checked());
                }
            }));
            root.addView(buttons);
        }
        setContentView(root);
    }

    /** Adds the files under dir whose names end with one of the extensions, noting each one's type. */
    private void collect(File dir, List<String[]> extensions) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, extensions);
                continue;
            }
            String name = child.getName().toLowerCase(Locale.ROOT);
            for (int type = 0; type < extensions.size(); type++) {
                if (matches(name, extensions.get(type))) {
                    files.add(new Entry(child, type));
                    break;
                }
            }
        }
    }

    private static boolean matches(String name, String[] extensions) {
        for (String extension : extensions) {
            if (name.endsWith(extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** A row: the file's name with its type's icon, or the type's title where the type has no icon. */
    private CheckedTextView row(int position, CheckedTextView row) {
        if (row == null) {
            row = new CheckedTextView(this);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            TypedArray a = obtainStyledAttributes(new int[]{maxCount == 1
                    ? android.R.attr.listChoiceIndicatorSingle : android.R.attr.listChoiceIndicatorMultiple});
            row.setCheckMarkDrawable(a.getDrawable(0));
            a.recycle();
        }
        int type = files.get(position).type;
        int icon = typeIcons.get(type);
        String name = files.get(position).file.getName();
        row.setText(icon != 0 ? name : typeTitles.get(type) + "  " + name);
        row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        return row;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private List<Entry> checked() {
        List<Entry> chosen = new ArrayList<>();
        SparseBooleanArray positions = list.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (positions.get(i)) {
                chosen.add(files.get(i));
            }
        }
        return chosen;
    }

    private void finishWith(List<Entry> chosen) {
        ArrayList<String> paths = new ArrayList<>();
        for (Entry entry : chosen) {
            paths.add(entry.file.getAbsolutePath());
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS, paths));
        finish();
    }

    private static class Entry {
        final File file;
        final int type;

        Entry(File file, int type) {
            this.file = file;
            this.type = type;
        }
    }
}
