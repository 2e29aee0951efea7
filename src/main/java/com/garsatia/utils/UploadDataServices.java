/*
 * Keeps warranty products and their documents in step between the local database and a REST
 * server, in both directions, and then counts warranties by how close they are to expiry. onStart
 * checks the network and the "syncing" session flag and calls syncServerToLocal, which downloads
 * server products and inserts or updates local rows and documents. It then calls
 * syncLocaltoServer, which uploads products not yet uploaded one at a time: addProduct posts a
 * product with its first pending document, addDocuments posts the rest, and syncLocal advances the
 * shared static cursor to the next product. Each step is started from the previous asynchronous
 * response, and the steps pass state through the static fields and Constants. The "syncing" flag
 * is set to "true" while a run is active and is set back to "false" on failure or when the chain
 * ends.
 */
package com.garsatia.utils;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatia.R;
import com.garsatia.async_client.ChambuRestClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadDataServices extends Service {

    /**
     * onStart acts only on intents that carry this exact action; any other intent, or a null
     * intent, does nothing.
     */
    public static final String ACTION_UPLOAD = "com.garsatia.action.UPLOAD";

    public static final String RESULT = "result";

    /**
     * Warranty counters: getCountFromLocal resets them, getExpiryCount adds to them, and
     * getCountFromLocal then copies them into Constants.
     */
    private static int iOrange;
    private static int iGreen;
    private static int iRed;
    /**
     * Product cursor shared by the whole upload chain. syncLocaltoServer opens it, and syncLocal
     * moves it forward from the addProduct and addDocuments callbacks, so it must stay open while
     * the chain runs.
     */
    private static Cursor cursor;
    private int result = 0;
    OnUploadComplete onUploadComplete;
    /**
     * Created only in onStart when the network is available; every other method uses it and
     * assumes onStart has already set it.
     */
    DatabaseHandler db;
    byte[] ba;
    Bitmap bitmap;
    /**
     * Local prod_id of the product being uploaded. addProduct's callback reads it to store the
     * server id, and addDocuments' callback reads it to check for pending documents.
     */
    public static String Product_id_local;
    /**
     * Values of the product row being uploaded. syncLocaltoServer or syncLocal write them and
     * addProduct sends them, so they must be loaded before addProduct is called.
     */
    public static String CProductName, CNotes, CCategoryName, CBrandName, CPurchasedFrom, CPurchaseDate,
            CExpiryDate, CServiceType, CDuration, CWarrantyMonth, CUpdated, CProdType, CProdAmount, CProdCurrencyCode, CDocumentType;


    /**
     * The service's default onStartCommand forwards each start request here. The method returns at
     * once and leaves all network work to asynchronous callbacks.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null && ACTION_UPLOAD.equals(intent.getAction())) {

            if (Methods.isNetworkAvailable(getApplicationContext())) {
                db = new DatabaseHandler(getApplicationContext());
                // The session flag stops a second run from starting while one is active. When the
                // flag is "true", only the toast below is shown.
                if (Methods.getValue("syncing", UploadDataServices.this).equals("false")) {
                    Log.e("IsSynching", "Yes");
                    syncServerToLocal();
                }
                // This toast shows whether or not a sync was started above.
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_wait_syncing_in_process), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                Log.e("IsSynching", "NO");
            } else {
                // With no network the service stops itself and clears the flag, so the next start
                // can try again.
                stopService(new Intent(this, UploadDataServices.class));
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                Methods.setSession("syncing", "false", getApplicationContext());
            }

        }
    }

    /**
     * Downloads every product from GetSyncData and merges it into the local database. The upload
     * chain and the count run only after a successful response; a failed request runs neither.
     */
    private void syncServerToLocal() {
        // The flag is set before the request is sent, so a start request that arrives while the
        // download is in flight does not begin a second run.
        Methods.setSession("syncing", "true", getApplicationContext());
        Constants.Email = Methods.getValue("email", getApplicationContext());
        ChambuRestClient.setAuth(Methods.getValue("email", getApplicationContext()), Methods.getValue("password", getApplicationContext()));
        ChambuRestClient.get("GetSyncData", null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                Log.v("res", response + "");

                JSONArray jSonArray;
                try {
                    // An empty array skips the merge, but the upload and the count below still
                    // run.
                    jSonArray = new JSONArray(response);
                    if (jSonArray.length() > 0) {
                        for (int i = 0; i < jSonArray.length(); i++) {
                            JSONObject jsonObject = jSonArray.getJSONObject(i);
                            // getString throws JSONException when a key is missing. That jumps to
                            // the catch and skips the remaining products, while products stored
                            // earlier stay stored.
                            String mProductId = jsonObject.getString("Id");
                            String mProductName = jsonObject.getString("ProductName");
                            Log.e("ProdName - ", mProductName);
                            String mNotes = jsonObject.getString("Notes");
                            String mCategoryName = jsonObject.getString("CategoryName");
                            String mBrandName = jsonObject.getString("BrandName");
                            String mPurchaseFrom = jsonObject.getString("PurchaseFrom");
                            String mPurchaseDate = jsonObject.getString("PurchaseDate");
                            String mWarrantyMonth = jsonObject.getString("WarrantyMonth");
                            String mDuration = jsonObject.getString("Duration");
                            String mServiceType = jsonObject.getString("ServiceType");
                            String mWarrantyExpiryDate = jsonObject.getString("WarrantyExpiryDate");
                            String mUpdated = jsonObject.getString("Updated");
                            String mCreated = jsonObject.getString("Created");
                            String mIsDeleted = jsonObject.getString("IsDeleted");
                            String mProdType = jsonObject.getString("Type");
                            String mProdAmount = jsonObject.getString("Amount");
                            String mProdCurrencyCode = jsonObject.getString("CurrencyCode");

                            Log.e("ProductExist? ", " - " + String.valueOf(db.isProdExist(mProductId)));

                            // There are three cases. A known product with a row matching this
                            // Updated value goes to the second check. A known product with no
                            // matching row is inserted as a new row. An unknown server id is
                            // inserted in the last branch.
                            if (db.isProdExist(mProductId)) {
                                // Get product by updated time and product id
                                Cursor cursor = db.getProductByUpdated(mUpdated, mProductId);
                                // The cursor declared above is local and shadows the static field,
                                // so the upload chain's cursor is not touched here.
                                Log.e("cursor", "| " + cursor.getCount());
                                if (cursor.moveToFirst()) {


                                    // A second query with the same Updated value and id. If it
                                    // finds a row, the local copy is left as it is and only
                                    // logged; otherwise the server values overwrite it.
                                    Cursor cursor1 = db.getProductByUpdated1(mUpdated, mProductId);
                                    Log.e("cursor1", "| " + cursor1.getCount());

                                    if (cursor1.moveToFirst()) {

                                        Log.v("Prod Name local", cursor1.getString(1));

                                    } else {

                                        Log.v("Prod Name local1", mProductName);
                                        // same product exist then update product

                                        HashMap<String, String> parameters = new HashMap<String, String>();
                                        // Unlike the two insert maps below, this update map has no
                                        // created or prod_id_server entry.
                                        parameters.put("product_name", mProductName);
                                        parameters.put("notes", mNotes);
                                        parameters.put("category_name", mCategoryName);
                                        parameters.put("brand_name", mBrandName);
                                        parameters.put("purchased_from", mPurchaseFrom);
                                        parameters.put("purchase_date", mPurchaseDate);
                                        parameters.put("expiry_date", mWarrantyExpiryDate);
                                        parameters.put("service_type", mServiceType);
                                        parameters.put("duration", mDuration);
                                        parameters.put("warranty_month", mWarrantyMonth);
                                        parameters.put("updated", mUpdated);
                                        parameters.put("isdeleted", mIsDeleted);
                                        parameters.put("prod_type", mProdType);
                                        parameters.put("prod_amount", mProdAmount);
                                        parameters.put("prod_currency_code", mProdCurrencyCode);

                                        // The category row is made before the product is written,
                                        // so every category name a product refers to also exists
                                        // locally. The same step is repeated in both insert
                                        // branches.
                                        if (!db.isCategoryExist(mCategoryName)) {
                                            db.insertNewCategory(mCategoryName);
                                        } else {
                                            Log.e("catIsExist - ", mCategoryName);
                                        }

                                        db.updateProductFromServer(parameters, mProductId);
                                        // Documents are linked by the local product id, not the
                                        // server id, so the id is looked up after the update.
                                        String localProdId = db.getLocalProductId(mProductId);

                                        // Update Document with this product:
                                        JSONArray jSonArrayDocument = new JSONArray(jsonObject.getString("Documents"));
                                        // Documents is read with getString and parsed again. The
                                        // org.json library returns a nested array as its JSON
                                        // text, so this works whether the field holds an array or
                                        // a string containing one.
                                        for (int k = 0; k < jSonArrayDocument.length(); k++) {


                                            JSONObject jsonObjectDoc = jSonArrayDocument.getJSONObject(k);
                                            String mDoc_ID_server = jsonObjectDoc.getString("Id");
                                            String mDoc_Name = jsonObjectDoc.getString("FilePath");
                                            String mDoc_Type = jsonObjectDoc.getString("Type");
                                            String mDoc_Updated = jsonObjectDoc.getString("Updated");

                                            HashMap<String, String> parametersDoc = new HashMap<String, String>();
                                            // The file name is stored percent-encoded; for example
                                            // "my file.jpg" becomes "my%20file.jpg".
                                            parametersDoc.put("file_name", Uri.encode(mDoc_Name));
                                            parametersDoc.put("document_type", mDoc_Type);
                                            parametersDoc.put("doc_prod_id", localProdId);
                                            // The server sends a single Updated time, so it is
                                            // used as both the created and the updated value.
                                            parametersDoc.put("created", mDoc_Updated);
                                            parametersDoc.put("updated", mDoc_Updated);
                                            parametersDoc.put("doc_id_server", mDoc_ID_server);

                                            // This branch uses insertDocumentFromServer with the
                                            // local id, while both insert branches use
                                            // insertDocument.
                                            db.insertDocumentFromServer(parametersDoc, localProdId);

                                        }

                                    }

                                } else {
                                    // Insert product
                                    HashMap<String, String> parameters = new HashMap<String, String>();
                                    // The product exists locally but no row matches this Updated
                                    // value, so a new row is built exactly as in the branch for
                                    // unknown products.
                                    parameters.put("product_name", mProductName);
                                    parameters.put("notes", mNotes);
                                    parameters.put("category_name", mCategoryName);
                                    parameters.put("brand_name", mBrandName);
                                    parameters.put("purchased_from", mPurchaseFrom);
                                    parameters.put("purchase_date", mPurchaseDate);
                                    parameters.put("expiry_date", mWarrantyExpiryDate);
                                    parameters.put("service_type", mServiceType);
                                    parameters.put("duration", mDuration);
                                    parameters.put("warranty_month", mWarrantyMonth);
                                    parameters.put("created", mCreated);
                                    parameters.put("updated", mUpdated);
                                    parameters.put("isdeleted", mIsDeleted);

                                    // Used For Identifying products which is already uploaded on server
                                    parameters.put("prod_id_server", mProductId);
                                    parameters.put("prod_type", mProdType);
                                    parameters.put("prod_amount", mProdAmount);
                                    parameters.put("prod_currency_code", mProdCurrencyCode);

                                    if (!db.isCategoryExist(mCategoryName)) {
                                        db.insertNewCategory(mCategoryName);
                                    } else {
                                        Log.e("catIsExist - ", mCategoryName);
                                    }

                                    // insertProduct returns the new row id, which becomes the
                                    // doc_prod_id of each document. For example, a return of 7
                                    // links the documents to "7".
                                    long PROD_ID = db.insertProduct(parameters);
                                    String mProdID = String.valueOf(PROD_ID);

                                    JSONArray jSonArrayDocument = new JSONArray(jsonObject.getString("Documents"));

                                    for (int k = 0; k < jSonArrayDocument.length(); k++) {


                                        JSONObject jsonObjectDoc = jSonArrayDocument.getJSONObject(k);

                                        Log.v("doc_id_server", jsonObjectDoc.getString("Id"));
                                        String mDoc_ID_server = jsonObjectDoc.getString("Id");
                                        String mDoc_Name = jsonObjectDoc.getString("FilePath");
                                        String mDoc_Type = jsonObjectDoc.getString("Type");
                                        String mDoc_Updated = jsonObjectDoc.getString("Updated");

                                        HashMap<String, String> parametersDoc = new HashMap<String, String>();
                                        parametersDoc.put("file_name", Uri.encode(mDoc_Name));
                                        parametersDoc.put("document_type", mDoc_Type);
                                        parametersDoc.put("doc_prod_id", mProdID);
                                        parametersDoc.put("created", mDoc_Updated);
                                        parametersDoc.put("updated", mDoc_Updated);
                                        parametersDoc.put("doc_id_server", mDoc_ID_server);

                                        db.insertDocument(parametersDoc);

                                    }
                                }
                                // Closed here because it is created for every known product,
                                // whichever branch ran.
                                cursor.close();
                            } else {
                                // Insert product
                                HashMap<String, String> parameters = new HashMap<String, String>();
                                // The server id has no local row, so a full new product row is
                                // inserted, including prod_id_server and created.
                                parameters.put("product_name", mProductName);
                                parameters.put("notes", mNotes);
                                parameters.put("category_name", mCategoryName);
                                parameters.put("brand_name", mBrandName);
                                parameters.put("purchased_from", mPurchaseFrom);
                                parameters.put("purchase_date", mPurchaseDate);
                                parameters.put("expiry_date", mWarrantyExpiryDate);
                                parameters.put("service_type", mServiceType);
                                parameters.put("duration", mDuration);
                                parameters.put("warranty_month", mWarrantyMonth);
                                parameters.put("created", mCreated);
                                parameters.put("updated", mUpdated);
                                parameters.put("isdeleted", mIsDeleted);

                                // Used For Identifying products which is already uploaded on server
                                parameters.put("prod_id_server", mProductId);
                                parameters.put("prod_type", mProdType);
                                parameters.put("prod_amount", mProdAmount);
                                parameters.put("prod_currency_code", mProdCurrencyCode);

                                if (!db.isCategoryExist(mCategoryName)) {
                                    db.insertNewCategory(mCategoryName);
                                } else {
                                    Log.e("catIsExist - ", mCategoryName);
                                }

                                long PROD_ID = db.insertProduct(parameters);
                                String mProdID = String.valueOf(PROD_ID);

                                JSONArray jSonArrayDocument = new JSONArray(jsonObject.getString("Documents"));

                                for (int k = 0; k < jSonArrayDocument.length(); k++) {

                                    JSONObject jsonObjectDoc = jSonArrayDocument.getJSONObject(k);

                                    Log.v("doc_id_server", jsonObjectDoc.getString("Id"));
                                    String mDoc_ID_server = jsonObjectDoc.getString("Id");
                                    String mDoc_Name = jsonObjectDoc.getString("FilePath");
                                    String mDoc_Type = jsonObjectDoc.getString("Type");
                                    String mDoc_Updated = jsonObjectDoc.getString("Updated");

                                    HashMap<String, String> parametersDoc = new HashMap<String, String>();
                                    parametersDoc.put("file_name", Uri.encode(mDoc_Name));
                                    parametersDoc.put("document_type", mDoc_Type);
                                    parametersDoc.put("doc_prod_id", mProdID);
                                    parametersDoc.put("created", mDoc_Updated);
                                    parametersDoc.put("updated", mDoc_Updated);
                                    parametersDoc.put("doc_id_server", mDoc_ID_server);

                                    db.insertDocument(parametersDoc);

                                }


                            }


                        }

                    }

                } catch (JSONException | NullPointerException e) {
                    // Both JSON errors and null values end the merge at the product where they
                    // occur; execution then continues below with the upload and the count.
                    e.printStackTrace();
                }
                // The upload only sends requests and returns, so getCountFromLocal runs at once on
                // the local data as it stands after the merge, not after the uploads finish.
                syncLocaltoServer();
                getCountFromLocal();


            }

            @Override
            public void onFailure(Throwable throwable) {
                // A download failure clears the flag and skips both the upload and the count.
                Log.d("error", throwable.toString());
                Methods.setSession("syncing", "false", getApplicationContext());
                Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts uploading local data. When there is a product that has not been uploaded, it loads
     * the first one and hands it to addProduct, and the callbacks carry the chain on from there.
     * When there is none, it sends every pending document straight away.
     */
    public void syncLocaltoServer() {
        // isBackGround is set to "false" here and set back to "true" by the success callbacks.
        Methods.setSession("isBackGround", "false", getApplicationContext());

        // Check if there is a product for upload
        cursor = db.getProductByCategoryName("notuploaded");
        // The static cursor assigned above is not closed here, because syncLocal later calls
        // moveToNext on it for each following product.
        boolean IsProduct = cursor.moveToFirst();

        // If there is a product for upload, otherwise go to other section
        if (IsProduct) {
            // Copied into the static fields because addProduct takes no arguments and reads them
            // from there.
            CProductName = cursor.getString(cursor.getColumnIndex("product_name"));
            CNotes = cursor.getString(cursor.getColumnIndex("notes"));
            CCategoryName = cursor.getString(cursor.getColumnIndex("category_name"));
            CBrandName = cursor.getString(cursor.getColumnIndex("brand_name"));
            CPurchasedFrom = cursor.getString(cursor.getColumnIndex("purchased_from"));
            CPurchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
            CExpiryDate = cursor.getString(cursor.getColumnIndex("expiry_date"));
            CServiceType = cursor.getString(cursor.getColumnIndex("service_type"));
            CDuration = cursor.getString(cursor.getColumnIndex("duration"));
            CWarrantyMonth = cursor.getString(cursor.getColumnIndex("warranty_month"));
            CUpdated = cursor.getString(cursor.getColumnIndex("updated"));
            CProdType = cursor.getString(cursor.getColumnIndex("prod_type"));
            CProdAmount = cursor.getString(cursor.getColumnIndex("prod_amount"));
            CProdCurrencyCode = cursor.getString(cursor.getColumnIndex("prod_currency_code"));

            // prod_id is the local key that the document queries and UpdateProduct_Id use.
            Product_id_local =
                    cursor.getString(cursor.getColumnIndex("prod_id"));

            Cursor document_Cursor = db.getDocumentNotUploaded(Product_id_local);
            // Cleared first so that a product without a pending document is sent with no file
            // name; addProduct's empty-name branch then sends no image.
            Constants.FileName = "";
            Log.v("first doc name", "out side ");
            if (document_Cursor.moveToFirst()) {
                Log.v("first doc name", "in doc name is " + document_Cursor.getString(1));

                // Document cursor columns as used here: 0 is the local document id, 1 is the file
                // name and 2 is the document type.
                Constants.FileName =
                        document_Cursor.getString(1);
                Constants.DocumentType =
                        document_Cursor.getString(2);
                Constants.New_Doc_ID =
                        document_Cursor.getString(0);

            }

            // The chain then continues in addProduct's response handler.
            addProduct();
        } else {
            // No product is waiting, but documents added to products that were already uploaded
            // may still be pending.
            Cursor document_Cursor = db.getDocumentsNotUploaded();
            if (document_Cursor.moveToFirst()) {

                Log.v("document", "not uploaded");
                do {
                    String mOFileName = document_Cursor.getString(1);
                    String mODocuemntType = document_Cursor.getString(2);
                    String lDOCID = document_Cursor.getString(0);
                    // Column 5 is passed to getServerProductId, so that each document is posted
                    // under its product's server id.
                    String p_id = document_Cursor.getString(5);

                    String mProdID = db.getServerProductId(p_id);
                    String isPdf;
                    // String.contains is case-sensitive and matches anywhere in the name, so
                    // "scan.PDF" gives "0" and "a.pdf.jpg" gives "1".
                    if (mOFileName.contains(".pdf")) {
                        isPdf = "1";
                    } else {
                        isPdf = "0";
                    }
                    // Each call sends its own request without waiting, so all pending documents
                    // upload at the same time.
                    addDocuments(mOFileName, mODocuemntType, mProdID, lDOCID, isPdf);

                } while (document_Cursor.moveToNext());
                // The flag is cleared as soon as the requests are sent, before any response comes
                // back.
                Methods.setSession("syncing", "false", getApplicationContext());
            } else {
                Methods.setSession("syncing", "false", getApplicationContext());
            }
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Uploads products and its categories to server
     */
    private void addProduct() {


        // The network is checked again because this method also runs from later callbacks, not
        // only straight after onStart.
        if (Methods.isNetworkAvailable(getApplicationContext())) {


            String mBase64Image = "";
            String mFileName = "";
            // The name must contain a dot in both branches. In the PDF branch ".pdf" guarantees
            // one; in the image branch a name without a dot makes substring(0, -1) throw. An empty
            // name (no pending document) sends no image.
            if (Constants.FileName.contains(".pdf")) {
                mFileName = Constants.FileName;
                Constants.IsPDF = "1";
                // A PDF is sent as its raw file bytes in base64; an image is decoded and
                // re-encoded from the bitmap instead.
                mBase64Image = CustomUtils.encodeFileToBase64Binary(CustomUtils.getFullImagePath(mFileName));
                File f = CustomUtils.getFullImagePath(Constants.FileName);
                // The extension is removed from the name; for example "receipt.pdf" becomes
                // "receipt".
                mFileName = f.getName().substring(0, f.getName().lastIndexOf("."));

            } else if (!Constants.FileName.isEmpty()) {
                Constants.IsPDF = "0";

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded; then no image is sent.
                Bitmap bitmap = BitmapFactory.decodeFile(CustomUtils.getFullImagePath(Constants.FileName).getPath(), options);

                // lastIndexOf removes only the last extension; "a.b.jpg" becomes "a.b".
                mFileName = Constants.FileName.substring(0, Constants.FileName.lastIndexOf("."));

                mBase64Image = bitmap == null ? "" : CustomUtils.bitmapToBase64(bitmap);
            }


            // The stored credentials are applied before every request, because this method runs
            // again for each product in the chain.
            ChambuRestClient.setAuth(Methods.getValue("email", getApplicationContext()), Methods.getValue("password", getApplicationContext()));
            RequestParams params = new RequestParams();
            params.put("Image50x50", mBase64Image);
            params.put("FileName", mFileName); // without extention
            params.put("DocumentType", Constants.DocumentType);
            params.put("ProductName", CProductName);
            params.put("Notes", CNotes);
            params.put("CategoryName", CCategoryName);
            params.put("BrandName", CBrandName);
            params.put("PurchaseFrom", CPurchasedFrom);
            params.put("PurchaseDate", CPurchaseDate);
            params.put("ExpiryDate", CExpiryDate);
            params.put("ServiceType", CServiceType);
            params.put("Updated", CUpdated);
            params.put("Duration", CDuration);
            params.put("Type", CProdType);
            params.put("Amount", CProdAmount);
            params.put("CurrencyCode", CProdCurrencyCode);

            params.put("WarrantyMonth", CWarrantyMonth);
            // IsPdf is taken from Constants, where the branches above have just set it.
            params.put("IsPdf", Constants.IsPDF);

            // The flag is set to "true" again before each product, so the run counts as active
            // while its request is in flight.
            Methods.setSession("syncing", "true", getApplicationContext());

            ChambuRestClient.post("AddProduct", params, new AsyncHttpResponseHandler() {


                @Override
                public void onSuccess(String response) {


                    Log.v("response", response);
                    // Quotes are stripped and the body is split on "-". "\"true-12-34\"" gives
                    // ["true", "12", "34"]: status, server product id and server id of the first
                    // document. A reply without a "-", such as a failure, carries no id and ends in
                    // the last branch.
                    String mResponse[] = response.replace("\"", "").split("-");

                    // When the reply has no "-", ProductID keeps whatever value it held before.
                    if (mResponse.length > 1) {
                        Constants.ProductID = mResponse[1].toString();
                    }
                    //image uploaded successfully
                    if (mResponse[0].toString().equals("true")) {

                        // The local product and its first document receive their server ids. The
                        // query below runs afterwards, so it returns only the product's other
                        // pending documents.
                        db.UpdateProduct_Id(Product_id_local, Constants.ProductID);
                        db.UpdateDocument_Id(Constants.New_Doc_ID, mResponse[2].toString());

                        Cursor document_Cursor = db.getDocumentNotUploaded(Product_id_local);
                        if (document_Cursor.moveToFirst()) {

                            do {
                                String mOFileName = document_Cursor.getString(1);
                                String mODocuemntType = document_Cursor.getString(2);
                                String lDOCID = document_Cursor.getString(0);
                                String isPdf;
                                if (mOFileName.contains(".pdf")) {
                                    isPdf = "1";
                                } else {
                                    isPdf = "0";
                                }
                                // The remaining documents are posted under the server product id
                                // taken from this reply.
                                addDocuments(mOFileName, mODocuemntType, Constants.ProductID, lDOCID, isPdf);

                            } while (document_Cursor.moveToNext());
                            // The flag is cleared once these requests are sent; the chain moves to
                            // the next product from addDocuments' response when the last document
                            // is saved.
                            Methods.setSession("syncing", "false", getApplicationContext());
                        } else {
                            // No other documents remain, so the chain moves straight to the next
                            // product.
                            syncLocal(cursor);
                        }


                        Methods.setSession("isBackGround", "true", getApplicationContext());


                    } else if (mResponse[0].toString().equals("imageNotUploaded")) {

                        // The server product id is stored, but the document stays not uploaded; the
                        // chain goes on with the next product.
                        db.UpdateProduct_Id(Product_id_local, Constants.ProductID);
                        syncLocal(cursor);

                        // The toast shows the raw status text from the server.
                        Toast.makeText(getApplicationContext(), mResponse[0].toString(), Toast.LENGTH_LONG).show();
                    } else {
                        // For any other status the cursor is not advanced, so the remaining
                        // products wait for the next run.
                        Methods.setSession("syncing", "false", getApplicationContext());
                    }


                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.d("error", throwable.toString());
                    // A failed request ends the chain at this product.
                    Methods.setSession("syncing", "false", getApplicationContext());
                }
            });

        } else {
            // Without a network the chain ends here and the rest of the products wait for the next
            // run.
            Methods.setSession("syncing", "false", getApplicationContext());
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Uploads documents to server in background
     *
     * @param name      local file name of the document
     * @param type      document type
     * @param productID product id on the server
     * @param lDOCID    local document id
     * @param isPdf     "1" for a pdf file, otherwise "0"
     */
    @SuppressLint("SimpleDateFormat")
    private void addDocuments(String name, String type, String productID, String lDOCID, String isPdf) {
        // Posts a single document with its file encoded in base64. On success it stores the server
        // document id and, when the product has no pending documents left, calls syncLocal.
        Methods.setSession("isBackGround", "false", getApplicationContext());

        String mFileName = name;

        // Only files present in the hidden .CHAMBU folder are sent. For a missing file no request
        // is made and the document stays pending, so the chain does not move past this product.
        File mImageFile = new File(Environment.getExternalStorageDirectory() + "/.CHAMBU", mFileName);
        if (mImageFile.exists()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            String encodedImage = "";
            if (name.contains(".pdf")) {
                Constants.IsPDF = "1";
                // This encodes the file the same way as the PDF branch in addProduct.
                encodedImage = CustomUtils.encodeFileToBase64Binary(CustomUtils.getFullImagePath(mFileName));
                File f = CustomUtils.getFullImagePath(mFileName);
                mFileName = f.getName().substring(0, f.getName().lastIndexOf("."));
            } else {
                // Constants.IsPDF is set as a side effect; the request sends the isPdf argument,
                // which every caller derives from the same ".pdf" test.
                Constants.IsPDF = "0";
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(CustomUtils.getFullImagePath(mFileName).getPath(), options);

                // As in addProduct, this branch needs a dot in the name; "photo.jpg" is sent as
                // "photo".
                mFileName = mFileName.substring(0, mFileName.lastIndexOf("."));

                encodedImage = bitmap == null ? "" : CustomUtils.bitmapToBase64(bitmap);
            }


            // get current date time with Date()
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            // Updated is the device's current time in dd-MM-yyyy HH:mm:ss format, not the time
            // stored with the document.
            Date date = new Date();
            String LastModifiedTime = df.format(date);

            ChambuRestClient.setAuth(Methods.getValue("email", getApplicationContext()), Methods.getValue("password", getApplicationContext()));
            RequestParams params = new RequestParams();
            params.put("ImageData", encodedImage);
            params.put("FileName", mFileName);
            // productID must be the server id, because the server knows nothing of local ids.
            params.put("ProductId", productID);
            params.put("Type", type);
            params.put("Updated", LastModifiedTime);
            params.put("IsPdf", isPdf);


            ChambuRestClient.post("AddDocument", params, new AsyncHttpResponseHandler() {


                @Override
                public void onSuccess(String response) {
                    Log.v("response", response);

                    // The reply is a quoted id; "\"57\"" becomes "57".
                    String mDoc_Id = response.replace("\"", "");
                    // A reply of "0" leaves the document pending, and this response does not move
                    // the chain on.
                    if (mDoc_Id.toString().equals("0")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_product_saving), Toast.LENGTH_LONG).show();

                    } else {
                        Log.v("response- local db doci", mDoc_Id);
                        // The pending check below runs after this update, so the document just
                        // saved no longer counts as pending.
                        db.UpdateDocument_Id(lDOCID, mDoc_Id);
                        // When the last of this product's documents is saved, the chain moves the
                        // shared product cursor forward once and starts the next product's upload.
                        Cursor pending = db.getDocumentNotUploaded(Product_id_local);
                        if (!pending.moveToFirst()) {
                            syncLocal(cursor);
                        }
                        pending.close();

                    }

                    // Set in both branches, including after a "0" reply.
                    Methods.setSession("isBackGround", "true", getApplicationContext());
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.d("error", throwable.toString());
                    // A failure ends the chain without moving the cursor.
                    Methods.setSession("syncing", "false", getApplicationContext());
                }
            });

        }
    }


    /**
     * Uploads other local products to server
     *
     * @param cursor cursor over the products not yet uploaded
     */
    private void syncLocal(Cursor cursor) {
        // Callers pass the static cursor, so moveToNext moves on from the product just uploaded.
        // On an empty cursor it returns false and the chain ends.
        boolean IsProduct = cursor.moveToNext();
        if (IsProduct) {
            CProductName = cursor.getString(cursor.getColumnIndex("product_name"));
            CCategoryName = cursor.getString(cursor.getColumnIndex("category_name"));
            CBrandName = cursor.getString(cursor.getColumnIndex("brand_name"));
            CNotes = cursor.getString(cursor.getColumnIndex("notes"));
            CPurchasedFrom = cursor.getString(cursor.getColumnIndex("purchased_from"));
            CPurchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
            CExpiryDate = cursor.getString(cursor.getColumnIndex("expiry_date"));
            CServiceType = cursor.getString(cursor.getColumnIndex("service_type"));
            CDuration = cursor.getString(cursor.getColumnIndex("duration"));
            CWarrantyMonth = cursor.getString(cursor.getColumnIndex("warranty_month"));
            CUpdated = cursor.getString(cursor.getColumnIndex("updated"));
            CProdType = cursor.getString(cursor.getColumnIndex("prod_type"));
            CProdAmount = cursor.getString(cursor.getColumnIndex("prod_amount"));
            CProdCurrencyCode = cursor.getString(cursor.getColumnIndex("prod_currency_code"));

            // The same loading step as in syncLocaltoServer, so addProduct reads this product's
            // values.
            Product_id_local =
                    cursor.getString(cursor.getColumnIndex("prod_id"));

            Cursor document_Cursor = db.getDocumentNotUploaded(Product_id_local);
            // Cleared for the same reason as in syncLocaltoServer: a product without a pending
            // document sends no file name.
            Constants.FileName = "";
            if (document_Cursor.moveToFirst()) {
                Constants.FileName =
                        document_Cursor.getString(1);
                Constants.DocumentType =
                        document_Cursor.getString(2);
                Constants.New_Doc_ID =
                        document_Cursor.getString(0);

            }

            // Each call continues in addProduct's response, which calls syncLocal again, until the
            // cursor runs out of rows.
            addProduct();
        } else {
            // End of the upload chain: no product is left to upload.
            Methods.setSession("syncing", "false", getApplicationContext());
            Log.v("NOTIFICATION", Methods.getValue(Constants.NOTIFICATION, getApplicationContext()));
            // The comparison is case-sensitive, so only the exact value "True" shows the
            // notification.
            if (Methods.getValue(Constants.NOTIFICATION, getApplicationContext()).equals("True")) {
                CustomUtils.showNotification(UploadDataServices.this);

            }
            Log.v("synclcoal", "no product for upload");
        }
    }

    /**
     * Get count for expired,about to expire and valid warranties
     */
    private void getCountFromLocal() {
        // Recomputes Constants.GreenCount, OrangeCount and RedCount from every local warranty.
        Constants.Email = Methods.getValue("email", getApplicationContext());
        // Every local warranty is read, and each row is counted once.
        Cursor myProducts = db.getProductByCategoryNameWarranty("all");

        // The counters are static and persist between runs, so they are reset before counting.
        iGreen = 0;
        iOrange = 0;
        iRed = 0;


        if (myProducts.moveToFirst()) {


            do {
                try {
                    // is_deleted is only logged; the count does not look at it.
                    Log.v("is deleted", myProducts.getString(myProducts.getColumnIndex("is_deleted")));
                    // expiry_date must match dd-MM-yyyy. A row that fails to parse is left out
                    // of all three counts.
                    getExpiryCount(new SimpleDateFormat("dd-MM-yyyy").parse(myProducts.getString(myProducts.getColumnIndex("expiry_date"))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } while (myProducts.moveToNext());


        }
        // The totals are published only after the loop, so Constants is not updated with partial
        // counts.
        Constants.GreenCount = iGreen;
        Constants.OrangeCount = iOrange;
        Constants.RedCount = iRed;
        myProducts.close();
    }


    /**
     * count expired,about to expire and valid warranties
     *
     * @param startDate date to compare with today
     */
    @SuppressLint("SimpleDateFormat")
    public static void getExpiryCount(Date startDate) {
        // Formatting and re-parsing with a date-only pattern sets both dates to local midnight, so
        // the time of day does not change the day difference.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");


        Calendar today = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.setTime(startDate);
        Date endDate = null;
        Date today1 = null;

        try {
            endDate = dateFormat.parse(dateFormat.format(end.getTime()));
            today1 = dateFormat.parse(dateFormat.format(today.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The millisecond gap is divided by 86,400,000 and cast to int. An expiry 45 days away
        // gives 45, and an expiry 3 days past gives -3.
        int diff = (int) ((endDate.getTime() - today1.getTime()) / (1000 * 60 * 60 * 24));

        // The three branches together cover every value, so each call adds to exactly one counter:
        // 31 or more is green, from 0 to 30 is orange, and below 0 is red. For example, 30 counts
        // as orange and -1 as red.
        if (diff > 30) {
            iGreen = iGreen + 1;

        } else if (diff < 0) {
            iRed = iRed + 1;

        } else if (diff <= 30 && diff >= 0) {
            iOrange = iOrange + 1;

        }
    }


    /**
     * A single-method callback that takes a Boolean; the onUploadComplete field above is of this
     * type.
     */
    interface OnUploadComplete {
        void onUploadFinish(Boolean uploadComplete);
    }

}
