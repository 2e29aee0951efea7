// Stand-in for the CircularReveal backport's io.codetail.animation.ViewAnimationUtils, which no registry here
// serves. It hands the reveal on to the platform's android.view.ViewAnimationUtils (API 21 and later).
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
