/*
 * Uploads products and documents saved in the local database to the server, one product at a time,
 * through a chain of asynchronous posts. syncLocaltoServer loads the first product still marked
 * not uploaded into the shared Constants fields and calls addProduct. Its reply handler posts that
 * product's remaining documents through addDocuments; once none are pending, syncLocal moves the
 * static cursor to the next product and repeats. When no product is pending, each pending document
 * is posted on its own. The session flags "syncing" and "isBackGround" mark the run, and a failed
 * post clears "syncing" and ends the chain.
 */
package com.garsatia.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatia.R;
import com.garsatia.async_client.ChambuRestClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * * This service, sync product from local databse to server.
 */

public class LocalToServerServices extends Service {
	/**
	 * Database handle used by every sync step and by the reply handlers; it is built with this
	 * service as its context.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	Bitmap bitmap;
	/**
	 * Upload body built by addProduct: the JPEG bytes of the product's first pending document, or
	 * an empty array.
	 */
	byte[] imageBytes;
    /**
     * Product rows still to upload. The field is static so that the reply handlers and syncLocal
     * continue from the row addProduct was called for; each moveToNext in syncLocal advances the
     * whole run by one product.
     */
    private static Cursor cursor;


    @Override
	public void onStart(Intent intent, int startId) {
		// The check comes before any row is read or any flag is set, so with no network the run
		// never starts and only a toast is shown.
		if (Methods.isNetworkAvailable(this)) {
			syncLocaltoServer();
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.no_internet),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binder is offered; work begins only through onStart.
		return null;
	}

	/**
	 * This will setup notification
	 */
	private void showNotification() {
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int icon = R.mipmap.ic_launcher;
		CharSequence tickerText = getString(R.string.chambu_sync_successfully);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		Context context = getApplicationContext();
		@SuppressWarnings("deprecation")
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, LocalToServerServices.class), PendingIntent.FLAG_IMMUTABLE);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Id 0 is reused on every call, so a later success replaces the earlier notification
		// instead of adding another.
		mNM.notify(0, notification);
	}

	/**
	 * This will send product Details stored in local database to server
	 */
	public void syncLocaltoServer() {
		// Set to "false" for the run; each successful reply in addProduct and addDocuments sets it
		// back to "true".
		Methods.setSession("isBackGround", "false", this);

		// Assigns the static cursor that syncLocal later advances; the first row is handled here
		// and every later row by syncLocal.
		cursor = db.getProductByCategoryName("notuploaded");
		if (cursor.moveToFirst()) {

            // Copies the row into static Constants fields, which addProduct reads to build its
            // request.
            Constants.ProductName = cursor.getString(cursor.getColumnIndex("product_name"));
			Constants.CategoryName = cursor.getString(cursor.getColumnIndex("category_name"));
			Constants.BrandName = cursor.getString(cursor.getColumnIndex("brand_name"));
			Constants.PurchasedFrom = cursor.getString(cursor.getColumnIndex("purchased_from"));
			Constants.PurchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
			Constants.ExpiryDate = cursor.getString(cursor.getColumnIndex("expiry_date"));
			Constants.ServiceType = cursor.getString(cursor.getColumnIndex("service_type"));
			Constants.Duration = cursor.getString(cursor.getColumnIndex("duration"));
			Constants.WarrantyMonth = cursor.getString(cursor.getColumnIndex("warranty_month"));
			Constants.Updated = cursor.getString(cursor.getColumnIndex("updated"));
			Constants.Product_id_local = cursor.getString(cursor.getColumnIndex("prod_id"));

			Cursor documentCursor = db.getDocumentNotUploaded(Constants.Product_id_local);
			// Only FileName is cleared: DocumentType and New_Doc_ID change only when the product
			// has a pending document, so with none they keep earlier values while addProduct sends
			// an empty FileName.
			Constants.FileName = "";
			Log.v("first doc name", "out side ");
			if (documentCursor.moveToFirst()) {
				Log.v("first doc name", "in doc name is " + documentCursor.getString(1));

				// Column 0 feeds New_Doc_ID, column 1 the file name and column 2 the type; only
				// the first pending document travels with the product.
				Constants.FileName = documentCursor.getString(1);
				Constants.DocumentType = documentCursor.getString(2);
				Constants.New_Doc_ID = documentCursor.getString(0);

			}
			addProduct();
		} else {
			// No product is pending, so each waiting document is posted on its own against its
			// product's server id. This local cursor hides the static field, which still holds the
			// empty product cursor.
			Cursor cursor = db.getDocumentsNotUploaded();

			if (cursor.moveToFirst()) {

                do {
                    String filename = cursor.getString(1);
                    String documentType = cursor.getString(2);
                    String new_doc_id = cursor.getString(0);
                    String doc_prod_id = cursor.getString(5);
                    // Column 5 is the document's local product id, which is turned into the server
                    // product id that AddDocument needs.
                    String prod_id_server = db.getServerProductId(doc_prod_id);

                    Log.v("filename", filename);
                    Log.v("documentType", documentType);
                    Log.v("new_doc_id", new_doc_id);
                    Log.v("doc_prod_id", doc_prod_id);
                    Log.v("prod_id_server", prod_id_server);
                    Log.v("doc_id_server", cursor.getString(6));
    				addDocuments(filename, documentType, prod_id_server, new_doc_id);

                } while (cursor.moveToNext());
                // Cleared once the loop has issued every post, which is before any reply arrives,
                // because the posts run asynchronously.
                Methods.setSession("syncing", "false", this);
            }
			else
            {
                Methods.setSession("syncing", "false", this);
            }

        }
	}

	/**
	 * This will add product details to server
	 */
	private void addProduct() {
		// Checked again because addProduct is also reached from syncLocal inside a reply handler,
		// well after the check in onStart.
		if (Methods.isNetworkAvailable(this)) {

			File imgFile = new File(Environment.getExternalStorageDirectory() + "/.CHAMBU", Constants.FileName);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // No image (no pending document, or a file that is missing or no picture) is sent
                // as an empty one.
                imageBytes = new byte[0];

                try {
                    if (imgFile.exists()) {

                        bitmap = BitmapFactory.decodeStream(new FileInputStream(
                                imgFile), null, null);

                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        }
                        imageBytes = baos.toByteArray();
                        Log.v("byteArray", imageBytes.toString());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

				// Credentials come from the "email" and "password" preferences and are set on the
				// client before every post.
				ChambuRestClient.setAuth(
						Methods.getValue("email", LocalToServerServices.this),
						Methods.getValue("password", LocalToServerServices.this));
				RequestParams params = new RequestParams();

				// Base64.DEFAULT breaks the encoded text into lines with newline characters.
				String base64String = Base64.encodeToString(imageBytes,
						Base64.DEFAULT);

				// Drops the extension, so "bill.2.jpg" becomes "bill.2". A non-empty name must
				// contain a dot, because lastIndexOf returns -1 otherwise and substring throws.
				String fileName = Constants.FileName.isEmpty() ? "" : Constants.FileName.substring(0, Constants.FileName.lastIndexOf("."));

				params.put("Image50x50", base64String);
				params.put("FileName", fileName);
				params.put("DocumentType", Constants.DocumentType);
				params.put("ProductName", Constants.ProductName);
				params.put("CategoryName", Constants.CategoryName);
				params.put("BrandName", Constants.BrandName);
				params.put("PurchaseFrom", Constants.PurchasedFrom);
				params.put("PurchaseDate", Constants.PurchaseDate);
				params.put("ExpiryDate", Constants.ExpiryDate);
				params.put("ServiceType", Constants.ServiceType);
				params.put("Updated", Constants.Updated);
				params.put("Duration", Constants.Duration);
				params.put("WarrantyMonth", Constants.WarrantyMonth);

                // Set just before the post so the flag stays true while the request is out; each
                // error branch below sets it back to false.
                Methods.setSession("syncing", "true", this);

                ChambuRestClient.post("AddProduct", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        Log.v("response", response);
                        // The reply is a quoted, dash-separated string: "true-15-42" with its
                        // quotes stripped splits into true, 15 and 42, which gives server product
                        // id 15 and server id 42 for the document sent along.
                        response = response.replace("\"", "");
                        String[] aSplit = response.split("-");
                        // With a one-part reply, ProductID keeps whatever value an earlier upload
                        // left.
                        if (aSplit.length > 1) {
                            Constants.ProductID = aSplit[1].toString();
                        }

                        // Only the literal "true" counts as success; any other first part clears
                        // "syncing" and shows an error.
                        if (aSplit[0].toString().equals("true")) {
                            db.UpdateProduct_Id(Constants.Product_id_local, Constants.ProductID);
                            // The third part is read without a length check, so a success reply
                            // must carry at least three parts.
                            db.UpdateDocument_Id(Constants.New_Doc_ID,
                                    aSplit[2].toString());

                            // Any documents of this product that the query still lists are posted
                            // with the new server id, and their replies move on to the next
                            // product. With none left, the next product starts right here.
                            Cursor cur = db
                                    .getDocumentNotUploaded(Constants.Product_id_local);
                            if (cur.moveToFirst()) {
                                do {
                                    String filename = cur.getString(1);
                                    String documentType = cur.getString(2);
                                    String new_doc_id = cur.getString(0);
                                    addDocuments(filename, documentType,
                                            Constants.ProductID, new_doc_id);

                                } while (cur.moveToNext());
                            } else {
                                syncLocal(cursor);
                            }

                            // Runs as soon as the document posts are issued, not after they
                            // finish.
                            showNotification();
                            Methods.setSession("isBackGround", "true", LocalToServerServices.this);

                        } else {
                            Methods.setSession("syncing", "false", LocalToServerServices.this);
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        }
                    }

                    // A failed post clears "syncing" but never calls syncLocal, so the remaining
                    // products wait for the next start.
                    public void onFailure(Throwable error) {
                        Log.d("error", error.toString());
                        Methods.setSession("syncing", "false", LocalToServerServices.this);
                    }
                });
        }
        else {
            Toast.makeText(getApplicationContext(),getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

	/**
	 * This will add document to server
	 * 
	 * @param filename
	 *            <String> local file name
	 * @param doc_type
	 *            <String> document type
	 * @param prod_id
	 *            <String> product id from server
	 * @param new_doc_id
	 *            <String> document id stored in local database
	 */
	@SuppressLint("SimpleDateFormat")
	private void addDocuments(final String filename ,String doc_type,
			String prod_id, final String new_doc_id) {
		
		// Captured at call time so that the reply checks the product that was current when the
		// post went out, even if the Constants fields have moved on since.
		final String localId = Constants.Product_id_local;
		Methods.setSession("isBackGround", "false", this);
		Bitmap bitmap;
		String encodedImage;
		File imgFile = new File(Environment.getExternalStorageDirectory()
				+ "/.CHAMBU", filename);

		{

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeFile(CustomUtils.getFullImagePath(
					filename).getPath(), options);

			// A file that cannot be decoded gives a null bitmap and is sent as an empty ImageData.
			encodedImage = bitmap == null ? "" : CustomUtils.bitmapToBase64(bitmap);

			final String updated;
			// Timestamp for Updated, taken from the device clock in the default time zone, day
			// first and on a 24-hour clock.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			Date dt = new Date();

			updated = sdf.format(dt);

			ChambuRestClient.setAuth(
					Methods.getValue("email", LocalToServerServices.this),
					Methods.getValue("password", LocalToServerServices.this));
			RequestParams params = new RequestParams();
			// Same dot rule as in addProduct: the name is cut at its last dot, and a name without
			// a dot throws.
			String fileName = filename.substring(0, filename.lastIndexOf("."));
			params.put("ImageData", encodedImage);
			params.put("FileName", fileName);
			params.put("ProductId", prod_id);
			params.put("Type", doc_type);
			params.put("Updated", updated);

			ChambuRestClient.post("AddDocument", params,
					new AsyncHttpResponseHandler() {

						public void onSuccess(String response) {
							Log.v("response", response);
							response = response.replace("\"", "");
							// The server answers "0" to reject a document; any other reply, quotes
							// stripped, is taken as the document's server id and stored against
							// the local document id.
							if (response.toString().equals("0")) {
								Methods.setSession("syncing", "false", LocalToServerServices.this);
								Toast.makeText(getApplicationContext(),
										getString(R.string.error_in_product_saving), Toast.LENGTH_LONG).show();
							} else {

                                Log.v("response- local db doci", response);

                                db.UpdateDocument_Id(new_doc_id, response);
                                // The product cursor moves on once, after the product's last
                                // pending document is up.
                                Cursor pending = db.getDocumentNotUploaded(localId);
                                if (!pending.moveToFirst()) {
                                    syncLocal(cursor);
                                }
                                pending.close();
							}

                            Methods.setSession("isBackGround", "true", LocalToServerServices.this);

						}

						// A failure ends the chain, since nothing advances the product cursor.
						public void onFailure(Throwable error) {
							Log.d("error", error.toString());
							Methods.setSession("syncing", "false", LocalToServerServices.this);
						}

					});

		}
	}

	private void syncLocal(Cursor cursor1) {

		// Advances the shared product cursor by one row; when there is no further row, the run is
		// over and "syncing" is cleared.
		if (cursor1.moveToNext()) {

				// Same copy as in syncLocaltoServer; both must read the same columns, or
				// addProduct sends mixed data.
				Constants.ProductName = cursor1.getString(cursor1.getColumnIndex("product_name"));
				Constants.CategoryName = cursor1.getString(cursor1.getColumnIndex("category_name"));
				Constants.BrandName = cursor1.getString(cursor1.getColumnIndex("brand_name"));
				Constants.PurchasedFrom = cursor1.getString(cursor1.getColumnIndex("purchased_from"));
				Constants.PurchaseDate = cursor1.getString(cursor1.getColumnIndex("purchase_date"));
				Constants.ExpiryDate = cursor1.getString(cursor1.getColumnIndex("expiry_date"));
				Constants.ServiceType = cursor1.getString(cursor1.getColumnIndex("service_type"));
				Constants.Duration = cursor1.getString(cursor1.getColumnIndex("duration"));
				Constants.WarrantyMonth = cursor1.getString(cursor1.getColumnIndex("warranty_month"));
				Constants.Updated = cursor1.getString(cursor1.getColumnIndex("updated"));
				Constants.Product_id_local = cursor1.getString(cursor1.getColumnIndex("prod_id"));
				
				Cursor documentCursor = db.getDocumentNotUploaded(Constants.Product_id_local);
				Constants.FileName = "";
				if (documentCursor.moveToFirst()) {
					Constants.FileName = documentCursor.getString(1);
						Constants.DocumentType = documentCursor.getString(2);
						Constants.New_Doc_ID = documentCursor.getString(0);

				}
				addProduct();

		} else {
            Methods.setSession("syncing", "false", this);
			Log.v("synclcoal", "no product for upload");
		}
	}

}
