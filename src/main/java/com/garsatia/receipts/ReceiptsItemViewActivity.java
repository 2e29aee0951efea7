package com.garsatia.receipts;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatia.R;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.ImagesDialogFragment;
import com.garsatia.utils.Methods;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every click listener set in onCreate points at this activity, so onClick dispatches on the view
 * id; a new clickable view needs both a setOnClickListener call and a case in that switch.
 */
public class ReceiptsItemViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The fields annotated with BindView are null until ButterKnife.bind runs in onCreate, so
     * nothing may touch them earlier.
     */
    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.image3)
    ImageView image3;

    @BindView(R.id.btnEdit)
    ImageView btnEdit;

    @BindView(R.id.btnDelete)
    Button btnDelete;

    @BindView(R.id.btnTransfer)
    Button btnTransfer;


    @BindView(R.id.btnDownload)
    Button btnDownload;

    @BindView(R.id.btnShare)
    Button btnShare;
    @BindView(R.id.mPager)
    ViewPager mPager;
    @BindView(R.id.btnToolbarBack)
    ImageView btnToolbarBack;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Hidden by runnable and by MytimerTask once the value stored under "syncing" reads "false".
     */
    @BindView(R.id.SyncProgressBar)
    ProgressBar SyncProgressBar;

    Button BtnFinish;

    private Timer timer;
    private MytimerTask timerTask;

    String curr_Time;
    private DatePickerDialog dpd;
    private int year, month, day;

    static final int DATE_DIALOG_ID = 0;

    String sWarrantyPeriod;
    String sExpiryDate;
    String sPurchaseDate;
    String rbWarranty;
    String productName;
    String productBrand;
    String productCategory;
    String Retailer;
    String sWarratyMonth;
    String rbWarrantyCompany;
    String fileName1, fileName2, fileName3;
    Context mContext;
    Boolean flag = true;
    ProgressDialog progressDialog;
    /**
     * Product shown by this screen, taken from the "BEAN" extra in onCreate; onResume, edit,
     * transfer and DownloadImage all read it, so it must not be null.
     */
    ReceiptsItemBean bean;
    /**
     * DocName and images hold the name and file of the pager's current document; the share and
     * download paths set them just before ShareImage or DownloadImage, and DownloadImage sets
     * download_file_url for LongOperation to read.
     */
    String documentType, LfileName1, LfileName2, LfileName3, DocName, download_file_url;
    File images;
    String imagePath;
    byte[] ba;
    Bitmap bitmap;
    ReceiptsViewAdapter receiptsViewAdapter;
    private static final String TAG = "WarrantySubMenuItemActivity";

    /**
     * Per-slot marker: "new" means the slot has no document, "old" means it came from a local
     * cursor row, and any other value is the server URL built in getDocuments.
     */
    private String imageUrl1 = "1", imageUrl2 = "1", imageUrl3 = "1";

    /**
     * Request code for the directory chooser, matched first in onActivityResult so a chooser
     * result never reaches the transfer branch.
     */
    private static final int REQUEST_DIRECTORY = 123;

    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Set when an empty slot is tapped and every permission is already granted, or later from
     * onRequestPermissionsResult once the requested permissions come back granted.
     */
    private File mFileTemp;
    byte[] photobytearray = null;
    ArrayList<File> arrayofRelated = new ArrayList<>();
    ArrayList<Uri> arrayofRelatedUri = new ArrayList<>();
    /**
     * Slot number (1 to 3) to the document's local file; MaparrayofDocName holds the name for the
     * same slot, and every writer here puts both keys together with the matching isImageNSet flag.
     */
    HashMap<Integer, File> MaparrayofRelated = new HashMap<>();
    HashMap<Integer, String> MaparrayofDocName = new HashMap<>();
    HashMap<Integer, Uri> MaparrayofRelatedUri = new HashMap<>();
    /**
     * Slot last tapped, 1 to 3; onRequestPermissionsResult reads it after the permission prompt
     * returns.
     */
    int ImageNumber = 1;
    /**
     * A flag is set to true only together with putting its slot number into both maps, which is
     * why onClick can read MaparrayofDocName.get(n) without a null check when the flag is set.
     */
    boolean isImage1Set = false, isImage2Set = false, isImage3Set = false;
    private ArrayList<String> docPaths = new ArrayList<>();

    /**
     * Passed to requestPermissions in checkAndRequestPermissions and matched in
     * onRequestPermissionsResult; other request codes fall through that switch untouched.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int RC_CAMERA_PERM = 123;
    private static final int RC_LOCATION_CONTACTS_PERM = 124;
    private static final String[] LOCATION_AND_CONTACTS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Typeface FontType;
    DatabaseHandler db;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs a thread policy that permits every operation, so StrictMode flags no disk or
        // network work on this thread, and resets the VM policy to one with no checks enabled.
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        setContentView(R.layout.activity_receipts_itemview);
        // Must follow setContentView, since binding looks the views up in the inflated layout;
        // every BindView field is used right below.
        ButterKnife.bind(this);
        FontType = CustomUtils.getFontTypeForAll(this);
        // Created on the main thread, so anything posted to it runs there.
        handler = new Handler();
        db = new DatabaseHandler(this);
        Methods.freeMemory();
        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        Intent intent = getIntent();
        // The caller must supply this Parcelable extra; if it is missing, bean is null and
        // onResume fails on bean.getProdId().
        bean = intent.getParcelableExtra("BEAN");
        btnDelete.setTypeface(FontType);
        btnDownload.setTypeface(FontType);
        btnShare.setTypeface(FontType);
        // All of these clicks go to onClick below.
        btnToolbarBack.setOnClickListener(this);
        btnTransfer.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Written before getDocumentFromLocal because it reads Product_id_local, and getDocuments
        // reads ProductID, from these static fields rather than from bean.
        Constants.ProductID = bean.getProdId();
        Constants.Product_id_local = bean.getProdIdLocal();
        // Runs on every resume, so returning from the edit screen or a permission prompt reloads
        // all three slots from scratch.
        getDocumentFromLocal();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnToolbarBack:
                onBackPressed();
                break;
            case R.id.btnTransfer:
                Intent ReceiptIntent = new Intent(ReceiptsItemViewActivity.this, TransferReceiptToWarrantyActivity.class);
                ReceiptIntent.putExtra("ReceiptBean", bean);
                ReceiptIntent.putExtra("INTENT_FROM", "RECEIPTVIEW");
                // Request code 1 is matched in onActivityResult, where RESULT_OK from the transfer
                // screen closes this screen as well.
                startActivityForResult(ReceiptIntent, 1);
                break;
            case R.id.btnEdit:
                Intent EditIntent = new Intent(ReceiptsItemViewActivity.this, ReceiptsItemActivity.class);
                EditIntent.putExtra("BEAN", bean);
                // Started without a result; edits show up because onResume reloads the slots on
                // return.
                startActivity(EditIntent);
                break;
            case R.id.image1:
                // Stored before any permission prompt so onRequestPermissionsResult knows which
                // slot started it.
                ImageNumber = 1;
                if (isImage1Set) {
                    // Only a server URL is copied; the markers "new" and "old" leave
                    // Constants.FilePath as it was.
                    if (!imageUrl1.equals("new") && !imageUrl1.equalsIgnoreCase("old"))
                        Constants.FilePath = imageUrl1;
                    // The isImage1Set check above guarantees entry 1 exists in both maps. The test
                    // is case-sensitive and matches ".pdf" anywhere in the name.
                    if (MaparrayofDocName.get(1).contains(".pdf")) {
                        Uri path = Uri.fromFile(MaparrayofRelated.get(1));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the PDF in whichever external viewer the system resolves for the
                        // application/pdf type.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setDataAndType(path, "application/pdf");
                        // With no app that handles application/pdf, the exception is swallowed and
                        // the tap does nothing.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        FragmentManager fm = getSupportFragmentManager();
                        // Images open in a dialog fragment given the slot's file and name; the
                        // fragment tag is its simple class name.
                        ImagesDialogFragment editNameDialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(1), MaparrayofDocName.get(1));
                        if (editNameDialogFragment != null)
                            editNameDialogFragment.show(fm, ImagesDialogFragment.class.getSimpleName());
                    }
                } else {
                    // An empty slot only triggers the permission check; when all three permissions
                    // are already granted it assigns mFileTemp, otherwise the system prompt is
                    // shown and onRequestPermissionsResult takes over.
                    if (checkAndRequestPermissions()) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
                        ImageNumber = 1;
                    }

                }
                break;

            case R.id.image2:

                ImageNumber = 2;
                // Same flow as slot 1, using entry 2 of the maps and imageUrl2.
                if (isImage2Set) {
                    if (!imageUrl2.equals("new") && !imageUrl2.equalsIgnoreCase("old")) {
                        Constants.FilePath = imageUrl2;
                    }
                    if (MaparrayofDocName.get(2).contains(".pdf")) {
                        Uri path = Uri.fromFile(MaparrayofRelated.get(2));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setDataAndType(path, "application/pdf");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        FragmentManager fm = getSupportFragmentManager();
                        ImagesDialogFragment editNameDialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(2), MaparrayofDocName.get(2));
                        if (editNameDialogFragment != null)
                            editNameDialogFragment.show(fm, ImagesDialogFragment.class.getSimpleName());
                    }
                } else {
                    if (checkAndRequestPermissions()) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir1();
                        ImageNumber = 2;
                    }

                }
                break;
            case R.id.image3:
                ImageNumber = 3;
                // Same flow as slot 1, using entry 3 of the maps and imageUrl3.
                if (isImage3Set) {
                    if (!imageUrl3.equals("new") && !imageUrl3.equalsIgnoreCase("old"))
                        Constants.FilePath = imageUrl3;

                    if (MaparrayofDocName.get(3).contains(".pdf")) {
                        Uri path = Uri.fromFile(MaparrayofRelated.get(3));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setDataAndType(path, "application/pdf");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        FragmentManager fm = getSupportFragmentManager();
                        ImagesDialogFragment editNameDialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(3), MaparrayofDocName.get(3));
                        if (editNameDialogFragment != null)
                            editNameDialogFragment.show(fm, ImagesDialogFragment.class.getSimpleName());
                    }
                } else {
                    if (checkAndRequestPermissions()) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir2();
                        ImageNumber = 3;
                    }

                }
                break;
            case R.id.btnDelete:
                // Refreshed here because the OK button in showDialogConfirm passes
                // Constants.ProductID to DeleteProduct, and its success path passes both ids to
                // db.DeleteProduct.
                Constants.ProductID = bean.getProdId();
                Constants.Product_id_local = bean.getProdIdLocal();
                Log.e("ProdID", Constants.ProductID);
                Log.e("ProdLocal", Constants.Product_id_local);
                showDialogConfirm("", getString(R.string.are_you_sure_you_want_to_delete_this_product), ReceiptsItemViewActivity.this);

                break;
            case R.id.btnShare:
                // The current pager index picks the document; with no page yet there is none.
                if (list.isEmpty()) {
                    Toast.makeText(this, getString(R.string.image_is_still_loading), Toast.LENGTH_LONG).show();
                    break;
                }
                // list and listname come from the same UpdatePagerAdapter call, so one pager index
                // selects the matching file and name.
                DocName = listname.get(mPager.getCurrentItem());
                images = list.get(mPager.getCurrentItem());
                ShareImage();
                break;
            case R.id.btnDownload:
                Intent chooserIntent = new Intent(this, DirectoryChooserActivity.class);

                // The chooser may offer a new folder named "DirChooserSample", whose name the user
                // can edit, and read-only directories may be picked.
                final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                        .newDirectoryName("DirChooserSample")
                        .allowReadOnlyDirectory(true)
                        .allowNewDirectoryNameModification(true)
                        .build();

                chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);

                // The chosen path comes back to onActivityResult under REQUEST_DIRECTORY.
                startActivityForResult(chooserIntent, REQUEST_DIRECTORY);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Directory chooser result; the selected directory arrives as a string extra.
        if (requestCode == REQUEST_DIRECTORY) {
            // Any other result code, such as a cancelled chooser, does nothing.
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                final String dir = intent.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);
                Log.e("REQUEST_DIRECTORY", "REQUEST_DIRECTORY: " + dir);
                // Checked after the chooser returns because the pager may still be empty while
                // downloads are running.
                if (list.isEmpty()) {
                    Toast.makeText(this, getString(R.string.image_is_still_loading), Toast.LENGTH_LONG).show();
                    return;
                }
                DocName = listname.get(mPager.getCurrentItem());
                images = list.get(mPager.getCurrentItem());
                DownloadImage(dir);
            }
        } else if (requestCode == 1) {

            // Request code 1 comes from the transfer button; a successful transfer leaves this
            // screen too.
            if (resultCode == RESULT_OK) {
                onBackPressed();
            }
        }
    }

    /**
     * Shows a centred, full-width two-button dialog with body as its message; OK deletes the
     * product whose server id sits in Constants.ProductID and closes the dialog, Cancel only
     * closes it.
     */
    public void showDialogConfirm(String title, String body, final Activity context) {
        final Dialog dialog;
        dialog = new Dialog(context, R.style.CustomDialogAnimation);

        dialog.setContentView(R.layout.custom_dialog_two_btn);

        dialog.setTitle(title);
        TextView text = (TextView) dialog.findViewById(R.id.tvMsg);
        text.setText(body);
        text.setTypeface(CustomUtils.getFontTypeForAll(context));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears only the blur flag bit by AND with its complement, keeping every other window
        // flag.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // Called after setAttributes so the dialog spans the screen width while its height follows
        // the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // The buttons are looked up in the dialog's own layout, not in the activity's.
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(CustomUtils.getFontTypeForAll(context));
        btnOk.setTypeface(CustomUtils.getFontTypeForAll(context));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteProduct(Constants.ProductID);
                dialog.dismiss();

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //Save the image and file and share image
    private void ShareImage() {

        // Called with images already set to the pager's current file by onClick.
        try {
            // Case-sensitive: a name such as "BILL.PDF" takes the image branch.
            if (images.getName().contains(".pdf")) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Chambu");
                // The PDF is shared from the path getFullImagePath gives for its name, not from
                // the images file itself.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(CustomUtils.getFullImagePath(images.getName())));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.select_how_you_want_to_share)));
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Chambu");
                // The wildcard image type lets any app that accepts images appear in the chooser.
                shareIntent.setType("image/*");
                Log.v("sharing", images.getPath());
                SaveImagetoSD(images);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(images));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.select_how_you_want_to_share)));
            }
        } catch (Exception e) {
            // Any exception, such as a null bitmap inside SaveImagetoSD, ends here with the "still
            // loading" toast and nothing shared.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.image_is_still_loading), Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is not an Exception, so it needs its own catch; decoding a large
            // bitmap can raise it.
            Toast.makeText(this, getString(R.string.out_of_memory), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes the images field, not mypath, and writes it to mypath as a JPEG at quality 100, so
     * images must be set first. Sharing passes images itself, which re-encodes the file in place.
     * Saving passes a new file in the chosen directory. If decoding returns null, compress throws
     * a NullPointerException, which reaches the caller's catch (Exception) and shows the "still
     * loading" toast. Returns false when mypath cannot be written.
     */
    private boolean SaveImagetoSD(File mypath) {

        Log.v("filename", images.getName());
        Bitmap out = null;
        try {
            // Null options decode the file at full size, which is where large scans can run out of
            // memory.
            out = BitmapFactory.decodeStream(new FileInputStream(images), null, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            FileOutputStream fos = new FileOutputStream(mypath);
            out.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when opening or writing mypath throws; DownloadImage then shows a failure toast,
        // while ShareImage ignores the result.
        return false;
    }

    //Save the current document to the chosen directory
    private void DownloadImage(String dir) {

        // DocName must already hold the current page's name; the onActivityResult path sets it
        // before calling here.
        try {
            if (DocName.contains(".pdf")) {
                // Looks up the server-side id for the local product id so the URL points where the
                // server keeps the file.
                String ServerId = db.getServerProductId(bean.getProdIdLocal());
                // For a server id "17" and DocName "bill.pdf" the URL is Constants.URL followed by
                // "/17/bill.pdf"; DocName is used as stored, with no further encoding.
                download_file_url = Constants.URL + "/" + ServerId + "/" + DocName;
                // The network read runs in LongOperation's background thread; dir arrives there as
                // params[0].
                new LongOperation().execute(dir);
            } else {
                // Images are not downloaded: the local copy in images is decoded and re-encoded as
                // JPEG into dir under the same name.
                if (SaveImagetoSD(new File(dir, DocName))) {
                    Toast.makeText(this, getResources().getString(R.string.image_hasbeen_saved_to_your_selected_location, dir), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.image_is_still_loading), Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.out_of_memory), Toast.LENGTH_LONG).show();
        }
    }

    //Async class to download file
    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Reads DocName and download_file_url from the activity when it runs, so both must be
            // set before execute.
            String dir = params[0];
            File pdfFile = new File(dir, DocName);
            // A file with that name already in dir is opened as is and not downloaded again; its
            // path is still returned.
            if (pdfFile.exists()) {
                showPdf(pdfFile.getAbsolutePath());
            } else {
                try {
                    // A failed create is only printed; DownloadFile then tries to open the file
                    // for writing itself.
                    pdfFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A failed download removes the file so no empty or partial PDF stays behind, and
                // null tells onPostExecute to report the error.
                if (!DownloadFile(download_file_url, pdfFile)) {
                    pdfFile.delete();
                    return null;
                }
            }
            return pdfFile.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so toasts and startActivity are allowed here.
            if (result == null) {
                Toast.makeText(ReceiptsItemViewActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                return;
            }
            //Open the PDF
            showPdf(result);
            // The resource string receives the full saved path as its format argument.
            String text = getResources().getString(R.string.pdf_hasbeen_saved_to_your_selected_location, result);
            Toast.makeText(ReceiptsItemViewActivity.this, text, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    //Download file from server; false when it failed
    public boolean DownloadFile(String fileURL, File outputFile) {
        // Declared outside the try so the finally block can disconnect even when opening or
        // reading fails.
        HttpURLConnection c = null;
        // Try-with-resources closes the output file on every path, before finally runs.
        try (FileOutputStream f = new FileOutputStream(outputFile)) {
            URL u = new URL(fileURL);
            c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.connect();
            // HttpURLConnection throws an IOException here for error status codes, so a 404 lands
            // in the catch and returns false.
            InputStream in = c.getInputStream();
            // 1024 * 1024 = 1,048,576 bytes per read, allocated on every call.
            byte[] buffer = new byte[1024 * 1024];
            int len1 = 0;
            // read returns -1 at end of stream; the > 0 test also stops on a zero-byte read.
            while ((len1 = in.read(buffer)) > 0) {
                f.write(buffer, 0, len1);
            }
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    //Function to open pdf
    public void showPdf(String filepath) {
        // Same viewer launch as in onClick, without CLEAR_TOP; a missing PDF app is ignored.
        File file = new File(filepath);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void DeleteProduct(final String id) {

        // Credentials are the values stored under "email" and "password", read through
        // Methods.getValue.
        ChambuRestClient.setAuth(Methods.getValue("email", ReceiptsItemViewActivity.this), Methods.getValue("password", ReceiptsItemViewActivity.this));
        RequestParams params = new RequestParams();
        // The server id is sent as the "Id" parameter of a GET request.
        params.put("Id", id);
        // Modal progress dialog; both callbacks below dismiss it.
        progressDialog = ProgressDialog.show(ReceiptsItemViewActivity.this, "", getString(R.string.loading));
        ChambuRestClient.get("deleteProduct", params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(String response) {

                // The reply may be a JSON string literal: a body of "true" with its quotes becomes
                // true; any other text counts as failure.
                String res = response.replace("\"", "");
                Log.v("res", res);
                progressDialog.dismiss();
                if (res.equals("true")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.product_deleted_successfully), Toast.LENGTH_SHORT).show();
                    // Local rows go only after the server confirmed, using both ids written in
                    // onClick.
                    db.DeleteProduct(Constants.Product_id_local, Constants.ProductID);
                    Intent intent = new Intent(getApplicationContext(), SearchReceiptsActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so back cannot
                    // return to this screen for the deleted product.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // Every transport error, not only timeouts, shows the connection timeout message.
                Log.d("error", error.toString());

                progressDialog.dismiss();

                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.connection_timeout), Toast.LENGTH_LONG);
                // Centred horizontally and vertically, then shifted 100 pixels down.
                toast.setGravity(Gravity.CENTER, 0, 100);
                toast.show();
            }
        });
    }

    /**
     * Checking of permissions.
     *
     * @return permission enabled or disabled
     */
    private boolean checkAndRequestPermissions() {

        // Each of the three permissions is checked on its own so only the missing ones are
        // requested.
        int storagePermissionPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int storagePermissionPermission1 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storagePermissionPermission1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (storagePermissionPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        // Requesting is asynchronous, so false here means the caller must wait for
        // onRequestPermissionsResult.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            return false;
        }

        return true;
    }

    /**
     * Returns null when the app-specific pictures directory is unavailable; the error is only
     * logged.
     */
    public static File savePictureInPrivateStorage(Context ctx) {
        File privateFileHandle = null;

        try {
            privateFileHandle = getPrivateFileHandle(ctx);
        } catch (FileNotFoundException e) {
            Log.e("PictureUploadActivity", "Failed to open private file handle.");
            e.printStackTrace();
        }

        return privateFileHandle;
    }


    public static File getPrivateFileHandle(Context ctx) throws FileNotFoundException {
        // getExternalFilesDir returns null when shared storage is not mounted, which the check
        // below turns into FileNotFoundException.
        File directory = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // With currentTimeMillis() = 42 the name is "/IMG_42.jpg"; new File(directory, name) joins
        // it under directory despite the leading separator. Only the handle is built; no file is
        // created.
        String newfile = String.format(File.separator + "IMG_%d.jpg", System.currentTimeMillis());

        if (directory == null) {
            throw new FileNotFoundException("Failed to get directory handle to DIRECTORY_PICTUERS");
        }

        Log.d("PictureUploadActivity", "Creating file: " + directory.getAbsolutePath() + newfile);

        return new File(directory, newfile);
    }

    /**
     * Results on runtime permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only PERMISSION_REQUEST_CODE is handled; other codes are ignored.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Every permission starts as granted so ones already held, which were not part of
                // this request, do not count as denied.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // An empty result means the request was interrupted, and nothing happens.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Counts as granted only when all three are granted.
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted

                        if (ImageNumber == 1) {
                            // Each of slots 1 to 3 gets a new handle under the app's pictures
                            // directory; any other ImageNumber leaves mFileTemp unchanged.
                            mFileTemp = savePictureInPrivateStorage(ReceiptsItemViewActivity.this);
                        } else if (ImageNumber == 2) {
                            mFileTemp = savePictureInPrivateStorage(ReceiptsItemViewActivity.this);
                        } else if (ImageNumber == 3) {
                            mFileTemp = savePictureInPrivateStorage(ReceiptsItemViewActivity.this);
                        }

                    } else {
                        // Permission Denied
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            // The rationale dialog is offered while the system still shows
                            // prompts; its OK button asks again through
                            // checkAndRequestPermissions.
                            showDialogOK(getString(R.string.permission_req_text),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            // When no rationale applies, as after the user chose not to be asked
                            // again, only a toast points to the settings.
                            Toast.makeText(this, getString(R.string.goto_setting), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Showing ok dialog for needed permissions
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // One listener serves both buttons and tells them apart by its which argument.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.OK), okListener)
                .setNegativeButton(getString(R.string.CANCEL), okListener)
                .create()
                .show();
    }

    /**
     * Static, so its "local" or "server" value is shared by every instance of this activity.
     */
    private static String status = "";

    /**
     * Rebuilds the three slots from the local database for Constants.Product_id_local, which
     * onResume sets from the bean. In the cursor,
     * column 1 holds the file name and column 6 the document id. Only the first document's file
     * decides between local and server: if it is missing, every slot comes from getDocuments.
     */
    private void getDocumentFromLocal() {
        // Cleared first so slots from an earlier resume or a deleted document do not linger in the
        // maps, views or flags.
        MaparrayofRelated.clear();
        MaparrayofDocName.clear();
        image1.setImageBitmap(null);
        image2.setImageBitmap(null);
        image3.setImageBitmap(null);
        isImage1Set = false;
        isImage2Set = false;
        isImage3Set = false;
        Cursor cursor;
        Log.v("Constants.Product_id_local", "id " + Constants.Product_id_local);
        // Product_id_local was set by onResume just before this call.
        cursor = db.getDocument(Constants.Product_id_local);
        if (cursor.moveToFirst()) {
            String docname = cursor.getString(1);
            // The name must contain a dot: lastIndexOf then gives the extension with its dot, e.g.
            // ".jpg" for "scan.jpg"; without one, substring(-1) throws.
            String extension = docname.substring(docname.lastIndexOf("."));
            Log.v("filename1", "1 is" + cursor.getString(1) +
                    "  " + cursor.getString(1).replace(extension, "_50x50" + extension));
            File fullPath = CustomUtils.getFullImagePath(cursor.getString(1));
            // Only row 0's file is tested here; later rows are tested one by one below.
            if ((CustomUtils.getFullImagePath(cursor.getString(1))).exists()) {
                status = "local";
                // Row 0 again, since the cursor already sits there; this block reads it as slot 1.
                if (cursor.moveToFirst()) {
                    Log.v("filename1", cursor.getString(1));
                    // Column 6 gives the document id kept in Constants.DocId1.
                    Constants.DocId1 = cursor.getString(6);
                    String fileName = cursor.getString(1);
                    String filename_extension = fileName.substring(fileName.lastIndexOf("."));

                    // Case-insensitive, so ".PDF" also gets the PDF icon instead of a decoded
                    // thumbnail.
                    if (filename_extension.equalsIgnoreCase(".pdf")) {
                        isImage1Set = true;
                        image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        String fileName1 = cursor.getString(1);
                        File fullPath1 = CustomUtils.getFullImagePath(fileName1);
                        MaparrayofRelated.put(1, fullPath1);
                        MaparrayofDocName.put(1, cursor.getString(1));
                    } else {
                        String fileName1 = cursor.getString(1);
                        File fullPath1 = CustomUtils.getFullImagePath(fileName1);
                        isImage1Set = true;
                        MaparrayofRelated.put(1, fullPath1);
                        MaparrayofDocName.put(1, cursor.getString(1));
                        // Picasso loads the file off the main thread and scales it to 200 by 200
                        // pixels, cropping the centre.
                        Picasso.with(this).load(fullPath1).resize(200, 200).centerCrop().into(image1);
                    }

                    // Slot 1 is marked as local; slots 2 and 3 stay "new" unless the rows below
                    // overwrite them.
                    imageUrl1 = "old";
                    fileName1 = cursor.getString(1);
                    imageUrl2 = "new";
                    imageUrl3 = "new";

                    // A second row fills slot 2; with a single row the cursor stops here and slots
                    // 2 and 3 stay empty.
                    if (cursor.moveToNext()) {
                        Log.v("filename2", cursor.getString(1));
                        imageUrl2 = "old";
                        fileName2 = cursor.getString(1);
                        Constants.DocId2 = cursor.getString(6);

                        String filename_extension2 = fileName2.substring(fileName2.lastIndexOf("."));

                        if (filename_extension2.equalsIgnoreCase(".pdf")) {
                            File fullPath1 = CustomUtils.getFullImagePath(cursor.getString(1));

                            if ((fullPath1).exists()) {
                                isImage2Set = true;
                                image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                MaparrayofRelated.put(2, fullPath1);
                                MaparrayofDocName.put(2, cursor.getString(1));
                            } else {
                                // A missing second file starts a full server fetch, which refills
                                // slots asynchronously while the local entries already placed
                                // remain.
                                getDocuments();
                            }
                        } else {
                            File fullPath1 = CustomUtils.getFullImagePath(cursor.getString(1));

                            if ((fullPath1).exists()) {
                                isImage2Set = true;
                                MaparrayofRelated.put(2, fullPath1);
                                MaparrayofDocName.put(2, cursor.getString(1));
                                Picasso.with(this).load(fullPath1).resize(200, 200).centerCrop().into(image2);
                            } else {

                                getDocuments();
                            }
                        }
                    }

                    // A third row fills slot 3; rows after the third are not read.
                    if (cursor.moveToNext()) {
                        Log.v("filename3", cursor.getString(1));
                        imageUrl3 = "old";
                        fileName3 = cursor.getString(1);
                        Constants.DocId3 = cursor.getString(6);

                        String filename_extension3 = fileName3.substring(fileName3.lastIndexOf("."));

                        if (filename_extension3.equalsIgnoreCase(".pdf")) {
                            File fullPath1 = CustomUtils.getFullImagePath(cursor.getString(1));

                            if ((fullPath1).exists()) {
                                isImage3Set = true;
                                image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                MaparrayofRelated.put(3, fullPath1);
                                MaparrayofDocName.put(3, cursor.getString(1));
                            } else {
                                getDocuments();
                            }
                        } else {
                            File fullPath1 = CustomUtils.getFullImagePath(cursor.getString(1));

                            if ((fullPath1).exists()) {

                                isImage3Set = true;
                                MaparrayofRelated.put(3, fullPath1);
                                MaparrayofDocName.put(3, cursor.getString(1));
                                Picasso.with(this).load(fullPath1).resize(200, 200).centerCrop().into(image3);

                            } else {

                                // Each missing file starts its own getDocuments request, so two
                                // missing files mean two fetches.
                                getDocuments();
                            }
                        }

                    }
                }
                // Builds the pager from the local entries now; any getDocuments call above
                // rebuilds it again as its responses arrive.
                UpdatePagerAdapter();
            } else {
                status = "server";
                // Row 0's file is missing, so the whole set comes from the server.
                getDocuments();
            }

        } else {
            // No rows: the slots stay empty and the pager keeps its previous adapter.
            imageUrl1 = "new";
            imageUrl2 = "new";
            imageUrl3 = "new";
        }
        // Closed on every path, including the server fallback, which does not use the cursor.
        cursor.close();
    }

    /**
     * Pager contents rebuilt by UpdatePagerAdapter; share and download read them by pager index,
     * so list and listname must be replaced together.
     */
    List<File> list = new ArrayList<>();
    List<String> listname = new ArrayList<>();

    private void UpdatePagerAdapter() {
        // New lists each time, so an adapter created earlier keeps its own lists. Both follow the
        // maps' value order, and index i of each must name the same slot.
        list = new ArrayList<File>(MaparrayofRelated.values());
        listname = new ArrayList<String>(MaparrayofDocName.values());
        mPager.setClipToPadding(false);
        // ViewPager raises any limit below 1 to 1, so one page on each side stays loaded.
        mPager.setOffscreenPageLimit(0);
        mPager.setPageMargin(10);
        // With two or more documents the right padding is 90 so the next page peeks in; with one
        // or none it is 40.
        if (list.size() > 1) {
            mPager.setPadding(10, 0, 90, 0);
        } else {
            mPager.setPadding(10, 0, 40, 0);
        }
        // A fresh adapter replaces the old one on every call, built from the lists just copied.
        receiptsViewAdapter = new ReceiptsViewAdapter(ReceiptsItemViewActivity.this, list, listname);
        mPager.setAdapter(receiptsViewAdapter);

    }

    /**
     * Fetches this product's documents by Constants.ProductID. Entries 0, 1 and 2 fill slots 1, 2
     * and 3; later entries fill no slot, although the pager is still rebuilt for them. A file
     * already on disk is shown at once. Otherwise it is downloaded in the background, and the slot
     * and pager are filled when that download completes. Without a network connection, or when the
     * request fails, only a toast is shown.
     */
    private void getDocuments() {

        // Without a network the slots keep whatever the local pass put there.
        if (!Methods.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        } else {
            // Shown for the request and hidden in both callbacks; onSuccess hides it even after a
            // JSON error.
            progressBar.setVisibility(View.VISIBLE);
            ChambuRestClient.setAuth(Methods.getValue("email", ReceiptsItemViewActivity.this),
                    Methods.getValue("password", ReceiptsItemViewActivity.this));
            RequestParams params = new RequestParams();
            // Uses the server id, not the local id that getDocumentFromLocal queries with.
            params.put("productId", Constants.ProductID);

            ChambuRestClient.get("GetDocument", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    try {
                        // The reply must be a JSON array of document objects; anything else throws
                        // into the catch below.
                        JSONArray jArr = new JSONArray(response);
                        Log.v("jArr.length()", String.valueOf(jArr.length()));
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jobj = jArr.getJSONObject(i);
                            // Each object must carry Id, Type, FilePath and FileName; getString
                            // throws JSONException when one is missing, stopping the loop at that
                            // entry.
                            String docid = jobj.getString("Id");
                            String doctype = jobj.getString("Type");
                            String url = jobj.getString("FilePath");
                            // Overwritten for each entry, so after the loop it holds the last
                            // entry's FilePath, as FilePath_50x50 below holds the last thumbnail
                            // URL.
                            Constants.URLWITHID = url;
                            String file = jobj.getString("FileName");
                            // Encoded once and used for both the URL and the local name: "my
                            // bill.jpg" becomes "my%20bill.jpg".
                            file = Uri.encode(file);
                            Log.v("filename encoding", file);
                            String filename_extension = file.substring(file.lastIndexOf("."));

                            Log.v("extension", filename_extension);
                            // For "scan.jpg" the thumbnail name is "scan_50x50.jpg"; replace swaps
                            // every occurrence of the extension text.
                            String thumbnailName = file.replace(filename_extension, "_50x50" + filename_extension);
                            Constants.FilePath_50x50 = url + "/" + thumbnailName;
                            // The array index picks the slot: index 0 goes to slot 1, 1 to slot 2,
                            // 2 to slot 3.
                            switch (i) {

                                case 0:
                                    if (filename_extension.equalsIgnoreCase(".pdf")) {
                                        File fullPath1 = CustomUtils.getFullImagePath(file);
                                        // A file already on disk is shown and marked at once;
                                        // otherwise the download callback marks the slot later.
                                        if ((fullPath1).exists()) {
                                            isImage1Set = true;
                                            MaparrayofRelated.put(1, fullPath1);
                                            MaparrayofDocName.put(1, file);
                                            image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                        } else {
                                            String fileName1 = url + "/" + file;
                                            // The third argument tells the loader which slot to
                                            // mark once the file is written.
                                            loadPDF1(fileName1, file, 1);
                                        }
                                    } else {
                                        File fullPath1 = CustomUtils.getFullImagePath(file);
                                        if ((fullPath1).exists()) {
                                            Log.v("Image1", "exist");
                                            isImage1Set = true;
                                            MaparrayofRelated.put(1, fullPath1);
                                            MaparrayofDocName.put(1, file);
                                            // Shown from the local file directly, without the 200
                                            // by 200 resize used in getDocumentFromLocal.
                                            image1.setImageURI(Uri.fromFile(fullPath1));

                                        } else {
                                            Log.v("Image1", "not exit");

                                            String fileName1 = url + "/" + file;
                                            // Decodes the download into image1 and stores it
                                            // through saveToLocal1.
                                            loadBitmapFromUrl1(fileName1, file);
                                        }
                                    }

                                    // For FilePath "base" and file "scan.jpg" this is
                                    // "base/scan.jpg", which onClick later copies into
                                    // Constants.FilePath.
                                    imageUrl1 = url + "/" + file;
                                    Constants.DocId1 = docid;
                                    // Reset here so a reply with one entry leaves slots 2 and 3
                                    // marked empty; later entries overwrite them.
                                    imageUrl2 = "new";
                                    imageUrl3 = "new";
                                    // The fileName1 declared inside the else block is out of scope
                                    // here, so this writes the field.
                                    fileName1 = file;
                                    break;
                                case 1:
                                    if (filename_extension.equalsIgnoreCase(".pdf")) {
                                        File fullPath1 = CustomUtils.getFullImagePath(file);
                                        if ((fullPath1).exists()) {
                                            isImage2Set = true;
                                            MaparrayofRelated.put(2, fullPath1);
                                            MaparrayofDocName.put(2, file);
                                            image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                        } else {
                                            String fileName2 = url + "/" + file;
                                            loadPDF2(fileName2, file, 2);
                                        }
                                    } else {
                                        File fullPath1 = CustomUtils.getFullImagePath(file);
                                        if ((fullPath1).exists()) {
                                            Log.v("Image2", "exist");
                                            image2.setImageURI(Uri.fromFile(fullPath1));
                                            isImage2Set = true;
                                            MaparrayofRelated.put(2, fullPath1);
                                            MaparrayofDocName.put(2, file);

                                        } else {
                                            Log.v("Image2", "not exit");
                                            String fileName2 = url + "/" + file;
                                            loadBitmapFromUrl2(fileName2, file);
                                        }
                                    }

                                    // Same URL form as slot 1, here for the second entry.
                                    imageUrl2 = url + "/" + file;
                                    Constants.DocId2 = docid;
                                    // Reset so a reply with two entries leaves slot 3 marked
                                    // empty.
                                    imageUrl3 = "new";
                                    fileName2 = file;
                                    break;
                                case 2:
                                    Log.v("product3", "yes");
                                    if (filename_extension.equalsIgnoreCase(".pdf")) {
                                        File fullPath1 = CustomUtils.getFullImagePath(file);
                                        if ((fullPath1).exists()) {
                                            isImage3Set = true;
                                            MaparrayofRelated.put(3, fullPath1);
                                            MaparrayofDocName.put(3, file);
                                            image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                        } else {
                                            String fileName3 = url + "/" + file;
                                            loadPDF3(fileName3, file, 3);
                                        }
                                    } else {
                                        Log.v("pdf 3", "else");
                                        File fullPath1 = CustomUtils.getFullImagePath(file);
                                        if ((fullPath1).exists()) {
                                            Log.v("Image3", "exist");
                                            isImage3Set = true;
                                            MaparrayofRelated.put(3, fullPath1);
                                            MaparrayofDocName.put(3, file);
                                            image3.setImageURI(Uri.fromFile(fullPath1));

                                        } else {
                                            Log.v("Image3", "not exit");

                                            String fileName3 = url + "/" + file;
                                            loadBitmapFromUrl3(fileName3, file);
                                        }
                                    }

                                    // Entry 2 closes the set; no later entry resets this marker.
                                    imageUrl3 = url + "/" + file;
                                    Constants.DocId3 = docid;
                                    fileName3 = file;
                                    break;
                            }
                            // Rebuilt after every entry, before any download started above has
                            // finished; the loaders rebuild again when they complete.
                            UpdatePagerAdapter();
                        }
                    } catch (JSONException e) {
                        // Entries handled before the bad one keep their slots.
                        e.printStackTrace();
                    }

                    // Outside the try so a parse error still hides the bar.
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(Throwable error) {
                    // No slot changes on failure; whatever the local pass placed stays.
                    Log.d("error", error.toString());
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), getString(R.string.connection_timeout), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Downloads the PDF at url, stores it under filen and, when the write succeeds, marks
     * slot pos with the PDF icon. A null body stores nothing and leaves the pager as it was.
     * Failures are only printed.
     */
    private void loadPDF2(String url, final String filen, final int pos) {

        // Clears the view's background resource before the request starts.
        image2.setBackgroundResource(0);
        Log.e("image1Link- ", url);

        // A new client is created for each download.
        AsyncHttpClient client = new AsyncHttpClient();
        // BinaryHttpResponseHandler sends responses whose content type matches none of these
        // patterns to onFailure instead of onSuccess.
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("filepath - ", url);

        // The handler delivers its callbacks on the thread that created it, here the main thread,
        // so views can be updated inside them.
        client.get(url, new BinaryHttpResponseHandler(allowedTypes) {

            @Override
            public void onSuccess(byte[] binaryData) {
                // A null body skips both the write and the pager rebuild.
                if (binaryData != null) {
                    // The slot is marked only after the bytes are on disk, so no slot is marked
                    // for a file whose write failed.
                    if (writeResponseBodyToDisk2(binaryData, filen)) {
                        // pos chooses which map entries and flag are set: 1, 2 or anything else
                        // for 3.
                        if (pos == 1) {
                            isImage1Set = true;
                            MaparrayofRelated.put(1, CustomUtils.getFullImagePath(filen));
                            MaparrayofDocName.put(1, filen);
                            image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        } else if (pos == 2) {
                            isImage2Set = true;
                            MaparrayofRelated.put(2, CustomUtils.getFullImagePath(filen));
                            MaparrayofDocName.put(2, filen);
                            image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        } else {
                            isImage3Set = true;
                            MaparrayofRelated.put(3, CustomUtils.getFullImagePath(filen));
                            MaparrayofDocName.put(3, filen);
                            image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        }
                    }

                    // Rebuilt even when the write failed, so the pager shows whatever slots are
                    // currently marked.
                    UpdatePagerAdapter();
                }
            }

            @Override
            public void onFailure(Throwable error, byte[] binaryData) {
                // The slot stays as it was.
                error.printStackTrace();
            }

        });
    }

    /**
     * Writes body to the path getFullImagePath gives for flename, replacing any existing file;
     * true only when opening, writing and both closes succeed.
     */
    private boolean writeResponseBodyToDisk2(byte[] body, String flename) {
        try {
            File filename = CustomUtils.getFullImagePath(flename);
            InputStream is = null;
            OutputStream os = null;

            try {
                // Sized to the whole body so the single read below takes everything.
                byte[] fileReader = new byte[body.length];

                long fileSize = body.length;
                long fileSizeDownloaded = 0;

                is = new ByteArrayInputStream(body);
                os = new FileOutputStream(filename);

                int read = 0;
                // A ByteArrayInputStream returns all remaining bytes in one read: a 5000-byte body
                // gives read = 5000 and logs "5000 of 5000".
                read = is.read(fileReader);
                os.write(fileReader, 0, read);
                fileSizeDownloaded += read;
                Log.e("file download: ", fileSizeDownloaded + " of " + fileSize);

                // Flushed before returning true; the stream is closed in finally.
                os.flush();

                return true;
            } catch (IOException e) {
                // Opening or writing failed; finally still closes whatever was opened.
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            // Reached when a close in the finally block throws, which turns an earlier true into
            // false.
            return false;
        }
    }

    /**
     * Downloads the PDF at url into getFullImagePath(filen) and marks slot pos once the write
     * succeeds. A null body leaves the pager untouched. Failures are only printed.
     */
    private void loadPDF1(String url, final String filen, final int pos) {
        // Loader for slot 1 with the same flow as loadPDF2, writing through
        // writeResponseBodyToDisk1.
        image1.setBackgroundResource(0);
        Log.e("image1Link- ", url);

        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("filepath - ", url);

        client.get(url, new BinaryHttpResponseHandler(allowedTypes) {

            @Override
            public void onSuccess(byte[] binaryData) {
                if (binaryData != null) {
                    if (writeResponseBodyToDisk1(binaryData, filen)) {
                        if (pos == 1) {
                            isImage1Set = true;
                            MaparrayofRelated.put(1, CustomUtils.getFullImagePath(filen));
                            MaparrayofDocName.put(1, filen);
                            image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        } else if (pos == 2) {
                            isImage2Set = true;
                            MaparrayofRelated.put(2, CustomUtils.getFullImagePath(filen));
                            MaparrayofDocName.put(2, filen);
                            image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        } else {
                            isImage3Set = true;
                            MaparrayofRelated.put(3, CustomUtils.getFullImagePath(filen));
                            MaparrayofDocName.put(3, filen);
                            image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        }
                    }

                    UpdatePagerAdapter();
                }
            }

            @Override
            public void onFailure(Throwable error, byte[] binaryData) {
                error.printStackTrace();
            }

        });
    }

    /**
     * Same steps as writeResponseBodyToDisk2: one read of the whole body, false on an open, write
     * or close error.
     */
    private boolean writeResponseBodyToDisk1(byte[] body, String flename) {
        try {
            File filename = CustomUtils.getFullImagePath(flename);
            InputStream is = null;
            OutputStream os = null;

            try {
                byte[] fileReader = new byte[body.length];

                long fileSize = body.length;
                long fileSizeDownloaded = 0;

                is = new ByteArrayInputStream(body);
                os = new FileOutputStream(filename);

                int read = 0;
                read = is.read(fileReader);
                os.write(fileReader, 0, read);
                fileSizeDownloaded += read;
                Log.e("file download: ", fileSizeDownloaded + " of " + fileSize);

                os.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads the PDF at url into getFullImagePath(filen) and marks slot pos once the write
     * succeeds. The pager is refreshed whether or not the write succeeded.
     */
    private void loadPDF3(String url, final String filen, final int pos) {

        // Clears image3's background before the request; the callback passes the body straight to
        // writeResponseBodyToDisk3.
        image3.setBackgroundResource(0);
        Log.e("image1Link- ", url);

        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("filepath - ", url);

        client.get(url, new BinaryHttpResponseHandler(allowedTypes) {

            @Override
            public void onSuccess(byte[] binaryData) {
                // The write result alone decides whether the slot named by pos is marked.
                if (writeResponseBodyToDisk3(binaryData, filen)) {
                    if (pos == 1) {
                        isImage1Set = true;
                        MaparrayofRelated.put(1, CustomUtils.getFullImagePath(filen));
                        MaparrayofDocName.put(1, filen);
                        image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    } else if (pos == 2) {
                        isImage2Set = true;
                        MaparrayofRelated.put(2, CustomUtils.getFullImagePath(filen));
                        MaparrayofDocName.put(2, filen);
                        image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    } else {
                        isImage3Set = true;
                        MaparrayofRelated.put(3, CustomUtils.getFullImagePath(filen));
                        MaparrayofDocName.put(3, filen);
                        image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    }
                }

                UpdatePagerAdapter();
            }

            @Override
            public void onFailure(Throwable error, byte[] binaryData) {
                error.printStackTrace();
            }

        });
    }

    /**
     * Same steps as writeResponseBodyToDisk2, writing to the path getFullImagePath gives for
     * flename.
     */
    private boolean writeResponseBodyToDisk3(byte[] body, String flename) {
        try {
            File filename = CustomUtils.getFullImagePath(flename);
            InputStream is = null;
            OutputStream os = null;

            try {
                byte[] fileReader = new byte[body.length];

                long fileSize = body.length;
                long fileSizeDownloaded = 0;

                is = new ByteArrayInputStream(body);
                os = new FileOutputStream(filename);

                int read = 0;
                read = is.read(fileReader);
                os.write(fileReader, 0, read);
                fileSizeDownloaded += read;
                Log.e("file download: ", fileSizeDownloaded + " of " + fileSize);

                os.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows the decoded bitmap in image1 at once, then saveToLocal1 stores it and marks slot 1.
     * Failures are only printed; bytes that are no image leave the slot empty.
     */
    private void loadBitmapFromUrl1(String url, final String filen) {
        // Clears image1's background before the request starts.
        image1.setBackgroundResource(0);
        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("loadBitmapFromUrl1", url);
        Log.e("filename1", filen);
        client.get(url, new BinaryHttpResponseHandler(allowedTypes) {

            @Override
            public void onSuccess(byte[] binaryData) {
                // Decodes the whole body at its original size.
                Bitmap bit = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                if (bit == null) {
                    return;
                }
                image1.setImageBitmap(bit);
                Log.e("filename1Inner", filen);
                // Slot number 1 is passed so saveToLocal1 marks slot 1.
                saveToLocal1(bit, filen, 1);
            }

            @Override
            public void onFailure(Throwable error, byte[] binaryData) {
                error.printStackTrace();
            }

        });
    }

    /**
     * Writes bit as PNG into the ".CHAMBU" folder of external storage under filen, whatever its
     * extension, marks slot i and rebuilds the pager; if the file cannot be opened the slot stays
     * unmarked but the pager is still rebuilt.
     */
    protected void saveToLocal1(Bitmap bit, String filen, int i) {
        // getExternalStorageDirectory returns the shared storage root, and ".CHAMBU" is a folder
        // directly under it.
        File filepath = Environment.getExternalStorageDirectory();
        File CHAMBU_DIR = new File(filepath.getAbsolutePath() + "/.CHAMBU");
        // This File named image1 hides the ImageView field of the same name inside this method.
        File image1 = new File(CHAMBU_DIR, filen);

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(image1);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bit.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            // i picks the slot; a value outside 1 to 3 writes the file but marks nothing.
            if (i == 1) {
                isImage1Set = true;
                MaparrayofRelated.put(1, image1);
                MaparrayofDocName.put(1, filen);
            } else if (i == 2) {
                isImage2Set = true;
                MaparrayofRelated.put(2, image1);
                MaparrayofDocName.put(2, filen);
            } else if (i == 3) {
                isImage3Set = true;
                MaparrayofRelated.put(3, image1);
                MaparrayofDocName.put(3, filen);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        UpdatePagerAdapter();
    }

    /**
     * Slot 2 counterpart of loadBitmapFromUrl1, storing through saveToLocal2.
     */
    private void loadBitmapFromUrl2(String url, final String filen) {
        image2.setBackgroundResource(0);
        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("filename2", filen);
        client.get(url, new BinaryHttpResponseHandler(allowedTypes) {

            @Override
            public void onSuccess(byte[] binaryData) {
                // Returns without change when the bytes decode to no bitmap.
                Bitmap bit = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                if (bit == null) {
                    return;
                }
                image2.setImageBitmap(bit);
                Log.e("filename2Inner", filen);
                saveToLocal2(bit, filen, 2);
            }

            @Override
            public void onFailure(Throwable error, byte[] binaryData) {
                error.printStackTrace();
            }

        });
    }

    /**
     * Same steps as saveToLocal1; the local image2 is a File and hides the ImageView field.
     */
    protected void saveToLocal2(Bitmap bit, String filen, int i) {
        File filepath = Environment.getExternalStorageDirectory();
        File CHAMBU_DIR = new File(filepath.getAbsolutePath() + "/.CHAMBU");
        File image2 = new File(CHAMBU_DIR, filen);

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(image2);
            bit.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            if (i == 1) {
                isImage1Set = true;
                MaparrayofRelated.put(1, image2);
                MaparrayofDocName.put(1, filen);
            } else if (i == 2) {
                isImage2Set = true;
                MaparrayofRelated.put(2, image2);
                MaparrayofDocName.put(2, filen);
            } else if (i == 3) {
                isImage3Set = true;
                MaparrayofRelated.put(3, image2);
                MaparrayofDocName.put(3, filen);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        UpdatePagerAdapter();
    }

    /**
     * Slot 3 counterpart of loadBitmapFromUrl1, storing through saveToLocal3.
     */
    private void loadBitmapFromUrl3(String url, final String filen) {
        image3.setBackgroundResource(0);
        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("filename3", filen);
        client.get(url, new BinaryHttpResponseHandler(allowedTypes) {

            @Override
            public void onSuccess(byte[] binaryData) {
                Bitmap bit = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                if (bit == null) {
                    return;
                }
                image3.setImageBitmap(bit);
                Log.e("filename3Inner", filen);
                saveToLocal3(bit, filen, 3);
            }

            @Override
            public void onFailure(Throwable error, byte[] binaryData) {
                error.printStackTrace();
            }

        });
    }

    /**
     * Same steps as saveToLocal1 for the ".CHAMBU" folder; the local image3 is a File and hides
     * the ImageView field.
     */
    protected void saveToLocal3(Bitmap bit, String filen, int i) {
        File filepath = Environment.getExternalStorageDirectory();
        File CHAMBU_DIR = new File(filepath.getAbsolutePath() + "/.CHAMBU");
        File image3 = new File(CHAMBU_DIR, filen);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(image3);
            bit.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            if (i == 1) {
                isImage1Set = true;
                MaparrayofRelated.put(1, image3);
                MaparrayofDocName.put(1, filen);
            } else if (i == 2) {
                isImage2Set = true;
                MaparrayofRelated.put(2, image3);
                MaparrayofDocName.put(2, filen);
            } else if (i == 3) {
                isImage3Set = true;
                MaparrayofRelated.put(3, image3);
                MaparrayofDocName.put(3, filen);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        UpdatePagerAdapter();
    }

    /**
     * Assigned in onCreate on the main thread.
     */
    private Handler handler;
    /**
     * Hides SyncProgressBar once the "syncing" value reads "false" and removes its own pending
     * posts from handler; otherwise it does nothing and does not re-post itself.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e("run: ", "running");

            if (Methods.getValue("syncing", ReceiptsItemViewActivity.this).equals("false")) {
                // Switches to the main thread because views may only be changed there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        SyncProgressBar.setVisibility(View.GONE);
                        Log.e("run: ", "not running");
                        handler.removeCallbacks(runnable);
                    }
                });
            }

        }
    };

    /**
     * Timer-driven version of the same sync check: each run switches to the main thread, and once
     * "syncing" reads "false" it hides SyncProgressBar and cancels timer.
     */
    private class MytimerTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                public void run() {
                    Log.e("run: ", "running");

                    if (Methods.getValue("syncing", ReceiptsItemViewActivity.this).equals("false")) {

                        SyncProgressBar.setVisibility(View.GONE);
                        Log.e("run: ", "not running");
                        // timer may be null, so cancel is only called on an existing one;
                        // cancelling stops all later runs.
                        if (timer != null) {
                            Log.e("run: ", "Clear");
                            timer.cancel();
                        }
                    }
                }
            });

        }
    }

}
