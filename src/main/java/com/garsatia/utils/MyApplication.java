/*
 * Sets up app-wide state when the process starts: it keeps the instance for getInstance, reads the
 * server URL into Constants.URL, starts Stetho and the Facebook SDK with event logging, sets
 * Calligraphy's default font and then sets the StrictMode policies.
 */
package com.garsatia.utils;

import android.app.Application;
import android.os.StrictMode;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.Stetho;
import com.garsatia.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends Application {

	private static MyApplication mInstance;


	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Filled here because Application.onCreate runs before any activity or service is created,
		// so request code can read it.
		Constants.URL = getString(R.string.server_url);
		initializeStetho();
		Stetho.initializeWithDefaults(this);
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		AppEventsLogger.newLogger(this).logEvent(
				"EVENT_NAME_ACTIVATED_APP");
		FacebookSdk.setIsDebugEnabled(true);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/comfortaa-regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
		
		
      // permitAll lets this thread do disk and network work without StrictMode penalties.
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);
		
		
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
	    // A VmPolicy from an empty builder turns on no VM checks.
	    StrictMode.setVmPolicy(builder.build());
}


	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized MyApplication getInstance() {
		return mInstance;
	}

	/**
	 * init stetho lib
	 */
	public void initializeStetho() {
		Stetho.InitializerBuilder initializerBuilder = Stetho
				.newInitializerBuilder(getApplicationContext());
		initializerBuilder.enableWebKitInspector(Stetho
				.defaultInspectorModulesProvider(getApplicationContext()));
		initializerBuilder
				.enableDumpapp(Stetho
						.defaultDumperPluginsProvider(getApplicationContext()));
		Stetho.initialize(initializerBuilder.build());
	}

}
