package com.garsatia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatia.async_client.ChambuRestClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class Methods
{
 	/**
     * Class contain all the common methods required in the application.
     * 
     * 
     * 
     * setFonts(Typeface font, TextView... TextView)
	 * getSession(String value ,Context context)
	 * setSession(String key , String value ,Context context)
     */	
	final public static String PREF_NAME = "ChambuPref"; 
	public static int PRIVATE_MODE;
	public static boolean runSync =true;
	public static boolean runSyncE =true;
	public static boolean runSyncT =true;

	public static boolean checkEmail(String email) {
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
		
	}
	public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");
	
	
	
	 /**
		 * Returns if network is available on device
		 */
		public static boolean isNetworkAvailable(Context applicationContext) {
			ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetworkInfo != null;
		}
   
	 /**
    	 * 
    	 * @param key
    	 * @param context
    	 * @return
    	 * 
    	 * The getSession used to returns value from Shared preferences with specified key
    	 */
		
		public static boolean getSession(String key  ,Context context)
		{
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
			String storedValue = pref.getString(key, "");
			if (storedValue.equals(""))
			{
				return false;
			}
			else
			{
				return true;
			}
		}

		/**
		 * @param key
		 * @param value
		 * @param context
		 * 
		 * 
		 * The setSession used to set value for specified value in Shared preferences
		 */
		
		
		public static void  setSession(String key , String value ,Context context)
		{
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
			SharedPreferences.Editor edit=pref.edit();
			edit.putString(key, value);
			edit.apply();
			edit.commit();
		}
		
		
		/**
		 * @param key
		 * @param context
		 * 
		 * 
		 * The getValue used to return value for specified key from Shared preferences
		 */
		
		
		public static String  getValue(String key ,Context context)
		{
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
			return pref.getString(key, "");
			
		}



	/**
	 * Marks that the user is no longer opening the app for the first time.
	 *
	 * @param context
	 */
	public static void setFirstTime(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("IsFirstTime", false);
		edit.apply();
		edit.commit();
	}

	/**
	 * Its used to validate first time of user.
	 *
	 * @param context
	 * @return
	 */

	public static boolean isFirstTime(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		return pref.getBoolean("IsFirstTime", true);
	}
	
		
		public static void freeMemory()
		{
			System.runFinalization();
	        Runtime.getRuntime().gc();
	        System.gc();
		}
		
		@SuppressLint("SimpleDateFormat")
		public static void SaveImage(String fname ,final Context context) {

			String file_path = Environment.getExternalStorageDirectory()+ "/.CHAMBU";
			File dir = new File(file_path);
			File file = new File(dir, Constants.FileName+".jpg");

			Bitmap bitmap;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				FileInputStream in = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(in, null, null);
				in.close();
				if (bitmap == null) {
					return;
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			String base64String = Base64.encodeToString(baos.toByteArray(),
					Base64.DEFAULT);

			

			ChambuRestClient.setAuth(
					Methods.getValue("email", context),
					Methods.getValue("password", context));
			RequestParams params = new RequestParams();
			
			
			params.put("imageData", base64String);
			params.put("filename", Constants.FileName);
			params.put("filepath",fname);
			
			ChambuRestClient.post("UploadPicture", params,
					new AsyncHttpResponseHandler() {

						public void onSuccess(String responce) {
							Log.v("response", responce);
						}

						public void onFailure(Throwable error) {
							Log.d("error", error.toString());
						}

					});
			
		}
		
		
	
		public static  void setFonts(Typeface font, TextView... TextView)
		{
			for(TextView tv:TextView)
				tv.setTypeface(font);
		}	
		
		
		
		public static  void setFontsEditText(Typeface font, EditText... editText)
		{
			for(EditText et:editText)
				et.setTypeface(font);
		}	



	public static boolean runSync() {
		return runSync;

	}
	public static boolean runSyncE() {
		return runSyncE;

	}
	public static boolean runSyncT() {
		return runSyncT;

	}

}
