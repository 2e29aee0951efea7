/*
 * Lets the user fill three receipt slots, each with a gallery image, a camera photo or a PDF, then
 * move the pager on. Tapping an empty slot stores its number in ImageNumber, checks storage and
 * camera permissions, creates the target file mFileTemp and opens a chooser dialog. Each chooser
 * option starts another activity, and the result comes back to onActivityResult. That method files
 * the slot's file and name under ImageNumber, publishes the map to Constants and calls
 * DisplayImages to redraw. Tapping a filled slot opens its PDF or image, and the delete buttons
 * empty it again.
 */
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsatia.R;
import com.garsatia.utils.CDialog;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.FilePath;
import com.garsatia.utils.ImagesDialogFragment;
import com.squareup.picasso.Picasso;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoFragment extends Fragment implements View.OnClickListener {
    Context mContext;
    /**
     * REQUEST_CODE_GALLERY and PERMISSION_REQUEST_CODE are both 1, but they never meet: one is
     * matched in onActivityResult and the other in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int PDF_REQ_CODE = 3;
    Uri uri;
    public  String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    Typeface FontType;
    byte[] photobytearray = null;

    @BindView(R.id.tvScanWarrantyTitle)
    TextView tvScanWarrantyTitle;
    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.image3)
    ImageView image3;
    @BindView(R.id.imgBtnDelete1)
    ImageButton imgBtnDelete1;
    @BindView(R.id.imgBtnDelete2)
    ImageButton imgBtnDelete2;
    @BindView(R.id.imgBtnDelete3)
    ImageButton imgBtnDelete3;
    @BindView(R.id.btnNext)
    Button btnNext;
    Button BtnFinish;

    /**
     * Target file for the pick in progress. It is replaced on every tap of an empty slot, before
     * the chooser opens, because both the camera intent and the gallery copy write into it.
     */
    private File mFileTemp;
     /**
      * Appended to on every gallery or camera result. The delete buttons only touch the maps, so
      * entries stay in these lists after a slot is emptied.
      */
     ArrayList<File> arrayofRelated =  new ArrayList<>();
     ArrayList<Uri> arrayofRelatedUri =  new ArrayList<>();
    /**
     * Slot number (1 to 3) to its file. A result for the same slot overwrites the previous entry.
     * Its size decides whether Next may advance, and the same map object is assigned to
     * Constants.MaparrayofRelated after each result.
     */
    HashMap<Integer,File> MaparrayofRelated  = new HashMap<>();
    /**
     * Slot number to file name. Whether this name contains ".pdf" decides between the PDF viewer
     * and the image dialog when a filled slot is tapped.
     */
    HashMap<Integer,String> MaparrayofDocName  = new HashMap<Integer, String>();
    HashMap<Integer,Uri> MaparrayofRelatedUri  = new HashMap<>();
    ProgressDialog progressDialog;
    String PdfID,PdfNameHolder,PdfPathHolder;
    /**
     * Slot that the next pick result is filed under. It is written on each tap of an empty slot
     * and read in onActivityResult, so a result lands in the slot tapped last.
     */
    int ImageNumber = 1;

    /**
     * Set only by DisplayImages and cleared only by the matching delete button. It decides whether
     * a tap shows the slot's content or starts a new pick.
     */
    boolean isImage1Set = false;
    boolean isImage2Set = false;
    boolean isImage3Set = false;
    /**
     * Passed to the file picker as the preselected files, and replaced by each document result.
     */
    private ArrayList<String> docPaths = new ArrayList<>();
    private static final int PERMISSION_REQUEST_CODE = 1;

    public PhotoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_receipts, container, false);
        ButterKnife.bind(this, view);
        // Each new view gives the shared reference a fresh empty map, while this fragment's own
        // map keeps its entries. The two are joined again at the next pick result.
        Constants.MaparrayofRelated = new HashMap<>();

        // permitAll lets the disk reads, decodes, compressions and copies in onActivityResult run
        // on the main thread without StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();

        StrictMode.setThreadPolicy(policy);
        // An empty VM policy lets file:// URIs be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        FontType = CustomUtils.getFontTypeForAll(getActivity());

        btnNext.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        imgBtnDelete1.setOnClickListener(this);
        imgBtnDelete2.setOnClickListener(this);
        imgBtnDelete3.setOnClickListener(this);

        tvScanWarrantyTitle.setTypeface(FontType);
        btnNext.setTypeface(FontType);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnNext:
                // The map size counts filled slots, so one slot of any kind (image or PDF) is
                // enough to move to the next pager page.
                if(MaparrayofRelated.size()!=0){
                    AddReceiptsActivity.viewPager.setCurrentItem(AddReceiptsActivity.viewPager.getCurrentItem()+1);
                }else {
                    CDialog.showDialog("",getResources().getString(R.string.atleast_one_image_msg),getActivity());
                }
                break;

            // Removes slot 1 from the name and file maps only; the file on disk, the URI map and
            // the lists are left as they are. Because Constants holds the same map object after a
            // result, the removal shows there too.
            case R.id.imgBtnDelete1:
                MaparrayofRelated.remove(1);
                MaparrayofDocName.remove(1);
                image1.setImageBitmap(null);
                isImage1Set = false;
                imgBtnDelete1.setVisibility(View.GONE);
                break;
            case R.id.imgBtnDelete2:
                MaparrayofRelated.remove(2);
                MaparrayofDocName.remove(2);
                image2.setImageBitmap(null);
                isImage2Set = false;
                imgBtnDelete2.setVisibility(View.GONE);
                break;
            case R.id.imgBtnDelete3:
                MaparrayofRelated.remove(3);
                MaparrayofDocName.remove(3);
                image3.setImageBitmap(null);
                isImage3Set = false;
                imgBtnDelete3.setVisibility(View.GONE);
                break;

            case R.id.image1:
                // A filled slot whose name contains ".pdf" anywhere is handed to an external
                // viewer as a file URI; if no app handles it, the exception is swallowed and
                // nothing happens. Any other name goes to ImagesDialogFragment.
                if (isImage1Set){

                    if (MaparrayofDocName.get(1).contains(".pdf")){
                        Uri path = Uri.fromFile(MaparrayofRelated.get(1));
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        try{
                            startActivity(pdfIntent);
                        }catch(ActivityNotFoundException e){

                        }
                    }else {
                        ImagesDialogFragment imagesDialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(1),MaparrayofDocName.get(1));
                        if (imagesDialogFragment != null) {
                            imagesDialogFragment.show(getActivity().getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                        }
                    }
                }else {
                    // The slot is set first, as the picker may open later from
                    // onRequestPermissionsResult.
                    ImageNumber=1;
                    // True only when all three permissions are already held. Otherwise the request
                    // is sent, and the chooser opens from onRequestPermissionsResult using the
                    // slot number set above.
                    if (checkAndRequestPermissions()) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
                        chooseImage();
                    }
                }

                break;
            case R.id.image2:
                // Same flow as slot 1, using key 2 in every map and the second view set.
                if (isImage2Set){
                    if (MaparrayofDocName.get(2).contains(".pdf")){
                        Uri path = Uri.fromFile(MaparrayofRelated.get(2));
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        try{
                            startActivity(pdfIntent);
                        }catch(ActivityNotFoundException e){

                        }
                    }else {
                        ImagesDialogFragment imagesDialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(2),MaparrayofDocName.get(2));
                        if (imagesDialogFragment != null) {
                            imagesDialogFragment.show(getActivity().getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                        }
                    }
                }else{
                    ImageNumber=2;
                    if (checkAndRequestPermissions()) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
                        chooseImage();
                    }
                }

                break;
            case R.id.image3:
                // Same flow as slot 1, using key 3 in every map and the third view set.
                if (isImage3Set){
                    if (MaparrayofDocName.get(3).contains(".pdf")){
                        Uri path = Uri.fromFile(MaparrayofRelated.get(3));
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        try{
                            startActivity(pdfIntent);
                        }catch(ActivityNotFoundException e){
                        }
                    }else {
                            ImagesDialogFragment imagesDialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(3),MaparrayofDocName.get(3));
                            if (imagesDialogFragment != null) {
                                imagesDialogFragment.show(getActivity().getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                            }
                    }
                }else {
                        ImageNumber=3;
                        if (checkAndRequestPermissions()) {
                            mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
                            chooseImage();
                        }
                    }

                break;
        }
    }

    /**
     * Collects only the permissions not yet granted and requests them in one call. For example,
     * with storage granted and camera denied, the request array is just CAMERA and the method
     * returns false.
     */
    private boolean checkAndRequestPermissions() {
        int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<String>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }


    /**
     * Wraps getPrivateFileHandle, turning its FileNotFoundException into a logged null return, so
     * a caller must check for null.
     */
    public static File savePictureInPrivateStorage(Context context) {
        File file = null;
        try {
            file = getPrivateFileHandle(context);
        } catch (FileNotFoundException e) {
            Log.e("PictureUploadActivity", "Failed to open private file handle.");
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Builds a file handle only and creates nothing on disk. The name comes from the current time
     * in milliseconds: at 12345 ms the child is "/IMG_12345.jpg" inside the app's external
     * Pictures directory. getExternalFilesDir returns null when that storage is unavailable, which
     * becomes the exception.
     */
    public static File getPrivateFileHandle(Context context) throws FileNotFoundException {
        File file;
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String filename = String.format(File.separator + "IMG_%d.jpg", System.currentTimeMillis());
        if (storageDir != null) {
            Log.d("PictureUploadActivity", "Creating file: " + storageDir.getAbsolutePath() + filename);
            file = new File(storageDir, filename);
        } else {
            throw new FileNotFoundException("Failed to get directory handle to DIRECTORY_PICTUERS");
        }
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed result returns here, before super.onActivityResult, and leaves
        // every slot and field unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                // Any exception in this block ends the pick with a message and leaves the slot
                // unchanged. That includes a null cursor, a missing DATA column or a failed
                // decode.
                try {
                    // Resolves the picked content URI to a file-system path through the MediaStore
                    // DATA column, so the original can be read as a File.
                    Uri uri = intent.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(uri, filePath, null, null, null);
                    cursor.moveToFirst();
                    String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                    cursor.close();
                    File file = new File(imagePath);
                    // Integer division gives whole kilobytes: 250,000 bytes is 244 KB and takes
                    // the compressor branch, while 150,000 bytes is 146 KB and is only decoded and
                    // re-encoded. Either way JPEG quality 100 is written into mFileTemp, so the
                    // slot refers to the copy, not the gallery original.
                    int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
                    Log.e("filesize"," - "+file_size);

                    // Images above 200 KB are compressed before being copied
                    if (file_size > 200){
                        Bitmap compressedImageBitmap = new Compressor(getContext()).compressToBitmap(file);
                        FileOutputStream randomSizeFileOutputStream;
                        try {
                            // A FileNotFoundException here is only printed, and the slot is still
                            // registered below. An IOException from close falls through to the
                            // outer catch.
                            randomSizeFileOutputStream = new FileOutputStream(mFileTemp);
                            compressedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, randomSizeFileOutputStream);
                            randomSizeFileOutputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Bitmap bitmap = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        FileOutputStream randomSizeFileOutputStream;
                            randomSizeFileOutputStream = new FileOutputStream(mFileTemp);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, randomSizeFileOutputStream);
                            randomSizeFileOutputStream.close();
                    }

                    // Registration step, shared in form with the camera case: the list, the file
                    // and name maps and the URI map all receive mFileTemp, and the map is
                    // republished to Constants before the redraw.
                    arrayofRelated.add(mFileTemp);
                    Constants.arrayofRelated = arrayofRelated;
                    arrayofRelatedUri.add(Uri.fromFile(mFileTemp));

                    MaparrayofRelated.put(ImageNumber,mFileTemp);
                    MaparrayofDocName.put(ImageNumber,mFileTemp.getName());
                    Constants.MaparrayofRelated = MaparrayofRelated;
                    MaparrayofRelatedUri.put(ImageNumber,Uri.fromFile(mFileTemp));
                    DisplayImages();
                } catch (Exception e) {
                    CustomUtils.ShortToast(getActivity(), getString(R.string.something_went_wrong));
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                // The camera app has already written the photo into mFileTemp through
                // EXTRA_OUTPUT, so the slot is filed before the file is recompressed in place.
                arrayofRelated.add(mFileTemp);
                Constants.arrayofRelated = arrayofRelated;
                arrayofRelatedUri.add(Uri.fromFile(mFileTemp));

                MaparrayofRelated.put(ImageNumber,mFileTemp);
                MaparrayofDocName.put(ImageNumber,mFileTemp.getName());
                Constants.MaparrayofRelated = MaparrayofRelated;
                MaparrayofRelatedUri.put(ImageNumber,Uri.fromFile(mFileTemp));

                Bitmap compressBitMap = null;
                try {
                     // The photo has to be decoded into a bitmap before the FileOutputStream below
                     // opens the same file. That stream truncates mFileTemp, so reversing the order
                     // would compress an empty file.
                     compressBitMap = new Compressor(getContext()).compressToBitmap(mFileTemp);
                } catch (IOException e) {
                    e.printStackTrace();
                    // No photo to keep: the slot registered above is emptied again.
                    MaparrayofRelated.remove(ImageNumber);
                    MaparrayofDocName.remove(ImageNumber);
                    CustomUtils.ShortToast(getActivity(), getString(R.string.something_went_wrong));
                    break;
                }
                FileOutputStream randomSizeFileOutputStream;
                // A failure while writing the recompressed photo is only printed; the slot stays
                // registered and is still drawn.
                try {
                    randomSizeFileOutputStream = new FileOutputStream(mFileTemp);
                    compressBitMap.compress(Bitmap.CompressFormat.JPEG, 100, randomSizeFileOutputStream);
                    randomSizeFileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                DisplayImages();
                break;

            case PDF_REQ_CODE:
                // Only records the URI and its resolved path in fields and shows a toast; no slot
                // map is changed and nothing is redrawn.
                if (intent!=null&&intent.getData()!=null) {
                    uri = intent.getData();
                    PdfPathHolder = FilePath.getPath(getActivity(), uri);
                    Log.e("pdfURI", "" + uri.toString());
                    Log.e("PdfPathHolder", "" + PdfPathHolder);
                    CustomUtils.ShortToast(getActivity(), getString(R.string.pdf_selected));
                }

                break;
            case FilePickerConst.REQUEST_CODE_DOC:
                // The picker is limited to one file, so only the first path is used. The slot
                // keeps the file at its original location, and a copy is also written to the PDF
                // folder; if that copy fails, only the trace is printed. docPaths is replaced so
                // the next picker opens with this file preselected.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    docPaths = new ArrayList<>();
                    docPaths.addAll(intent.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS));
                    MaparrayofRelated.put(ImageNumber,new File(docPaths.get(0)));
                    MaparrayofDocName.put(ImageNumber,new File(docPaths.get(0)).getName());
                    try {
                        CustomUtils.copyFile(new File(docPaths.get(0)),CustomUtils.savePDFInExternalStorageChambuDir(new File(docPaths.get(0)).getName()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Constants.MaparrayofRelated = MaparrayofRelated;
                    Log.e("Path PDF -", docPaths.toString());
                    DisplayImages();
                }
                break;
        }
        // Reached only for OK results, since the early return skips it.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Redraws every filled slot on each call, not just the one just picked. It only ever sets the
     * flags and delete buttons on, so emptying a slot depends on the delete handlers in onClick.
     * Keys are compared as strings against "1", "2" and "3", and any other key is ignored. PDFs
     * get a fixed icon; images are loaded by Picasso at 500 by 500, center-cropped.
     */
    private void DisplayImages() {
        for (Map.Entry<Integer, File> entry : MaparrayofRelated.entrySet()) {
            System.out.println("Image-" + entry.getKey() + " = " + entry.getValue());
            if (entry.getKey().toString().equals("1")){
                isImage1Set = true;
                imgBtnDelete1.setVisibility(View.VISIBLE);
                if (entry.getValue().getName().contains(".pdf")){
                    image1.setImageResource(R.drawable.ic_pdf);
                }else {
                    Picasso.with(getActivity()).load(entry.getValue()).resize(500, 500).centerCrop().into(image1);
                }

            } else if (entry.getKey().toString().equals("2")){
                isImage2Set = true;
                imgBtnDelete2.setVisibility(View.VISIBLE);
                if (entry.getValue().getName().contains(".pdf")){
                    image2.setImageResource(R.drawable.ic_pdf);
                }else {
                    Picasso.with(getActivity()).load(entry.getValue()).resize(500, 500).centerCrop().into(image2);
                }
            } else if (entry.getKey().toString().equals("3")){
                isImage3Set = true;
                imgBtnDelete3.setVisibility(View.VISIBLE);
                if (entry.getValue().getName().contains(".pdf")){
                    image3.setImageResource(R.drawable.ic_pdf);
                }else {
                    Picasso.with(getActivity()).load(entry.getValue()).resize(500, 500).centerCrop().into(image3);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Pre-filled as granted, so permissions left out of this request because they were
                // already held still count as granted. The entries from grantResults then
                // overwrite them.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // An empty grantResults, as when the request is interrupted, falls through and
                // does nothing.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // With all three permissions granted, a new target file is created here,
                    // because the tap in onClick stopped before reaching that step.
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
                        chooseImage();
                    } else {
                        // If any permission can still show a rationale, the dialog lets the user
                        // request again through checkAndRequestPermissions. If none can, as after
                        // a permanent denial, only a toast pointing to the settings is shown.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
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
                            Toast.makeText(getActivity(), getString(R.string.goto_setting), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which value (BUTTON_POSITIVE
     * or BUTTON_NEGATIVE).
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(getString(R.string.OK), okListener)
                .setNegativeButton(getString(R.string.CANCEL), okListener)
                .create()
                .show();
    }

    /**
     * The dialog is not cancelable, so back and outside taps do not close it; only one of its four
     * buttons does. Each source button starts its activity and then dismisses the dialog, and the
     * result reaches onActivityResult under that source's request code.
     */
    private void chooseImage() {

        final Dialog dialog1 = new Dialog(getActivity());
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog1.setContentView(R.layout.dialog_select_photoorimage);
        dialog1.setCancelable(false);

        ((Button) dialog1.findViewById(R.id.photo_library)).setText(getResources().getString(R.string.gallery));
        ((Button) dialog1.findViewById(R.id.photo_library)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("open gallery","hited");
                openGallery();
                dialog1.dismiss();
            }
        });

        ((Button) dialog1.findViewById(R.id.camera)).setText(getResources().getString(R.string.take_photo));
        ((Button) dialog1.findViewById(R.id.camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                takePicture();
                dialog1.dismiss();
            }
        });

        ((Button) dialog1.findViewById(R.id.pdf)).setText(getResources().getString(R.string.pdf_file));
        ((Button) dialog1.findViewById(R.id.pdf)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                takePdfFile();
                dialog1.dismiss();
            }
        });

        ((Button) dialog1.findViewById(R.id.Cancel)).setText("Cancel");
        ((Button) dialog1.findViewById(R.id.Cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    private void takePdfFile() {
        onPickDoc();
    }

        /**
         * Single-file picker showing only the ".pdf" type, with general document support turned
         * off. The selection returns to onActivityResult under FilePickerConst.REQUEST_CODE_DOC.
         */
        public void onPickDoc() {
            String[] zipExtensions = {".zip", ".rar"};
            String[] mediaExtensions = {".pdf"};
            FilePickerBuilder.getInstance().setMaxCount(1)
                    .setSelectedFiles(docPaths)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .setActivityTitle("Please select doc")
                    .addFileSupport("PDF", mediaExtensions,R.drawable.ic_pdf)
                    .enableDocSupport(false)
                    .enableSelectAll(true)
                    .sortDocumentsBy(SortingTypes.name)
                    .withOrientation(Orientation.UNSPECIFIED)
                    .pickFile(this);
        }

    /**
     * Opens the system image picker over external media; the chosen URI comes back as
     * REQUEST_CODE_GALLERY.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Log.e("inside open gallery","startACtivityResult Hited");
            startActivityForResult(galleryIntent,REQUEST_CODE_GALLERY);
    }
    /**
     * Points the camera at mFileTemp through a file URI, but only while external storage is
     * mounted; otherwise EXTRA_OUTPUT is null. If no camera app exists, the exception is swallowed
     * and nothing happens.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri mImageCaptureUri = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            mImageCaptureUri = Uri.fromFile(mFileTemp);

        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
        intent.putExtra("return-data", true);

        try {
            startActivityForResult(intent,REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {

        }
    }
}
