/*
 * Holds one language row's display title and whether it is the selected entry.
 * LanguageSettingsActivity sets both values and LanguageAdapter reads them.
 */
package com.garsatia.settings;

class LanguageBean {
    String Title;
    boolean IsChecked;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean checked) {
        IsChecked = checked;
    }
}
