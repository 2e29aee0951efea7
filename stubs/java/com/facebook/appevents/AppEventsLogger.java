// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (facebook-core). The SDK is the client
// of an ad-measurement service that this app cannot reach: events are not sent; while the app has turned on
// debug and LoggingBehavior.APP_EVENTS, each event is written to the device log instead.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static void activateApp(Application application) {
        newLogger(application).logEvent("activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            Log.d(TAG, packageName + ": " + eventName);
        }
    }
}
