package com.garsatia.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.garsatia.R;
import com.garsatia.login.LoginActivity;
import com.garsatia.receipts.CurrencyBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Static helpers shared by the screens and services: fonts, the document files kept in the
 * hidden ".CHAMBU" folder of external storage, base64 text for uploads, date texts, currencies,
 * sharing, the sync notification and logout.
 */
public class CustomUtils {

    private static final String CHANNEL_ID = "chambu_sync";
    private static final int MAX_IMAGE_SIDE = 1024;

    private static Typeface titleFont, bodyFont;

    public static Typeface getFontTypeForTitle(Context context) {
        if (titleFont == null)
            titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/comfortaa-bold.ttf");
        return titleFont;
    }

    public static Typeface getFontTypeForAll(Context context) {
        if (bodyFont == null)
            bodyFont = Typeface.createFromAsset(context.getAssets(), "fonts/comfortaa-regular.ttf");
        return bodyFont;
    }

    /**
     * The folder that holds every local document; it is created when missing.
     */
    private static File getChambuDir() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/.CHAMBU");
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    public static File getFullImagePath(String fileName) {
        return new File(getChambuDir(), fileName);
    }

    /**
     * A new, not yet written .jpg file in the folder, named after the current time. The three
     * variants serve the three document slots of a product.
     */
    public static File savePictureInExternalStorageChambuDir() {
        return newPictureFile("");
    }

    public static File savePictureInExternalStorageChambuDir1() {
        return newPictureFile("_1");
    }

    public static File savePictureInExternalStorageChambuDir2() {
        return newPictureFile("_2");
    }

    private static File newPictureFile(String suffix) {
        long time = System.currentTimeMillis();
        File file = getFullImagePath("IMG_" + time + suffix + ".jpg");
        while (file.exists()) {
            time++;
            file = getFullImagePath("IMG_" + time + suffix + ".jpg");
        }
        return file;
    }

    /**
     * Where a picked PDF is copied, under its own name.
     */
    public static File savePDFInExternalStorageChambuDir(String fileName) {
        return getFullImagePath(fileName);
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Decodes the image at path, sampled down so that no side is much larger than MAX_IMAGE_SIDE.
     */
    public static Bitmap getCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_IMAGE_SIDE || options.outHeight / (sample * 2) >= MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Base64 of the bitmap encoded as JPEG (the server stores it as a .jpg document).
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Base64 of the file's bytes as they are (used for PDFs); "" when the file can't be read.
     */
    public static String encodeFileToBase64Binary(File file) {
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                baos.write(buf, 0, len);
            }
            in.close();
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "dd-MM-yyyy" (or "d-M-yyyy") as "dd MMM yyyy", e.g. "05 Mar 2021". Text that is no such
     * date is returned as it is.
     */
    public static String FormatDateDDMMMYYYY(String date) {
        return formatDate(date, "dd MMM yyyy");
    }

    /**
     * "d-M-yyyy" (or "dd-MM-yyyy") as "dd-MM-yyyy", the form the database and server keep.
     */
    public static String FormatDateDDMMYYYY(String date) {
        return formatDate(date, "dd-MM-yyyy");
    }

    private static String formatDate(String date, String pattern) {
        try {
            Date d = new SimpleDateFormat("dd-MM-yyyy").parse(date);
            return new SimpleDateFormat(pattern).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Every country with its currency, sorted by country name (English names, as in the country
     * list of sign-up and profile).
     */
    public static ArrayList<CurrencyBean> getCurrencyBeanList(Context context) {
        TreeMap<String, String> countries = new TreeMap<String, String>();
        for (String country : Locale.getISOCountries()) {
            Locale locale = new Locale("", country);
            try {
                Currency currency = Currency.getInstance(locale);
                if (currency != null)
                    countries.put(locale.getDisplayCountry(Locale.ENGLISH), currency.getCurrencyCode());
            } catch (IllegalArgumentException e) {
                // a region without a currency of its own
            }
        }
        ArrayList<CurrencyBean> list = new ArrayList<CurrencyBean>();
        for (String name : countries.keySet()) {
            list.add(new CurrencyBean(name, countries.get(name)));
        }
        return list;
    }

    /**
     * The currency codes of getCurrencyBeanList, each once, sorted.
     */
    public static ArrayList<String> getCurrencyList(Context context) {
        TreeSet<String> codes = new TreeSet<String>();
        for (CurrencyBean bean : getCurrencyBeanList(context)) {
            codes.add(bean.getCountryCode());
        }
        return new ArrayList<String>(codes);
    }

    public static void ShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard; view may be null when a selection was made in code.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Offers the app to others through the share chooser.
     */
    public static void ShareContent(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text));
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.select_how_you_want_to_share)));
    }

    /**
     * Tells the user that a sync has finished.
     */
    public static void showNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.chambu_sync_successfully))
                .setAutoCancel(true);
        manager.notify(0, builder.build());
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the session: the stored credentials are blanked and the login screen opens as the
     * only screen of a new task. The database is not touched (DatabaseHandler calls this while
     * it upgrades).
     */
    public static void logout(Context context) {
        Methods.setSession("email", "", context);
        Methods.setSession("password", "", context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
