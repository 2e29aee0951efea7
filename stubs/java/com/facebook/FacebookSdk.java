// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (facebook-core). The SDK is the client of an
// ad-measurement service that this app cannot reach: nothing is sent anywhere. It keeps the debug switch and
// the logging behaviours the app turns on, which AppEventsLogger reads to write events to the device log.
package com.facebook;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {

    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    /** There is no service to connect to, so there is nothing to set up. */
    public static void sdkInitialize(Context context) {
    }

    public static synchronized void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static synchronized boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return debugEnabled && loggingBehaviors.contains(behavior);
    }
}
