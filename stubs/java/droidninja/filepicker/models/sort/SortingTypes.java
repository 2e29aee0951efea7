// Stand-in for the file picker library's droidninja.filepicker.models.sort.SortingTypes, which no registry here
// serves. Only the order the app asks for: by file name.
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    name
}
