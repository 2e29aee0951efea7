/*
 * Lets the user attach up to three warranty documents, one per slot numbered 1 to 3, each a photo
 * from the camera or gallery or a PDF from a file picker, and shows them as thumbnails. A tap on
 * an empty slot records its number in ImageNumber, checks camera and storage permissions, points
 * mFileTemp at a target file and opens a chooser dialog. The activity result then stores the file
 * under that slot number in MaparrayofRelated and MaparrayofDocName, and DisplayImages redraws
 * every filled slot. A tap on a filled slot opens the PDF in an outside viewer or the image in
 * ImagesDialogFragment, and each delete button clears its slot. MaparrayofRelated is shared with
 * the rest of the flow through Constants. The Next button saves the chosen document type and moves
 * the activity's ViewPager on only when at least one slot is filled.
 */
package com.garsatia.add_warranty;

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
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.Spinner;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

public class PhotoFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes that onActivityResult switches on. PERMISSION_REQUEST_CODE has the same value,
     * 1, as REQUEST_CODE_GALLERY, but it comes back only through onRequestPermissionsResult, so
     * the two never meet in one switch.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    private static final int PERMISSION_REQUEST_CODE = 1;
    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int PDF_REQ_CODE = 3;
    public static final int RC_FILE_PICKER_PERM = 321;
    /**
     * Set only by the PDF_REQ_CODE result, together with PdfPathHolder.
     */
    Uri uri;
    /**
     * Thumbnail for slot 1; slots 2 and 3 follow. A tap opens the chooser when the slot is empty
     * and a preview when it is filled.
     */
    @BindView(R.id.image1)
    ImageView image1;

    @BindView(R.id.image2)
    ImageView image2;

    @BindView(R.id.image3)
    ImageView image3;

    @BindView(R.id.btnNext)
    Button btnNext;

    @BindView(R.id.tvScanWarrantyTitle)
    TextView tvScanWarrantyTitle;

    @BindView(R.id.tvDocumentTypeTitle)
    TextView tvDocumentTypeTitle;

    /**
     * Per-slot delete buttons. DisplayImages shows a button when its slot fills, and the matching
     * delete case hides it again.
     */
    @BindView(R.id.imgBtnDelete1)
    ImageButton imgBtnDelete1;

    @BindView(R.id.imgBtnDelete2)
    ImageButton imgBtnDelete2;

    @BindView(R.id.imgBtnDelete3)
    ImageButton imgBtnDelete3;

    @BindView(R.id.spnDocumentType)
    Spinner spnDocumentType;

    /**
     * Target of the next attachment, set just before chooseImage opens. The camera writes into it
     * through EXTRA_OUTPUT, the gallery branch writes a re-encoded JPEG into it, and the result is
     * stored under the slot in ImageNumber.
     */
    private File mFileTemp;
    ProgressDialog progressDialog;
    Button BtnFinish;
    Typeface FontType;
    String PdfPathHolder;
    String PdfID;
    String PdfNameHolder;

    public String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    byte[] photobytearray = null;
    /**
     * Photo results are appended here, with their file Uris in the next list; slot deletes and PDF
     * picks leave both lists as they are.
     */
    ArrayList<File> arrayofRelated = new ArrayList<File>();
    ArrayList<Uri> arrayofRelatedUri = new ArrayList<Uri>();
    /**
     * Maps a slot number from 1 to 3 to its attached file, keyed by ImageNumber when the result
     * arrived. Its size decides whether Next may move on.
     */
    HashMap<Integer, File> MaparrayofRelated = new HashMap<Integer, File>();

    /**
     * Maps a slot number to a file name, which the tap handler uses to tell PDFs from images.
     */
    HashMap<Integer, String> MaparrayofDocName = new HashMap<Integer, String>();

    HashMap<Integer, Uri> MaparrayofRelatedUri = new HashMap<Integer, Uri>();
    /**
     * The slot waiting for a result. It is written by the tap on an empty slot and read in
     * onActivityResult, so nothing may change it between the two.
     */
    int ImageNumber = 1;
    /**
     * Becomes true once DisplayImages has drawn that slot; it decides whether a tap previews or
     * picks.
     */
    boolean isImage1Set = false;
    boolean isImage2Set = false;
    boolean isImage3Set = false;
    /**
     * Paths returned by the file picker. They are passed back to it as preselected files, and the
     * first entry becomes the slot's file.
     */
    private ArrayList<String> docPaths = new ArrayList<>();
    Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        ButterKnife.bind(this, view);
        // The shared map is this fragment's own, so it keeps the slots when the view is rebuilt.
        Constants.MaparrayofRelated = MaparrayofRelated;

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        FontType = CustomUtils.getFontTypeForAll(getActivity());

        //Setting On Click Listner
        btnNext.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        imgBtnDelete1.setOnClickListener(this);
        imgBtnDelete2.setOnClickListener(this);
        imgBtnDelete3.setOnClickListener(this);

        //setting font
        tvScanWarrantyTitle.setTypeface(FontType);
        tvDocumentTypeTitle.setTypeface(FontType);
        btnNext.setTypeface(FontType);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each image case either previews or picks, based on its isImageNSet flag; each delete
        // case empties one slot.
        switch (v.getId()) {
            case R.id.image1:
                if (isImage1Set) {
                    // Any name that contains ".pdf" counts as a PDF. For example, "scan.pdf" opens
                    // the outside viewer and "IMG_1.jpg" opens the in-app preview.
                    if (MaparrayofDocName.get(1).contains(".pdf")) {
                        Uri path = Uri.fromFile(MaparrayofRelated.get(1));

                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setDataAndType(path,
                                "application/pdf");

                        // When no app handles application/pdf, the exception is swallowed and the
                        // tap does nothing.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        // The preview gets the file and its stored name, and is shown only if the
                        // factory returned an instance.
                        ImagesDialogFragment imagesDialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(1), MaparrayofDocName.get(1));
                        if (imagesDialogFragment != null) {
                            imagesDialogFragment.show(getActivity().getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                        }
                    }
                } else {
                    // The permission check returns false while a request is pending. In that case
                    // the chooser is opened later from onRequestPermissionsResult instead, for the
                    // slot number set here.
                    ImageNumber = 1;
                    if (checkAndRequestPermissions()) {
                        // mFileTemp must be set before chooseImage runs, because the camera and
                        // gallery branches write into it.
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
                        chooseImage();
                    }
                }
                break;

            case R.id.image2:
                if (isImage2Set) {
                    // Same as slot 1, for key 2.
                    if (MaparrayofDocName.get(2).contains(".pdf")) {
                        Uri path = Uri.fromFile(MaparrayofRelated.get(2));

                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setDataAndType(path,
                                "application/pdf");

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        ImagesDialogFragment imagesDialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(2), MaparrayofDocName.get(2));
                        if (imagesDialogFragment != null) {
                            imagesDialogFragment.show(getActivity().getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                        }
                    }
                } else {
                    ImageNumber = 2;
                    if (checkAndRequestPermissions()) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
                        chooseImage();
                    }
                }
                break;

            case R.id.image3:
                if (isImage3Set) {
                    // Same as slot 1, for key 3.
                    if (MaparrayofDocName.get(3).contains(".pdf")) {
                        Uri path = Uri.fromFile(MaparrayofRelated.get(3));

                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setDataAndType(path,
                                "application/pdf");

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        ImagesDialogFragment imagesDialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(3), MaparrayofDocName.get(3));
                        if (imagesDialogFragment != null) {
                            imagesDialogFragment.show(getActivity().getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                        }
                    }
                } else {
                    ImageNumber = 3;
                    if (checkAndRequestPermissions()) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
                        chooseImage();
                    }
                }
                break;

            case R.id.imgBtnDelete1:
                // This removes the slot from both maps but leaves the file on disk.
                // Constants.MaparrayofRelated is this same map, so the removal is visible there
                // too.
                MaparrayofRelated.remove(1);
                MaparrayofDocName.remove(1);
                // Clearing the bitmap and the flag makes the next tap on this view open the
                // chooser again. The Uri map and the lists keep their entries.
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

            case R.id.btnNext:
                // At least one filled slot is required. Emptiness is judged by the map, not by the
                // flags.
                if (MaparrayofRelated.size() != 0) {
                    //getting selected doc
                    Constants.DocumentType = (String) spnDocumentType.getSelectedItem();
                    // Moves the shared ViewPager of AddWarrantyActivity forward by one page.
                    AddWarrantyActivity.viewPager.setCurrentItem(AddWarrantyActivity.viewPager.getCurrentItem() + 1);
                } else {
                    CDialog.showDialog("", getResources().getString(R.string.atleast_one_image_msg), getActivity());
                }
                break;
        }
    }

    /**
     * Returns true only when write storage, read storage and camera are all granted. Otherwise it
     * asks for just the missing ones in one request under PERMISSION_REQUEST_CODE and returns
     * false, and the answer arrives in onRequestPermissionsResult. For example, with only CAMERA
     * missing, the requested array is {CAMERA}.
     */
    private boolean checkAndRequestPermissions() {
        int permissionWriteExternalPerm = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        int permissionReadExternalPerm = ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE);
        int permissionCamera = ContextCompat.checkSelfPermission(getActivity(), CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWriteExternalPerm != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if (permissionReadExternalPerm != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
        }
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Fragment.requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult, not only to the activity's.
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Returns a handle in the app's own Pictures directory, or null when that directory is
     * unavailable. The failure is logged, not thrown.
     */
    public static File savePictureInPrivateStorage(Context context) {
        File handle = null;
        try {
            handle = getPrivateFileHandle(context);
        } catch (FileNotFoundException e) {
            Log.e("PictureUploadActivity", "Failed to open private file handle.");
            e.printStackTrace();
        }
        return handle;
    }

    /**
     * Only names the file and does not create it. The name is IMG_ followed by the current
     * milliseconds and .jpg. A null from getExternalFilesDir, when shared storage is unavailable,
     * becomes a FileNotFoundException.
     */
    public static File getPrivateFileHandle(Context context) throws FileNotFoundException {
        File documentsDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The leading separator does not matter to new File(dir, name), so the file still lands
        // inside the directory.
        String fileName = String.format(File.separator + "IMG_%d.jpg", System.currentTimeMillis());
        if (documentsDirectory != null) {
            Log.d("PictureUploadActivity", "Creating file: " + documentsDirectory.getAbsolutePath() + fileName);
            return new File(documentsDirectory, fileName);
        } else {
            throw new FileNotFoundException("Failed to get directory handle to DIRECTORY_PICTUERS");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before the switch, so the slot stays empty and
        // ImageNumber keeps its value.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                // The whole gallery branch sits in one catch-all. A failure before the map puts,
                // such as a null cursor or a decode error, leaves the slot empty with no message.
                try {
                    // The picked content Uri is resolved to a file path through the MediaStore
                    // DATA column of the cursor's first row.
                    Uri imageUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(imageUri, proj, null, null, null);
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndex(proj[0]);
                    String mBitmapFile = cursor.getString(column_index);
                    cursor.close();
                    File fileOrignal = new File(mBitmapFile);
                    // Size in whole kilobytes by integer division. For example, 204,900 bytes
                    // gives 200, which is not above 200 and is only re-encoded, while 205,824
                    // bytes gives 201 and goes through Compressor.
                    int fileSize = Integer.parseInt(String.valueOf(fileOrignal.length() / 1024));

                    Log.e("filesize", " - " + fileSize);
                    Bitmap bitmap = null;
                    // Both branches write a quality-100 JPEG into mFileTemp and only read the
                    // gallery file, so the gallery original is left as it was.
                    if (fileSize > 200) {
                        Bitmap compressedImageBitmap = new Compressor(getContext()).compressToBitmap(fileOrignal);
                        try {
                            FileOutputStream outputStream = new FileOutputStream(mFileTemp);
                            compressedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.close();

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeFile(fileOrignal.getAbsolutePath(), options);
                        FileOutputStream outputStream = new FileOutputStream(mFileTemp);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                    }

                    Log.e("Inside Switch case", "startCropImage Hited");
                    Log.e("ImageName&Path", mFileTemp.getPath());
                    // Camera and gallery register a result in the same order: lists, slot maps,
                    // Constants, then a redraw.
                    arrayofRelated.add(mFileTemp);
                    // Constants gets the same list object, so later additions show there too.
                    Constants.arrayofRelated = arrayofRelated;
                    arrayofRelatedUri.add(Uri.fromFile(mFileTemp));
                    MaparrayofRelated.put(ImageNumber, mFileTemp);

                    MaparrayofDocName.put(ImageNumber, mFileTemp.getName());

                    Constants.MaparrayofRelated = MaparrayofRelated;
                    MaparrayofRelatedUri.put(ImageNumber, Uri.fromFile(mFileTemp));

                    DisplayImages();
                } catch (Exception e) {
                    //handle exception
                }
                break;
            //for Camera Picture
            case REQUEST_CODE_TAKE_PICTURE:

                // The camera has already written the photo to mFileTemp, so the file is registered
                // first and the compression below then rewrites the same file.
                arrayofRelated.add(mFileTemp);
                Constants.arrayofRelated = arrayofRelated;
                arrayofRelatedUri.add(Uri.fromFile(mFileTemp));
                MaparrayofRelated.put(ImageNumber, mFileTemp);

                MaparrayofDocName.put(ImageNumber, mFileTemp.getName());

                Constants.MaparrayofRelated = MaparrayofRelated;
                MaparrayofRelatedUri.put(ImageNumber, Uri.fromFile(mFileTemp));

                Bitmap bitmap = null;
                try {
                    // Compressor reads mFileTemp and returns a scaled bitmap, which is written
                    // back over the file.
                    bitmap = new Compressor(getContext()).compressToBitmap(mFileTemp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // When compressing fails, the camera's own file stays as it is.
                if (bitmap != null) {
                    try {
                        FileOutputStream outputStream = new FileOutputStream(mFileTemp);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                DisplayImages();
                break;


            // The picker returns paths under SELECTED_DOCS, and only the first is used. The slot
            // stores the picked file's own path. CustomUtils.copyFile also gets a target from
            // savePDFInExternalStorageChambuDir with the same name, and a failure there is only
            // logged.
            case FilePickerConst.REQUEST_CODE_DOC:
                if (resultCode == RESULT_OK && data != null) {
                    // docPaths is replaced, not added to, so the next picker opens with only this
                    // pick preselected.
                    docPaths = new ArrayList<>();
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    MaparrayofRelated.put(ImageNumber, new File(docPaths.get(0)));
                    MaparrayofDocName.put(ImageNumber, new File(docPaths.get(0)).getName());

                    try {
                        CustomUtils.copyFile(new File(docPaths.get(0)), CustomUtils.savePDFInExternalStorageChambuDir(new File(docPaths.get(0)).getName()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Constants.MaparrayofRelated = MaparrayofRelated;
                    Log.e("Path PDF -", docPaths.toString());
                    DisplayImages();
                }
                break;

            // Stores the Uri and its resolved path in fields and shows a toast. No slot is filled
            // and DisplayImages is not called.
            case PDF_REQ_CODE:
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                    PdfPathHolder = FilePath.getPath(getActivity(), uri);
                    Log.e("pdfURI", "" + uri.toString());
                    Log.e("PdfPathHolder", "" + PdfPathHolder);
                    CustomUtils.ShortToast(getActivity(), getString(R.string.pdf_selected));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Redraws every filled slot from MaparrayofRelated: it sets the slot's flag, shows its delete
     * button and loads either the PDF icon or a 500 by 500 center-cropped Picasso thumbnail. It
     * only fills slots. A slot missing from the map keeps the state the delete case gave it, and
     * keys other than 1 to 3 are ignored.
     */
    private void DisplayImages() {
        for (Map.Entry<Integer, File> entry : MaparrayofRelated.entrySet()) {
            System.out.println("Image-" + entry.getKey() + " = " + entry.getValue());
            //Loading image on Image view
            if (entry.getKey().toString().equals("1")) {
                isImage1Set = true;
                imgBtnDelete1.setVisibility(View.VISIBLE);
                // The same ".pdf" name test as in onClick picks the icon over a thumbnail.
                if (entry.getValue().getName().contains(".pdf")) {
                    image1.setImageResource(R.drawable.ic_pdf);
                } else {

                    Picasso.with(getActivity()).load(entry.getValue()).resize(500, 500).centerCrop().into(image1);
                }
            } else if (entry.getKey().toString().equals("2")) {
                isImage2Set = true;
                imgBtnDelete2.setVisibility(View.VISIBLE);

                if (entry.getValue().getName().contains(".pdf")) {
                    image2.setImageResource(R.drawable.ic_pdf);
                } else {
                    Picasso.with(getActivity()).load(entry.getValue()).resize(500, 500).centerCrop().into(image2);
                }
            } else if (entry.getKey().toString().equals("3")) {
                isImage3Set = true;
                imgBtnDelete3.setVisibility(View.VISIBLE);

                if (entry.getValue().getName().contains(".pdf")) {
                    image3.setImageResource(R.drawable.ic_pdf);
                } else {
                    Picasso.with(getActivity()).load(entry.getValue()).resize(500, 500).centerCrop().into(image3);
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is flushed or closed here, so
     * the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Every permission starts as PERMISSION_GRANTED.
            // checkAndRequestPermissions asks only for the ones still missing, so any permission
            // absent from the result arrays was already granted and must count as such.
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(CAMERA, PackageManager.PERMISSION_GRANTED);
            // An empty grantResults means the request was interrupted; nothing happens, and the
            // user has to tap the slot again.
            if (grantResults.length > 0) {
                // Results overwrite the defaults by name. For example, a granted request for
                // {CAMERA} leaves all three entries granted.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(CAMERA) == PackageManager.PERMISSION_GRANTED
                        ) {
                    // This path opens the chooser after a grant, for the slot that was tapped and
                    // into the same folder as onClick.
                    mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
                    chooseImage();
                } else {
                    // If any of the three may still be explained, a dialog offers to ask again. If
                    // none may, because they were denied for good, only a toast pointing to
                    // settings is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), CAMERA)
                                ) {
                        showDialogOK(getString(R.string.permission_req_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case Dialog.BUTTON_POSITIVE:
                                        // Only the positive button asks again. A grant then comes
                                        // back to the branch above and opens the chooser for the
                                        // same ImageNumber.
                                        checkAndRequestPermissions();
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
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument.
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
     * Shows an untitled dialog that can't be cancelled, with gallery, camera, PDF and cancel
     * buttons. Each action button starts its request and then closes the dialog. Back does not
     * close it, so only a button does.
     */
    private void chooseImage() {
        final Dialog dialogphoto = new Dialog(getActivity());
        dialogphoto.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogphoto.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        dialogphoto.setContentView(R.layout.dialog_select_photoorimage);
        dialogphoto.setCancelable(false);

        ((Button) dialogphoto.findViewById(R.id.photo_library)).setText(getResources().getString(R.string.gallery));
        ((Button) dialogphoto.findViewById(R.id.photo_library)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Log.e("open gallery", "hited");

                        openGallery();
                        dialogphoto.dismiss();
                    }

                });
        ((Button) dialogphoto.findViewById(R.id.camera)).setText(getResources().getString(R.string.take_photo));
        ((Button) dialogphoto.findViewById(R.id.camera)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        takePicture();
                        dialogphoto.dismiss();
                    }
                });

        ((Button) dialogphoto.findViewById(R.id.pdf)).setText(getResources().getString(R.string.pdf_file));
        ((Button) dialogphoto.findViewById(R.id.pdf)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        takePdfFile();
                        dialogphoto.dismiss();
                    }
                });
        ((Button) dialogphoto.findViewById(R.id.Cancel)).setText("Cancel");
        ((Button) dialogphoto.findViewById(R.id.Cancel)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogphoto.dismiss();
                    }
                });

        dialogphoto.show();

    }

    private void takePdfFile() {
        onPickDoc();
    }

    /**
     * Opens the file picker for one file with the .pdf extension, with the built-in document types
     * off and files sorted by name. The pick comes back through FilePickerConst.REQUEST_CODE_DOC
     * to this fragment's onActivityResult, because the fragment is passed to pickFile.
     */
    public void onPickDoc() {
        String[] zips = {".zip", ".rar"};
        String[] docs = {".pdf"};

        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(docPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle("Please select doc")
                .addFileSupport("PDF", docs, R.drawable.ic_pdf)
                .enableDocSupport(false)
                .enableSelectAll(true)
                .sortDocumentsBy(SortingTypes.name)
                .withOrientation(Orientation.UNSPECIFIED)
                .pickFile(this);

    }

    private void openGallery() {
        // The picked item returns as a MediaStore content Uri under REQUEST_CODE_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Log.e("inside open gallery", "startACtivityResult Hited");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * The camera is told to write into mFileTemp through EXTRA_OUTPUT when external storage is
     * mounted; otherwise the output Uri is null. A missing camera app is caught, and nothing
     * opens.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        try {
            uri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Uri.fromFile(mFileTemp) : null;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {

        }
    }


}
