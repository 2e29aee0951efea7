// Stand-in for the file picker library's droidninja.filepicker.FilePickerConst, which no registry here serves.
// Only the constants the app uses: the request code of a document pick and the result extra with the paths.
package droidninja.filepicker;

public final class FilePickerConst {

    /** Request code under which pickFile starts the picker. */
    public static final int REQUEST_CODE_DOC = 234;

    /** Result extra: ArrayList<String> of the chosen files' absolute paths (also the preselection). */
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    private FilePickerConst() {
    }
}
