// Stand-in for the file picker library's droidninja.filepicker.FilePickerBuilder, which no registry here
// serves. Only the builder calls the app makes. pickFile starts FilePickerActivity for a result under
// FilePickerConst.REQUEST_CODE_DOC; the chosen paths come back under FilePickerConst.KEY_SELECTED_DOCS.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

/**
 * buildIntent appends the built-in DOC_TYPES after any types added with addFileSupport, each with
 * icon 0 so the picker shows its title. It then clears docSupport, so a second pickFile on the
 * same builder does not add them twice. The three type lists grow together and stay index-aligned,
 * and the picker reads the extension arrays by those indexes.
 */
public class FilePickerBuilder {

    /** The built-in document types, offered unless enableDocSupport(false): title, then extensions. */
    private static final String[][] DOC_TYPES = {{"PDF", ".pdf"}, {"DOC", ".doc", ".docx"},
            {"PPT", ".ppt", ".pptx"}, {"XLS", ".xls", ".xlsx"}, {"TXT", ".txt"}};

    private int maxCount = Integer.MAX_VALUE;
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private int theme;
    private String title;
    private final ArrayList<String> typeTitles = new ArrayList<>();
    private final ArrayList<Integer> typeIcons = new ArrayList<>();
    private final ArrayList<String[]> typeExtensions = new ArrayList<>();
    private boolean docSupport = true;
    private boolean selectAll;
    private SortingTypes sortingType;
    private Orientation orientation;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = selectedFiles;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        this.title = title;
        return this;
    }

    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        typeTitles.add(title);
        typeExtensions.add(extensions);
        typeIcons.add(drawable);
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean docSupport) {
        this.docSupport = docSupport;
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes sortingType) {
        this.sortingType = sortingType;
        return this;
    }

    public FilePickerBuilder withOrientation(Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public void pickFile(Activity activity) {
        activity.startActivityForResult(buildIntent(activity), FilePickerConst.REQUEST_CODE_DOC);
    }

    public void pickFile(Fragment fragment) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity()), FilePickerConst.REQUEST_CODE_DOC);
    }

    private Intent buildIntent(Context context) {
        if (docSupport) {
            for (String[] type : DOC_TYPES) {
                addFileSupport(type[0], Arrays.copyOfRange(type, 1, type.length), 0);
            }
            docSupport = false;
        }
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS, selectedFiles);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        intent.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_TYPE_TITLES, typeTitles);
        intent.putIntegerArrayListExtra(FilePickerActivity.EXTRA_TYPE_ICONS, typeIcons);
        for (int i = 0; i < typeExtensions.size(); i++) {
            intent.putExtra(FilePickerActivity.EXTRA_TYPE_EXTENSIONS + i, typeExtensions.get(i));
        }
        intent.putExtra(FilePickerActivity.EXTRA_SELECT_ALL, selectAll);
        intent.putExtra(FilePickerActivity.EXTRA_SORTING, sortingType);
        intent.putExtra(FilePickerActivity.EXTRA_ORIENTATION, orientation);
        return intent;
    }
}
