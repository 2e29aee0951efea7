// Stand-in for the file picker library's droidninja.filepicker.utils.Orientation, which no registry here serves.
// Only the value the app asks for; it carries the screen orientation the picker activity requests.
package droidninja.filepicker.utils;

import android.content.pm.ActivityInfo;

public enum Orientation {
    UNSPECIFIED(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    public final int activityOrientation;

    Orientation(int activityOrientation) {
        this.activityOrientation = activityOrientation;
    }
}
