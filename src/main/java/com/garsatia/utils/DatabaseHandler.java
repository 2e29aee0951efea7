/*
 * Keeps a local SQLite store of products with their document files, lookup lists of categories,
 * brands and retailers, and trips with their expenses and expense documents. Each public method
 * opens the database through the helper, runs one statement or query, and closes the handle in the
 * usual path. Cursor queries hand back an open Cursor, normally moved to its first row.
 * Single-value lookups return an empty string when no row matches. Rows written for a user carry
 * Constants.Email as their login id and many reads filter on it, while local ids are paired with
 * server ids, where 0 marks a row not yet uploaded.
 */
package com.garsatia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garsatia.R;

import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 5;
    // Database Name
    private static final String DATABASE_NAME = "chambuDB";
    // Products table name
    private static final String TABLE_PRODUCTS = "products";
    // Document table name
    private static final String TABLE_DOCUMENTS = "documents";
    // Categories table name
    private static final String TABLE_CATEGORIES = "categories";
    // Brands table name
    private static final String TABLE_BRANDS = "brands";
    // Retailers table name
    private static final String TABLE_RETAILERS = "retailers";

    // Products Table Columns names
    public static final String PROD_ID = "prod_id";
    /**
     * Server-side id of the product. Rows still waiting for upload hold 0, which is what the
     * notuploaded filters test for. UpdateProduct_Id replaces it once the server has assigned an
     * id.
     */
    public static final String PROD_ID_SERVER = "prod_id_server";
    public static final String PRODUCT_NAME = "product_name";
    public static final String CATEGORY_NAME = "category_name";
    public static final String BRAND_NAME = "brand_name";
    public static final String NOTES = "notes";
    public static final String PURCHASED_FROM = "purchased_from";
    public static final String PURCHASE_DATE = "purchase_date";
    public static final String EXPIRY_DATE = "expiry_date";
    public static final String SERVICE_TYPE = "service_type";
    public static final String DURATION = "duration";
    public static final String WARRANTY_MONTH = "warranty_month";
    /**
     * Deletion is a text flag rather than a removed row. Listing queries keep only rows equal to
     * 'False', so a row whose flag is NULL is hidden from them as well.
     */
    public static final String IS_DELETED = "is_deleted";
    public static final String CREATED = "created";
    public static final String UPDATED = "updated";
    /**
     * Written from Constants.Email on every product insert and update. The trip table uses the
     * same column text, which lets getTripByCategoryName spell login_id literally.
     */
    public static final String LOGIN_ID = "login_id";
    /**
     * The value 'R' splits products into two groups: the Receipts query keeps prod_type = 'R' and
     * the Warranty query keeps everything else. Upgrade step 5 sets the other existing rows to
     * 'W'.
     */
    public static final String PROD_TYPE = "prod_type";
    public static final String PROD_AMOUNT = "prod_amount";
    public static final String PROD_CURRENCY_CODE = "prod_currency_code";

    // Document Table Columns names
    private static final String DOC_ID = "doc_id";
    private static final String DOC_ID_SERVER = "doc_id_server";
    private static final String FILE_NAME = "file_name";
    private static final String DOCUMENT_TYPE = "document_type";
    private static final String DOC_PROD_ID = "doc_prod_id";
    private static final String DOC_CREATED = "doc_created";
    private static final String DOC_UPDATED = "doc_updated";

    // Categories Table Columns names
    public static final String CAT_ID = "cat_id";
    /**
     * The stored column is cate_name, not cat_name or category_name, so raw SQL on the categories
     * table has to use this constant.
     */
    public static final String CAT_NAME = "cate_name";
    // Brands Table Columns names
    private static final String BR_ID = "brand_id";
    /**
     * Same text as BRAND_NAME, but here it names the column of the brands table rather than a
     * product column.
     */
    private static final String BR_NAME = "brand_name";
    // Retailers Table Columns names
    private static final String RT_ID = "rt_id";
    private static final String RT_NAME = "rt_name";
    /**
     * Filled from string-array resources by the insertDefault methods. After a call, each array
     * holds the list that call loaded.
     */
    String[] arr_category, arr_brands, arr_retailer,arr_TripCategory;

    /*Trip Start*/
    private static final String TRIP_END_TRIP = "end_tour";
    private static final String TRIP_START_TRIP = "start_tour";
    /**
     * Same column text as LOGIN_ID, so trip rows are tagged and filtered by login exactly like
     * products.
     */
    private static final String TRIP_LOGIN_ID = "login_id";

    private static final String TABLE_TRIP = "trip";
    private static final String TRIP_ID = "id";
    private static final String TRIP_ID_SERVER = "server_id";
    private static final String TRIP_HEADING = "heading";
    private static final String TRIP_SUMMARY = "summary";
    private static final String TRIP_TOTAL = "total";
    /**
     * These equal the product CREATED and UPDATED texts, which is why insertTrip and
     * updateTripFromServer write the trip timestamps through CREATED and UPDATED.
     */
    private static final String TRIP_CREATED = "created";
    private static final String TRIP_UPDATED = "updated";
    private static final String TRIP_IS_DELETED = "is_deleted";

    private static final String TABLE_TRIP_INVOICE = "trip_invoice";
    private static final String TRIP_INV_ID = "id";
    private static final String TRIP_INV_TRIP_NAME = "trip_name";
    private static final String TRIP_INV_CATEGORY_NAME = "category_name";
    private static final String TRIP_INV_DATE = "invoice_date";
    private static final String TRIP_INV_PAYMENT_TYPE = "payment_type";
    private static final String TRIP_INV_AMOUNT = "amount";
    private static final String TRIP_INV_CURRENCY = "currency";
    private static final String TRIP_INV_SUMMARY = "summary";
    private static final String TRIP_INV_CREATED = "created";
    private static final String TRIP_INV_UPDATED = "updated";
    private static final String TRIP_INV_IS_DELETED = "is_deleted";
    private static final String TRIP_INV_ID_SERVER = "server_id";
    private static final String TRIP_INV_ISGST = "is_gst";

    private static final String TABLE_TRIP_DOCUMENT = "trip_document";
    private static final String TRIP_DOCUMENT_ID = "id";
    private static final String TRIP_DOCUMENT_INV_ID = "trip_invoice_id";
    private static final String TRIP_DOCUMENT_FILEPATH = "filepath";
    private static final String TRIP_DOCUMENT_CREATED = "created";
    private static final String TRIP_DOCUMENT_UPDATED = "updated";
    private static final String TRIP_DOCUMENT_ID_SERVER = "trip_doc_server_id";

    private static final String TABLE_TRIP_CATEGORY = "trip_category";
    private static final String TRIP_CATEGORY_ID = "id";
    private static final String TRIP_CATEGORY_NAME = "category_name";
    /**
     * Local id of the trip an expense belongs to. NULL marks an expense with no trip, and
     * getExpense and getExpenseByDate select expenses by that NULL.
     */
    private static final String TRIP_INV_TRIP_ID = "trip_id";
    /**
     * The invoice table has its own login column text, unlike products and trips, so invoice
     * queries must use this constant.
     */
    private static final String TRIP_INV_LOGIN_ID = "trip_inv_login_id";
    /*Trip End*/

    public static final String DATABASE_ALTER_TABLE_PRODUCTS = "ALTER TABLE " + TABLE_PRODUCTS
            + " ADD COLUMN " + NOTES + " TEXT ;";

    /**
     * Each ALTER adds one column that onCreate already defines. These statements therefore run
     * only from onUpgrade on a database made at an older version; running one on a fresh database
     * would fail on a duplicate column.
     */
    public static final String DATABASE_ALTER_TABLE_PRODUCTS_RECEIPTS_PROD_TYPE = "ALTER TABLE " + TABLE_PRODUCTS
            + " ADD COLUMN " + PROD_TYPE + " TEXT ;";

    public static final String DATABASE_ALTER_TABLE_PRODUCTS_RECEIPTS_PROD_AMOUNT = "ALTER TABLE " + TABLE_PRODUCTS
            + " ADD COLUMN " + PROD_AMOUNT + " TEXT ;";

    public static final String DATABASE_ALTER_TABLE_PRODUCTS_RECEIPTS_PROD_CURRENCY_CODE = "ALTER TABLE " + TABLE_PRODUCTS
            + " ADD COLUMN " + PROD_CURRENCY_CODE + " TEXT ;";

    /**
     * Kept only for onUpgrade, whose version 5 step passes it to CustomUtils.logout.
     */
    Context context;

    /**
     * The superclass only records the name and version here. onCreate or onUpgrade runs later, on
     * the first getWritableDatabase or getReadableDatabase call, once the file's stored version
     * has been compared with DATABASE_VERSION.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

    }

    /**
     * Runs only when the database file does not exist yet, building every table at the current
     * schema. The first five tables use INTEGER PRIMARY KEY, so SQLite picks the id on insert. The
     * trip tables add AUTOINCREMENT, so ids of deleted trip rows are never handed out again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column list already includes notes, prod_type, prod_amount and prod_currency_code,
        // which the upgrade steps add to older files. A new column must go both here and into a
        // new onUpgrade case, or fresh and upgraded installs will differ.
        String CREATE_PRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCTS + "("
                + PROD_ID + " INTEGER PRIMARY KEY," + PRODUCT_NAME + " TEXT,"
                + CATEGORY_NAME + " TEXT," + BRAND_NAME + " TEXT," + NOTES + " TEXT,"
                + PURCHASED_FROM + " TEXT,"
                + PURCHASE_DATE + " TEXT," + EXPIRY_DATE + " TEXT,"
                + SERVICE_TYPE + " TEXT,"
                + DURATION + " TEXT," + WARRANTY_MONTH + " TEXT,"
                + CREATED + " TEXT,"
                + UPDATED + " TEXT," + IS_DELETED + " TEXT,"
                + PROD_ID_SERVER + " INTEGER," + LOGIN_ID + " TEXT,"
                + PROD_TYPE + " TEXT," + PROD_AMOUNT + " TEXT,"
                + PROD_CURRENCY_CODE + " TEXT" + ")";

        db.execSQL(CREATE_PRODUCT_TABLE);

        String CREATE_DOCUMENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DOCUMENTS + "("
                + DOC_ID + " INTEGER PRIMARY KEY," + FILE_NAME + " TEXT,"
                + DOCUMENT_TYPE + " TEXT," + DOC_UPDATED + " TEXT,"
                + DOC_CREATED + " TEXT,"
                + DOC_PROD_ID + " TEXT," + DOC_ID_SERVER + " INTEGER" + ")";
        // doc_prod_id is TEXT holding the local product id. Queries that compare it with an
        // unquoted number still match because SQLite applies the column's text affinity to the
        // literal.
        db.execSQL(CREATE_DOCUMENT_TABLE);

        String CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORIES + "("
                + CAT_ID + " INTEGER PRIMARY KEY," + CAT_NAME + " TEXT" + ")";
        db.execSQL(CREATE_CATEGORY_TABLE);

        String CREATE_BRAND_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BRANDS + "("
                + BR_ID + " INTEGER PRIMARY KEY," + BR_NAME + " TEXT" + ")";
        db.execSQL(CREATE_BRAND_TABLE);

        String CREATE_RETAILER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RETAILERS + "("
                + RT_ID + " INTEGER PRIMARY KEY," + RT_NAME + " TEXT" + ")";
        db.execSQL(CREATE_RETAILER_TABLE);

        /*Trip Tables Start*/
        String CREATE_TRIP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TRIP + "("
                + TRIP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + TRIP_HEADING + " TEXT,"
                + TRIP_SUMMARY + " TEXT," + TRIP_START_TRIP + " TEXT,"
                + TRIP_END_TRIP + " TEXT," + TRIP_TOTAL + " INTEGER,"
                + TRIP_CREATED + " TEXT," + TRIP_UPDATED + " TEXT,"
                + TRIP_IS_DELETED + " TEXT," + TRIP_ID_SERVER + " INTEGER,"
                + TRIP_LOGIN_ID + " TEXT" + ")";
        db.execSQL(CREATE_TRIP_TABLE);
        Log.v("db TRIP", "created (C)");

        // The column order here fixes the positions that getTripExpense and getExpense read: 0 id,
        // 1 trip_name, 2 amount, 3 currency, 4 category_name, 5 invoice_date, 6 payment_type, 10
        // server_id, 11 summary, 12 is_gst. Inserting or reordering columns would shift those
        // reads.
        String CREATE_TRIP_INVOICE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TRIP_INVOICE + "("
                + TRIP_INV_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + TRIP_INV_TRIP_NAME + " TEXT,"
                + TRIP_INV_AMOUNT + " INTEGER," + TRIP_INV_CURRENCY + " TEXT,"
                + TRIP_INV_CATEGORY_NAME + " TEXT," + TRIP_INV_DATE + " TEXT,"
                + TRIP_INV_PAYMENT_TYPE + " TEXT," + TRIP_INV_CREATED + " TEXT,"
                + TRIP_INV_UPDATED + " TEXT," + TRIP_INV_IS_DELETED + " TEXT,"
                + TRIP_INV_ID_SERVER + " INTEGER," + TRIP_INV_SUMMARY + " TEXT,"
                + TRIP_INV_ISGST + " TEXT," + TRIP_INV_TRIP_ID + " INTEGER,"
                + TRIP_INV_LOGIN_ID + " TEXT" + ")";
        db.execSQL(CREATE_TRIP_INVOICE_TABLE);
        Log.v("db INVOICE", "created (C)");

        // trip_invoice_id links a document to the local id of its expense. No foreign key ties the
        // two, so the delete methods have to clear each table separately.
        String CREATE_TRIP_DOCUMENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TRIP_DOCUMENT + "("
                + TRIP_DOCUMENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + TRIP_DOCUMENT_INV_ID + " INTEGER,"
                + TRIP_DOCUMENT_FILEPATH + " TEXT," + TRIP_DOCUMENT_CREATED + " TEXT,"
                + TRIP_DOCUMENT_UPDATED + " TEXT," + TRIP_DOCUMENT_ID_SERVER + " INTEGER" + ")";
        db.execSQL(CREATE_TRIP_DOCUMENT_TABLE);
        Log.v("db DOCUMENT", "created (C)");

        String CREATE_TRIP_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TRIP_CATEGORY + "("
                + TRIP_CATEGORY_ID + " INTEGER PRIMARY KEY," + TRIP_CATEGORY_NAME + " TEXT" + ")";
        db.execSQL(CREATE_TRIP_CATEGORY_TABLE);
        Log.v("db CATEGORY", "created (C)");
        /*Trip Tables End*/
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies one step per version, from oldVersion + 1 up to newVersion, so a jump runs every
        // step in between. From 2 to 5, cases 3, 4 and 5 run in order; from 4 to 5, only case 5
        // runs. A version with no case, such as 2, changes nothing.
        int version = oldVersion + 1;
        while (version <= newVersion) {
            switch (version) {
                case 3:
                    // Version 3 adds the notes column to products.
                    db.execSQL(DATABASE_ALTER_TABLE_PRODUCTS);
                    break;
                case 4:
                    // Version 4 adds the amount, type and currency columns. Existing rows get NULL
                    // in all three until step 5 fills them.
                    db.execSQL(DATABASE_ALTER_TABLE_PRODUCTS_RECEIPTS_PROD_AMOUNT);
                    db.execSQL(DATABASE_ALTER_TABLE_PRODUCTS_RECEIPTS_PROD_TYPE);
                    db.execSQL(DATABASE_ALTER_TABLE_PRODUCTS_RECEIPTS_PROD_CURRENCY_CODE);
                    break;
                case 5:
                    // Gives every existing product not typed 'R' the amount 0.00, the currency AUD
                    // and the type W. The IS NULL test is needed because prod_type != 'R' is NULL
                    // rather than true when the type is NULL. Without it, every row left NULL by
                    // step 4 would be skipped.
                    ContentValues values = new ContentValues();
                    values.put(PROD_AMOUNT, "0.00");
                    values.put(PROD_CURRENCY_CODE, "AUD");
                    values.put(PROD_TYPE, "W");
                    db.update(TABLE_PRODUCTS, values, PROD_TYPE + " IS NULL OR " + PROD_TYPE + " !='R'", null);
                    // Runs after the data change, with the context kept by the constructor, during
                    // the same upgrade pass.
                    CustomUtils.logout(context);
                    break;
            }
            version++;
        }

    }


    /*Insert default categories*/
    public void insertDefaultCategory(Context context) {
        // Inserts one row per entry of the category_array resource and checks for nothing, so a
        // second call adds every name again under new ids.
        SQLiteDatabase db = this.getWritableDatabase();
        arr_category = context.getResources().getStringArray(R.array.category_array);
        for (int i = 0; i < arr_category.length; i++) {
            db.execSQL(
                    "INSERT INTO " + TABLE_CATEGORIES + " (" + CAT_NAME + ") VALUES('" + arr_category[i] + "')"
            );
        }
        db.close();
    }

    public void insertDefaultBrands(Context context) {
        // Same pattern as insertDefaultCategory: one brand row per entry of brands_array, with no
        // duplicate check.
        SQLiteDatabase db = this.getWritableDatabase();
        arr_brands = context.getResources().getStringArray(R.array.brands_array);
        for (int i = 0; i < arr_brands.length; i++) {
            db.execSQL(
                    "INSERT INTO " + TABLE_BRANDS + " (" + BR_NAME + ") VALUES('" + arr_brands[i] + "')"
            );
        }
        db.close();
    }

    public void insertDefaultRetailers(Context context) {
        // Same pattern again, for retailer_array. Calling it twice doubles the list.
        SQLiteDatabase db = this.getWritableDatabase();
        arr_retailer = context.getResources().getStringArray(R.array.retailer_array);
        for (int i = 0; i < arr_retailer.length; i++) {
            db.execSQL(
                    "INSERT INTO " + TABLE_RETAILERS + " (" + RT_NAME + ") VALUES('" + arr_retailer[i] + "')"
            );
        }
        db.close();
    }

    /*Add Product*/
    public long insertProduct(HashMap<String, String> prod) {
        // Copies each field from the map by column name. HashMap.get gives null for an absent key,
        // and ContentValues then stores NULL in that column. prod_id is left out so SQLite assigns
        // it. The method returns that new row id, or -1 if the insert fails.
        SQLiteDatabase db = this.getWritableDatabase();
        long success = 0;
        ContentValues values = new ContentValues();
        values.put(PRODUCT_NAME, prod.get(PRODUCT_NAME));
        values.put(CATEGORY_NAME, prod.get(CATEGORY_NAME));
        values.put(BRAND_NAME, prod.get(BRAND_NAME));
        values.put(NOTES, prod.get(NOTES));
        values.put(PURCHASED_FROM, prod.get(PURCHASED_FROM));
        values.put(PURCHASE_DATE, prod.get(PURCHASE_DATE));
        values.put(EXPIRY_DATE, prod.get(EXPIRY_DATE));
        values.put(SERVICE_TYPE, prod.get(SERVICE_TYPE));
        values.put(DURATION, prod.get(DURATION));
        values.put(WARRANTY_MONTH, prod.get(WARRANTY_MONTH));
        values.put(CREATED, prod.get(CREATED));
        values.put(UPDATED, prod.get(UPDATED));
        // The deleted flag is read from the key isdeleted, not from the column text is_deleted
        // that the other fields use. A map carrying only is_deleted leaves the flag NULL, and
        // listing queries then hide the row.
        values.put(IS_DELETED, prod.get("isdeleted"));
        values.put(PROD_TYPE, prod.get(PROD_TYPE));
        values.put(PROD_AMOUNT, prod.get(PROD_AMOUNT));
        values.put(PROD_CURRENCY_CODE, prod.get(PROD_CURRENCY_CODE));
        values.put(PROD_ID_SERVER, prod.get(PROD_ID_SERVER));
        values.put(LOGIN_ID, Constants.Email);
        // insert row
        success = db.insert(TABLE_PRODUCTS, null, values);
        db.close(); // Closing database connection
        return success;
    }

    /*Update Product*/
    public void updateProduct(HashMap<String, String> prod, String id) {
        // Rewrites the product whose local id is id. created, is_deleted and prod_id_server are
        // not in the values and keep what is stored. Any other field missing from the map is set
        // to NULL, and the login column is reset to the current Constants.Email.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PRODUCT_NAME, prod.get(PRODUCT_NAME));
        values.put(NOTES, prod.get(NOTES));
        values.put(CATEGORY_NAME, prod.get(CATEGORY_NAME));
        values.put(BRAND_NAME, prod.get(BRAND_NAME));
        values.put(PURCHASED_FROM, prod.get(PURCHASED_FROM));
        values.put(PURCHASE_DATE, prod.get(PURCHASE_DATE));
        values.put(EXPIRY_DATE, prod.get(EXPIRY_DATE));
        values.put(SERVICE_TYPE, prod.get(SERVICE_TYPE));
        values.put(DURATION, prod.get(DURATION));
        values.put(WARRANTY_MONTH, prod.get(WARRANTY_MONTH));
        values.put(UPDATED, prod.get(UPDATED));
        values.put(PROD_TYPE, prod.get(PROD_TYPE));
        values.put(PROD_AMOUNT, prod.get(PROD_AMOUNT));
        values.put(PROD_CURRENCY_CODE, prod.get(PROD_CURRENCY_CODE));
        values.put(LOGIN_ID, Constants.Email);

        // updating row
        db.update(TABLE_PRODUCTS, values, PROD_ID + "='" + id + "'", null);
        db.close(); // Closing database connection
    }

    /**
     * Like updateProduct, but it finds the row by prod_id_server instead of the local id. It also
     * writes the deleted flag from the isdeleted key, so the map's flag replaces the stored one.
     * created and prod_id_server stay unchanged.
     */
    public void updateProductFromServer(HashMap<String, String> prod, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PRODUCT_NAME, prod.get(PRODUCT_NAME));
        values.put(NOTES, prod.get(NOTES));
        values.put(CATEGORY_NAME, prod.get(CATEGORY_NAME));
        values.put(BRAND_NAME, prod.get(BRAND_NAME));
        values.put(PURCHASED_FROM, prod.get(PURCHASED_FROM));
        values.put(PURCHASE_DATE, prod.get(PURCHASE_DATE));
        values.put(EXPIRY_DATE, prod.get(EXPIRY_DATE));
        values.put(SERVICE_TYPE, prod.get(SERVICE_TYPE));
        values.put(DURATION, prod.get(DURATION));
        values.put(WARRANTY_MONTH, prod.get(WARRANTY_MONTH));
        values.put(UPDATED, prod.get(UPDATED));
        values.put(IS_DELETED, prod.get("isdeleted"));
        values.put(PROD_TYPE, prod.get(PROD_TYPE));
        values.put(PROD_AMOUNT, prod.get(PROD_AMOUNT));
        values.put(PROD_CURRENCY_CODE, prod.get(PROD_CURRENCY_CODE));
        values.put(LOGIN_ID, Constants.Email);

        // updating row
        db.update(TABLE_PRODUCTS, values, PROD_ID_SERVER + "='" + id + "'", null);
        db.close(); // Closing database connection
    }

    /**
     * Stores the server id for the local product id. Once it is no longer 0, the row drops out of
     * the notuploaded listings.
     */
    public void UpdateProduct_Id(String id, String id_server) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PROD_ID_SERVER, id_server);
        // updating row
        db.update(TABLE_PRODUCTS, values, PROD_ID + "='" + id + "'", null);
        db.close(); // Closing database connection
    }

    /**
     * The row stays and only its flag changes, which hides it from the listing queries that
     * require 'False'. getProduct, isProdExist and the id lookups do not test the flag and still
     * find it.
     */
    public void DeleteProduct(String id, String id_server) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IS_DELETED, "True");
        // updating row
        db.update(TABLE_PRODUCTS, values, PROD_ID + "='" + id + "'", null);
        db.close(); // Closing database connection
    }

    /**
     * Returns a map keyed by column name for the product with that local id under the current
     * login. prod_id is the primary key, so the loop runs at most once. An empty map means no such
     * product for this login. is_deleted, prod_id_server and login_id are not copied into the map.
     */
    public HashMap<String, String> getProduct(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        HashMap<String, String> product = new HashMap<>();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS + " where " + PROD_ID + "='" + id + "' and " + LOGIN_ID + "='" + Constants.Email + "'", null);


        if (cursor.moveToFirst()) {
            do {
                product.put(PROD_ID, cursor.getString(cursor.getColumnIndex(PROD_ID)));
                product.put(PRODUCT_NAME, cursor.getString(cursor.getColumnIndex(PRODUCT_NAME)));
                product.put(CATEGORY_NAME, cursor.getString(cursor.getColumnIndex(CATEGORY_NAME)));
                product.put(BRAND_NAME, cursor.getString(cursor.getColumnIndex(BRAND_NAME)));
                product.put(NOTES, cursor.getString(cursor.getColumnIndex(NOTES)));
                product.put(PURCHASED_FROM, cursor.getString(cursor.getColumnIndex(PURCHASED_FROM)));
                product.put(PURCHASE_DATE, cursor.getString(cursor.getColumnIndex(PURCHASE_DATE)));
                product.put(EXPIRY_DATE, cursor.getString(cursor.getColumnIndex(EXPIRY_DATE)));
                product.put(SERVICE_TYPE, cursor.getString(cursor.getColumnIndex(SERVICE_TYPE)));
                product.put(DURATION, cursor.getString(cursor.getColumnIndex(DURATION)));
                product.put(WARRANTY_MONTH, cursor.getString(cursor.getColumnIndex(WARRANTY_MONTH)));
                product.put(CREATED, cursor.getString(cursor.getColumnIndex(CREATED)));
                product.put(UPDATED, cursor.getString(cursor.getColumnIndex(UPDATED)));
                product.put(PROD_TYPE, cursor.getString(cursor.getColumnIndex(PROD_TYPE)));
                product.put(PROD_AMOUNT, cursor.getString(cursor.getColumnIndex(PROD_AMOUNT)));
                product.put(PROD_CURRENCY_CODE, cursor.getString(cursor.getColumnIndex(PROD_CURRENCY_CODE)));

            } while (cursor.moveToNext());
        }

        db.close();
        return product;
    }

    /**
     * name picks the filter, compared without regard to case. all gives every undeleted product of
     * the login. notuploaded gives only those with prod_id_server '0', which the INTEGER column's
     * affinity turns into 0 before comparing. Any other value is bound as an argument and matched
     * exactly against category_name. All three leave out prod_type 'R', and also NULL types, since
     * != 'R' is not true for NULL.
     */
    public Cursor getProductByCategoryNameWarranty(String name) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery;
        String[] selectionArgs = null;

        if (name.equalsIgnoreCase("all")) {
            Log.v("Contant email id", Constants.Email);
            selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " where " + LOGIN_ID + "='" + Constants.Email + "' and is_deleted='False' and " + PROD_TYPE + "!='R'";
        } else if (name.equalsIgnoreCase("notuploaded")) {
            selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " where " + LOGIN_ID + "='" + Constants.Email + "' and prod_id_server='0'" + " and is_deleted='False' and " + PROD_TYPE + "!='R'";
        } else {
            selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " where category_name=? and " + LOGIN_ID + "='" + Constants.Email + "' and is_deleted='False' and " + PROD_TYPE + "!='R'";
            selectionArgs = new String[]{name};
        }

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        // The cursor is moved to its first row before return. On an empty result moveToFirst
        // returns false, so callers need getCount or their own move result before reading. The
        // cursor is not closed here, which leaves closing it to the caller.
        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * Same three filters as the Warranty query but with no prod_type test, so products of both
     * groups are listed together.
     */
    public Cursor getProductByCategoryName(String name) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery;
        String[] selectionArgs = null;

        if (name.equalsIgnoreCase("all")) {
            Log.v("Contant email id", Constants.Email);
            selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " where " + LOGIN_ID + "='" + Constants.Email + "' and is_deleted='False'";
        } else if (name.equalsIgnoreCase("notuploaded")) {
            selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " where " + LOGIN_ID + "='" + Constants.Email + "' and prod_id_server='0'" + " and is_deleted='False'";
        } else {
            selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " where category_name=? and " + LOGIN_ID + "='" + Constants.Email + "' and is_deleted='False'";
            selectionArgs = new String[]{name};
        }

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * Same three filters, keeping only products with prod_type 'R', the group the Warranty query
     * leaves out.
     */
    public Cursor getProductByCategoryNameReceipts(String name) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery;
        String[] selectionArgs = null;

        if (name.equalsIgnoreCase("all")) {
            Log.v("Contant email id", Constants.Email);
            selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " where " + LOGIN_ID + "='" + Constants.Email + "' and is_deleted='False' and " + PROD_TYPE + "='R'";
        } else if (name.equalsIgnoreCase("notuploaded")) {
            selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " where " + LOGIN_ID + "='" + Constants.Email + "' and prod_id_server='0'" + " and is_deleted='False' and " + PROD_TYPE + "='R'";
        } else {
            selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " where category_name=? and " + LOGIN_ID + "='" + Constants.Email + "' and is_deleted='False' and " + PROD_TYPE + "='R'";
            selectionArgs = new String[]{name};
        }

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * True when any product of the current login carries prodid as its server id, deleted rows
     * included. Passing '0' answers whether any row is still waiting for upload.
     */
    public boolean isProdExist(String prodid) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS + " where " + PROD_ID_SERVER + "='" + prodid + "' and " + LOGIN_ID + "='" + Constants.Email + "'", null);

        if (cursor.getCount() > 0) {
            return true;
        }

        db.close();
        return false;
    }

    /*Get Product - Condition by Updated and prod_id_server*/
    public Cursor getProductByUpdated(String upadted, String id) {
        // Matches rows of the current login whose updated timestamp equals upadted or whose server
        // id equals id, so a row can match on either one alone. getProductByUpdated1 below needs
        // both at once.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " where (" + UPDATED + "='" + upadted + "' or " +
                PROD_ID_SERVER + "='" + id + "') and " + LOGIN_ID + "='" + Constants.Email + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /*Get Product - Condition by Updated and prod_id_server*/
    public Cursor getProductByUpdated1(String upadted, String id) {
        // Requires both values together. A non-empty cursor means a row with that server id
        // already carries exactly that updated timestamp.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " where " + UPDATED + "='" + upadted + "' and " +
                PROD_ID_SERVER + "='" + id + "' and " + LOGIN_ID + "='" + Constants.Email + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * Returns the local prod_id of the first row with that server id, searching every login, or an
     * empty string when none matches. Passing '0' returns some not-yet-uploaded row, whichever
     * comes first.
     */
    public String getLocalProductId(String prod_id_server) {
        String prod_id = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + PROD_ID + " FROM " + TABLE_PRODUCTS + " where " +
                PROD_ID_SERVER + "='" + prod_id_server + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            prod_id = cursor.getString(cursor.getColumnIndex(PROD_ID));
        }
        db.close();
        return prod_id;
    }

    /**
     * Returns the stored server id as text, for example "0" for a row not yet uploaded, or an
     * empty string when the local id is unknown.
     */
    public String getServerProductId(String prod_id) {
        String prod_id_server = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + PROD_ID_SERVER + " FROM " + TABLE_PRODUCTS + " where " +
                PROD_ID + "='" + prod_id + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            prod_id_server = cursor.getString(cursor.getColumnIndex(PROD_ID_SERVER));
        }
        db.close();
        return prod_id_server;
    }

    /*Insert document*/
    public void insertDocument(HashMap<String, String> doc) {
        // doc_created and doc_updated are read from the map's created and updated keys rather than
        // their own column texts. The new row id, or -1 on failure, is not returned but stored as
        // text in Constants.New_Doc_ID. The caller must read it right after this call, before
        // another insert replaces it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FILE_NAME, doc.get(FILE_NAME));
        values.put(DOCUMENT_TYPE, doc.get(DOCUMENT_TYPE));
        values.put(DOC_PROD_ID, doc.get(DOC_PROD_ID));
        values.put(DOC_CREATED, doc.get(CREATED));
        values.put(DOC_UPDATED, doc.get(UPDATED));
        values.put(DOC_ID_SERVER, doc.get(DOC_ID_SERVER));
        Log.e("doc_id_server insert - ", doc.get(DOC_ID_SERVER));
        Constants.New_Doc_ID = String.valueOf(db.insert(TABLE_DOCUMENTS, null, values));

        db.close(); // Closing database connection
    }

    /*Insert document - get from server*/
    public void insertDocumentFromServer(HashMap<String, String> doc, String prod_id) {
        // Adds the document only when no row has the same file_name and a doc_prod_id equal to the
        // prod_id argument. When such a row exists nothing is written and Constants.New_Doc_ID
        // keeps its earlier value. The inserted doc_prod_id comes from the map, not from prod_id,
        // so both must name the same product for the test to find this row next time.
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_DOCUMENTS + " where " +
                FILE_NAME + "='" + doc.get(FILE_NAME) + "' and " + DOC_PROD_ID + "='"
                + prod_id + "'", null);


        if (cursor != null && !cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put(FILE_NAME, doc.get(FILE_NAME));
            values.put(DOCUMENT_TYPE, doc.get(DOCUMENT_TYPE));
            values.put(DOC_PROD_ID, doc.get(DOC_PROD_ID));
            values.put(DOC_CREATED, doc.get(CREATED));
            values.put(DOC_UPDATED, doc.get(UPDATED));
            values.put(DOC_ID_SERVER, doc.get(DOC_ID_SERVER));

            Constants.New_Doc_ID = String.valueOf(db.insert(TABLE_DOCUMENTS, null, values));
        }

        db.close(); // Closing database connection
    }

    /**
     * Records the server id for a local document once it is uploaded. From then on the notuploaded
     * document queries no longer return it.
     */
    public void UpdateDocument_Id(String id, String id_server) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        Log.e("doc_id_server - ", id_server);
        values.put(DOC_ID_SERVER, id_server);
        // updating row
        db.update(TABLE_DOCUMENTS, values, DOC_ID + "='" + id + "'", null);
        db.close(); // Closing database connection
    }

    /*Get Document*/
    public Cursor getDocument(String id) {
        // Returns every document of the product, uploaded or not, with the id compared as quoted
        // text.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_DOCUMENTS + " where " + DOC_PROD_ID + "='" + id + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * id goes into the SQL unquoted and is compared with the TEXT doc_prod_id. SQLite converts the
     * numeric literal through the column's affinity, so 12 matches '12'. Only documents whose
     * server id is still 0 are selected.
     */
    public Cursor getDocumentNotUploaded(String id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_DOCUMENTS + " where " + DOC_PROD_ID + "="
                + id + " and " + DOC_ID_SERVER + "=0";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // walks the cursor to its end; callers receive it in that state
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                } while (cursor.moveToNext());
            } catch (Exception ex) {

            }
        }

        db.close();
        return cursor;

    }

    /**
     * Lists every document, for all products and logins, whose server id is 0, and logs the seven
     * columns of each row. Any exception thrown during that walk ends it and is swallowed. The
     * cursor comes back past its last row or on the row that failed, so callers have to call
     * moveToFirst before reading.
     */
    public Cursor getDocumentsNotUploaded() {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_DOCUMENTS + " where " + DOC_ID_SERVER + "=0";

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    Log.v("doc not uploaded", "------------start-------------");
                    Log.v("0", cursor.getString(0));
                    Log.v("1", cursor.getString(1));
                    Log.v("2", cursor.getString(2));
                    Log.v("3", cursor.getString(3));
                    Log.v("4", cursor.getString(4));
                    Log.v("5", cursor.getString(5));
                    Log.v("6", cursor.getString(6));
                    Log.v("doc not uploaded", "----------end------------");

                } while (cursor.moveToNext());
            } catch (Exception ex) {

            }
        }

        db.close();
        return cursor;

    }

    /**
     * Same selection as getDocumentNotUploaded but with both values quoted. The cursor is left on
     * its first row instead of being walked to the end.
     */
    public Cursor getDocuments(String id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_DOCUMENTS + " where " + DOC_PROD_ID + "='" + id + "' and " + DOC_ID_SERVER + "='0'";

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /*Delete Document*/
    public void deleteDocument(String id) {
        // A hard delete by local id, unlike products, which are only flagged.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DOCUMENTS, DOC_ID + "='" + id + "'", null);
        db.close();
    }

    /**
     * Deletes by server id. Passing 0 would match, and remove, every document not yet uploaded.
     */
    public void deleteDocumentByServerId(String s) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DOCUMENTS, DOC_ID_SERVER + "='" + s + "'", null);
        db.close();

    }

    /**
     * Returns the server id from column 0 of the first match, or an empty string for an unknown
     * local id.
     */
    public String getDocumentServerId(String id) {
        String doc_id_server = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + DOC_ID_SERVER + " FROM " + TABLE_DOCUMENTS + " where " +
                DOC_ID + "='" + id + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            doc_id_server = cursor.getString(0);
        }
        db.close();
        return doc_id_server;
    }

    /**
     * Skips only the empty string; a null category throws on equals before the database is opened.
     * No duplicate test is made here, so isCategoryExist is the check to run first to avoid two
     * rows with one name.
     */
    public void insertNewCategory(String category) {
        if (!category.equals("")) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(
                    "INSERT INTO " + TABLE_CATEGORIES + " (" + CAT_NAME + ") VALUES(?)", new Object[]{category}
            );
            Log.e("Inserted - ", category);
            db.close();
        }
    }

    /**
     * Matches the exact text, case-sensitively under SQLite's default comparison, so Food and food
     * count as different names. The result is logged either way.
     */
    public boolean isCategoryExist(String categoryName) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_CATEGORIES + " WHERE " + CAT_NAME + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(categoryName)});

        if (cursor != null && cursor.getCount() > 0) {
            Log.e("exist - ", categoryName);
            return true;
        }

        db.close();
        Log.e("not exist - ", categoryName);
        return false;

    }

    /*Get Cstegories*/
    public Cursor getCategories() {
        // Returns default and user-added categories together. The query has no ORDER BY, so the
        // order is not guaranteed.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_CATEGORIES;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * Checks for the name and inserts only when no brand has exactly that text, so a repeated call
     * adds nothing. String.valueOf turns a null name into the text null, which is then looked up
     * and stored like any other name.
     */
    public void insertNewDefaultBrands(String brandName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_BRANDS + " WHERE " + BR_NAME + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(brandName)});
        if (!cursor.moveToFirst())
            db.execSQL(
                    "INSERT INTO " + TABLE_BRANDS + " (" + BR_NAME + ") VALUES(?)", new Object[]{String.valueOf(brandName)}
            );
        db.close();
    }

    public Cursor getBrands() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_BRANDS;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * Same check-then-insert pattern as insertNewDefaultBrands, applied to the retailers table.
     */
    public void insertNewReailers(String retailerName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_RETAILERS + " WHERE " + RT_NAME + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(retailerName)});
        if (!cursor.moveToFirst())
            db.execSQL(
                    "INSERT INTO " + TABLE_RETAILERS + " (" + RT_NAME + ") VALUES(?)", new Object[]{String.valueOf(retailerName)}
            );
        db.close();
    }

    public Cursor getRetailers() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_RETAILERS;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /*Insert default trip categories*/
    public void insertDefaultTripCategory(Context context) {
        // One trip category per entry of tripcategory_array, with no duplicate check. The array
        // length is logged on each pass of the loop.
        SQLiteDatabase db = this.getWritableDatabase();
        arr_TripCategory = context.getResources().getStringArray(R.array.tripcategory_array);
        for (int i = 0; i < arr_TripCategory.length; i++) {
            Log.v("TripCategory", String.valueOf(arr_TripCategory.length));
            db.execSQL(
                    "INSERT INTO " + TABLE_TRIP_CATEGORY + " (" + TRIP_CATEGORY_NAME + ") VALUES('" + arr_TripCategory[i] + "')"
            );
        }
        db.close();
        Log.v("TripCategory", "inserted");
    }


    /*Insert Trip*/
    public long insertTrip(HashMap<String, String> p) {
        // Trip fields come from map keys that differ from the columns: trip_name goes to heading,
        // trip_start_date to start_tour, trip_end_date to end_tour and trip_summary to summary.
        // Returns the AUTOINCREMENT id, or -1 if the insert fails.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long success = 0;
        values.put(TRIP_HEADING, p.get("trip_name"));
        values.put(TRIP_START_TRIP, p.get("trip_start_date"));
        values.put(TRIP_END_TRIP, p.get("trip_end_date"));
        values.put(TRIP_SUMMARY, p.get("trip_summary"));
        values.put(CREATED, p.get(CREATED));
        values.put(UPDATED, p.get(UPDATED));
        values.put(TRIP_IS_DELETED, p.get("trip_is_deleted"));
        values.put(TRIP_ID_SERVER, p.get("trip_id_server"));
        values.put(TRIP_LOGIN_ID, Constants.Email);

        // insert row
        success = db.insert(TABLE_TRIP, null, values);

        db.close(); // closing database

        return success;
    }


    /**
     * Stores the server id for a local trip, which takes it out of getNotUploadedTrip and the
     * notuploaded trip listing.
     */
    public void UpdateTripId(String id, String id_server) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TRIP_ID_SERVER, id_server);
        // updating row
        db.update(TABLE_TRIP, values, TRIP_ID + "='" + id + "'", null);
        db.close(); // Closing database connection
    }

    /**
     * action reopen clears end_tour to NULL; any other action closes the trip by writing the
     * updated timestamp as its end. Either way updated is refreshed. A reopened trip matches
     * getOpenTrips again.
     */
    public void endTrip(String tripid, String updated, String action) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (action.equals("reopen")) {
            values.putNull(TRIP_END_TRIP);
        } else {
            values.put(TRIP_END_TRIP, updated);
        }
        values.put(UPDATED, updated);
        // updating row
        db.update(TABLE_TRIP, values, TRIP_ID + "='" + tripid + "'", null);
        db.close(); // Closing database connection
        Log.v("endtrip", "updated");
    }

    /**
     * A trip counts as open when end_tour is NULL or empty, which covers both reopen's NULL and an
     * empty end date given at insert. Deleted trips are not excluded here.
     */
    public Cursor getOpenTrips() {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_TRIP + " WHERE (" + TRIP_END_TRIP + " is null or " + TRIP_END_TRIP + "='')" + " and " + TRIP_LOGIN_ID + "='" + Constants.Email + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    public Cursor getTrips() {
        SQLiteDatabase db = this.getReadableDatabase();

        // is_deleted is written literally here and matches TRIP_IS_DELETED. Only trips flagged
        // 'False' are returned.
        String selectQuery = "SELECT * FROM " + TABLE_TRIP + " WHERE " + TRIP_LOGIN_ID + "='" + Constants.Email + "' and is_deleted='False'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * Looks across every login. Passing 0 returns all trips not yet uploaded.
     */
    public Cursor getTripsByServerId(String server_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_TRIP + " WHERE " + TRIP_ID_SERVER + "='" + server_id + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * heading is bound as an argument, so any text is compared exactly, limited to undeleted trips
     * of the login.
     */
    public Cursor getTripsByName(String heading) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_TRIP + " WHERE " + TRIP_HEADING + "=? and " + TRIP_LOGIN_ID + "='" + Constants.Email + "' and is_deleted='False'";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(heading)});

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * Unlike insertNewCategory, this tests neither for an empty name nor for an existing one.
     */
    public void insertNewTripCategory(String category) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(
                "INSERT INTO " + TABLE_TRIP_CATEGORY + " (" + TRIP_CATEGORY_NAME + ") VALUES(?)", new Object[]{String.valueOf(category)}
        );
        db.close();
    }

    public Cursor getTripCategories() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_TRIP_CATEGORY;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * The expense summary comes from the trip_inv_name key, and the other fields from
     * trip_-prefixed keys. A missing trip_inv_trip_id leaves trip_id NULL, which is how getExpense
     * and getExpenseByDate tell a standalone expense apart. Returns the new id, or -1 if the
     * insert fails.
     */
    public long insertTripExpences(HashMap<String, String> s) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long success = 0;

        values.put(TRIP_INV_SUMMARY, s.get("trip_inv_name"));
        values.put(TRIP_INV_TRIP_NAME, s.get("trip_name"));
        values.put(TRIP_INV_CATEGORY_NAME, s.get("trip_category"));
        values.put(TRIP_INV_CURRENCY, s.get("trip_currency"));
        values.put(TRIP_INV_AMOUNT, s.get("trip_amount"));
        values.put(TRIP_INV_DATE, s.get("trip_inv_date"));
        values.put(TRIP_INV_PAYMENT_TYPE, s.get("trip_inv_paymenttype"));
        values.put(CREATED, s.get("created"));
        values.put(UPDATED, s.get("updated"));
        values.put(TRIP_INV_IS_DELETED, s.get("trip_inv_is_deleted"));
        values.put(TRIP_INV_ID_SERVER, s.get("trip_inv_id_server"));
        values.put(TRIP_INV_ISGST, s.get("trip_inv_is_gst"));
        values.put(TRIP_INV_TRIP_ID, s.get("trip_inv_trip_id"));
        values.put(TRIP_INV_LOGIN_ID, Constants.Email);

        // insert row
        success = db.insert(TABLE_TRIP_INVOICE, null, values);

        db.close(); // closing database

        return success;
    }


    /**
     * Rewrites the expense whose local id is invid, which is placed unquoted in the WHERE clause.
     * The server id is written only when the map holds a non-null trip_inv_id_server, so a stored
     * server id is not cleared. Every other field missing from the map becomes NULL. Returns the
     * number of rows changed: 0 when invid matches nothing, 1 otherwise.
     */
    public long updateTripExpences(HashMap<String, String> s, String invid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long success = 0;
        values.put(TRIP_INV_SUMMARY, s.get("trip_inv_name"));
        values.put(TRIP_INV_TRIP_NAME, s.get("trip_name"));
        values.put(TRIP_INV_CATEGORY_NAME, s.get("trip_category"));
        values.put(TRIP_INV_CURRENCY, s.get("trip_currency"));
        values.put(TRIP_INV_AMOUNT, s.get("trip_amount"));
        values.put(TRIP_INV_DATE, s.get("trip_inv_date"));
        values.put(TRIP_INV_PAYMENT_TYPE, s.get("trip_inv_paymenttype"));
        values.put(CREATED, s.get("created"));
        values.put(UPDATED, s.get("updated"));
        values.put(TRIP_INV_IS_DELETED, s.get("trip_inv_is_deleted"));
        Log.v("trip_inv_id_server", "is: " + s.get("trip_inv_id_server"));
        if (s.get("trip_inv_id_server") != null) {
            Log.v("trip_inv_id_server", "is inserted ");
            values.put(TRIP_INV_ID_SERVER, s.get("trip_inv_id_server"));
        }
        values.put(TRIP_INV_ISGST, s.get("trip_inv_is_gst"));
        values.put(TRIP_INV_TRIP_ID, s.get("trip_inv_trip_id"));
        values.put(TRIP_INV_LOGIN_ID, Constants.Email);

        // updating row
        success = db.update(TABLE_TRIP_INVOICE, values, TRIP_INV_ID + "=" + invid, null);

        db.close(); // closing database

        return success;
    }

    /**
     * Records the server id for the expense with this local id, which takes it out of
     * getTripExpenseNotUploaded.
     */
    public void UpdateTripExpenceId(String id, String id_server) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TRIP_INV_ID_SERVER, id_server);
        db.update(TABLE_TRIP_INVOICE, values, TRIP_INV_ID + "=" + id, null);
        db.close(); // Closing database connection
    }

    /**
     * The file path is read from the file_name key and the invoice link from trip_invoice_id. The
     * server id starts as whatever trip_doc_server_id holds; 0 marks a document still to upload.
     * Returns the new id, or -1 if the insert fails.
     */
    public long insertTripDocument(HashMap<String, String> s) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long success = 0;
        values.put(TRIP_DOCUMENT_FILEPATH, s.get(FILE_NAME));
        values.put(TRIP_DOCUMENT_INV_ID, s.get("trip_invoice_id"));
        values.put(TRIP_DOCUMENT_CREATED, s.get(CREATED));
        values.put(TRIP_DOCUMENT_UPDATED, s.get(UPDATED));
        values.put(TRIP_DOCUMENT_ID_SERVER, s.get("trip_doc_server_id"));
        // insert row
        success = db.insert(TABLE_TRIP_DOCUMENT, null, values);
        db.close(); // closing database
        return success;
    }

    /**
     * Overload taking the local id as a long, as returned by insertTripDocument. The String form
     * further down quotes the id instead.
     */
    public void UpdateTripDocument_Id(long id, String id_server) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TRIP_DOCUMENT_ID_SERVER, id_server);
        // updating row
        db.update(TABLE_TRIP_DOCUMENT, values, TRIP_DOCUMENT_ID + "=" + id, null);
        db.close(); // Closing database connection
    }

    /**
     * Reads columns by position using the order set in onCreate and returns them under column-name
     * keys. The lookup ignores the login and the deleted flag. An empty map means no expense has
     * that id.
     */
    public HashMap<String, String> getTripExpense(String inv_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        HashMap<String, String> data = new HashMap<>();

        String selectQuery = "SELECT * FROM " + TABLE_TRIP_INVOICE + " where " + TRIP_INV_ID + "='" + inv_id + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                data.put("id", cursor.getString(0));
                data.put("summary", cursor.getString(11));
                data.put("category_name", cursor.getString(4));
                data.put("payment_type", cursor.getString(6));
                data.put("invoice_date", cursor.getString(5));
                data.put("currency", cursor.getString(3));
                data.put("amount", cursor.getString(2));
                data.put("is_gst", cursor.getString(12));
                data.put("server_id", cursor.getString(10));
                data.put("trip_name", cursor.getString(1));

            } while (cursor.moveToNext());
        }
        db.close();
        return data;
    }

    /**
     * Same positional read as getTripExpense, but only for an expense whose trip_id is NULL. An
     * expense attached to a trip gives an empty map.
     */
    public HashMap<String, String> getExpense(String inv_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        HashMap<String, String> data = new HashMap<>();

        String selectQuery = "SELECT * FROM " + TABLE_TRIP_INVOICE + " where " + TRIP_INV_ID + "='" + inv_id + "' and " + TRIP_INV_TRIP_ID + " IS NULL";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                data.put("id", cursor.getString(0));
                data.put("summary", cursor.getString(11));
                data.put("category_name", cursor.getString(4));
                data.put("payment_type", cursor.getString(6));
                data.put("invoice_date", cursor.getString(5));
                data.put("currency", cursor.getString(3));
                data.put("amount", cursor.getString(2));
                data.put("is_gst", cursor.getString(12));
                data.put("server_id", cursor.getString(10));
                data.put("trip_name", cursor.getString(1));

            } while (cursor.moveToNext());
        }
        db.close();
        return data;
    }

    /**
     * All documents of one expense, looked up by its local id in trip_invoice_id.
     */
    public Cursor getTripDocument(String s) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_TRIP_DOCUMENT + " where " + TRIP_DOCUMENT_INV_ID + "='" + s + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * Every trip of every login, deleted ones included.
     */
    public Cursor getTripName() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_TRIP;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * A trip_id of 0 means no trip filter: every undeleted expense of the login, with or without a
     * trip. Any other value selects the undeleted expenses of that one trip.
     */
    public Cursor getExpenseByTripId(String trip_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery;

        if (trip_id.equalsIgnoreCase("0")) {
            selectQuery = "SELECT * FROM " + TABLE_TRIP_INVOICE + " WHERE " + TRIP_INV_LOGIN_ID + "='" + Constants.Email + "' and " + TRIP_INV_IS_DELETED + "='False'";
        } else {
            selectQuery = "SELECT * FROM " + TABLE_TRIP_INVOICE + " where " + TRIP_INV_TRIP_ID + "='" + trip_id + "'" + " and " + TRIP_INV_LOGIN_ID + "='" + Constants.Email + "' and " + TRIP_INV_IS_DELETED + "='False'";
        }

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    public Cursor getExpenseByDate(String trip_date) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery;

        // Selects the undeleted expenses of the current login that belong to no trip, where
        // trip_id is NULL.
        selectQuery = "SELECT * FROM " + TABLE_TRIP_INVOICE + " WHERE " + TRIP_INV_LOGIN_ID + "='" + Constants.Email + "' and " + TRIP_INV_IS_DELETED + "='False' and " + TRIP_INV_TRIP_ID + " IS NULL";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    public Cursor getTripByCategoryName(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery;
        String[] selectionArgs = null;

        // all and notuploaded do not test the deleted flag, unlike getTrips. In the category case,
        // IN returns each trip once: a trip with three expenses in one category still appears one
        // time.
        if (name.equalsIgnoreCase("all")) {
            selectQuery = "SELECT * FROM " + TABLE_TRIP + " where " + TRIP_LOGIN_ID + "='" + Constants.Email + "'";
        } else if (name.equalsIgnoreCase("notuploaded")) {
            selectQuery = "SELECT * FROM " + TABLE_TRIP + " where " + TRIP_LOGIN_ID + "='" + Constants.Email + "' and " + TRIP_ID_SERVER + "='0'";
        } else {
            // A trip has no category of its own: it is in a category through its expenses.
            selectQuery = "SELECT * FROM " + TABLE_TRIP + " where " + TRIP_ID + " IN (SELECT " + TRIP_INV_TRIP_ID + " FROM "
                    + TABLE_TRIP_INVOICE + " where " + TRIP_INV_CATEGORY_NAME + "=?) and login_id='" + Constants.Email + "'";
            selectionArgs = new String[]{name};
        }

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * Returns the trip only while its server id is still 0. After UpdateTripId records a server
     * id, the cursor comes back empty.
     */
    public Cursor getNotUploadedTrip(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_TRIP + " where " + TRIP_LOGIN_ID + "='" + Constants.Email + "' and " + TRIP_ID + "=" + id + " and " + TRIP_ID_SERVER + "='0'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * The cursor holds only the server_id column. It has one row per trip of the login sharing
     * that heading.
     */
    public Cursor getServerTripId(String s) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_ID_SERVER + " FROM " + TABLE_TRIP + " where " +
                TRIP_HEADING + "=? and " + TRIP_LOGIN_ID + "='" + Constants.Email + "'";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(s)});

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * Matches on either the timestamp or the server id for the current login. getTripByUpdatedAND
     * below needs both at once.
     */
    public Cursor getTripByUpdated(String u, String id_server) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_TRIP + " where (" + UPDATED + "='" + u + "' or " + TRIP_ID_SERVER + "='" + id_server + "') and " + TRIP_LOGIN_ID + "='" + Constants.Email + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * A non-empty result means a trip with that server id already holds exactly that updated
     * timestamp.
     */
    public Cursor getTripByUpdatedAND(String u, String id_server) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_TRIP + " where (" + UPDATED + "='" + u + "' and " +
                TRIP_ID_SERVER + "='" + id_server + "') and " + TRIP_LOGIN_ID + "='" + Constants.Email + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * Returns whole rows, deleted ones included, for every expense of that local trip under the
     * current login.
     */
    public Cursor getTripInvoiceIdByTripId(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_TRIP_INVOICE + " where " +
                TRIP_INV_TRIP_ID + "='" + id + "' and " + TRIP_INV_LOGIN_ID + "='" + Constants.Email + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * u equal to 0 means match on the server id alone. Any other value also requires updated to
     * equal u, so a result then means the row holds exactly that timestamp.
     */
    public Cursor getTripInvoiceLocalId(String u, String id_server) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery;
        if (u.equals("0")) {
            selectQuery = "SELECT * FROM " + TABLE_TRIP_INVOICE + " where " + TRIP_INV_ID_SERVER + "='" + id_server + "' and " + TRIP_INV_LOGIN_ID + "='" + Constants.Email + "'";
        } else {
            selectQuery = "SELECT * FROM " + TABLE_TRIP_INVOICE + " where " + TRIP_INV_ID_SERVER + "='" + id_server + "' and " + UPDATED + "='" + u + "' and " + TRIP_INV_LOGIN_ID + "='" + Constants.Email + "'";
        }

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * All expenses of the login carrying that server id, deleted ones included.
     */
    public Cursor getTripInvoice(String id_server) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_TRIP_INVOICE + " where " + TRIP_INV_ID_SERVER + "='" + id_server + "' and " + TRIP_INV_LOGIN_ID + "='" + Constants.Email + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor != null) {
            Log.v("getTripInvoice()", "called");
            cursor.moveToFirst();
        }

        db.close();
        return cursor;
    }

    /**
     * Documents looked up by their server id. Passing 0 returns every document not yet uploaded.
     */
    public Cursor getTripDocumentLocalId(String u) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_TRIP_DOCUMENT + " where " +
                TRIP_DOCUMENT_ID_SERVER + "='" + u + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * Every document of one expense, looked up by the expense's local id.
     */
    public Cursor getTotalTripDocumentLocalId(String u) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_TRIP_DOCUMENT + " where " +
                TRIP_DOCUMENT_INV_ID + "='" + u + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * Finds the trip by server id and overwrites its fields, leaving the local id and the server
     * id as they are. A trip_end_date missing from the map sets end_tour to NULL, which makes the
     * trip open again for getOpenTrips.
     */
    public void updateTripFromServer(HashMap<String, String> p, String id_server) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(TRIP_HEADING, p.get("trip_name"));
        values.put(TRIP_START_TRIP, p.get("trip_start_date"));
        values.put(TRIP_END_TRIP, p.get("trip_end_date"));
        values.put(TRIP_SUMMARY, p.get("trip_summary"));
        values.put(CREATED, p.get(CREATED));
        values.put(UPDATED, p.get(UPDATED));
        values.put(TRIP_IS_DELETED, p.get("trip_is_deleted"));
        values.put(TRIP_LOGIN_ID, Constants.Email);

        // updating row
        db.update(TABLE_TRIP, values, TRIP_ID_SERVER + "='" + id_server + "'", null);
        db.close(); // Closing database connection
    }

    /**
     * First local trip id with that server id over all logins, or an empty string. It runs the
     * same query as getLocalTripIdFromServerId.
     */
    public String getLocalTripId(String id_server) {
        String id = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_ID + " FROM " + TABLE_TRIP + " where " +
                TRIP_ID_SERVER + "='" + id_server + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        db.close();
        return id;
    }

    /**
     * First local expense id with that server id over all logins, or an empty string when none
     * exists.
     */
    public String getLocalInvoiceId(String id_server) {
        String id = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_INV_ID + " FROM " + TABLE_TRIP_INVOICE + " where " +
                TRIP_INV_ID_SERVER + "='" + id_server + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        db.close();
        return id;
    }

    /**
     * Not limited to the login, unlike getTripsByName. It skips deleted trips and returns the
     * first match or an empty string.
     */
    public String getTripIdFromName(String heading) {
        String id = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_ID + " FROM " + TABLE_TRIP + " where " +
                TRIP_HEADING + "=? and " + TRIP_IS_DELETED + "='False'";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(heading)});

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        db.close();
        return id;
    }

    /**
     * Returns the server id of an undeleted trip as text. An empty string covers both an unknown
     * id and a deleted trip.
     */
    public String getTripServerIdFromid(String id) {
        String id_server = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_ID_SERVER + " FROM " + TABLE_TRIP + " where " +
                TRIP_ID + "='" + id + "' and " + TRIP_IS_DELETED + "='False'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            id_server = cursor.getString(0);
        }
        db.close();
        return id_server;
    }

    public String getLocalTripIdFromServerId(String s) {
        String id = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_ID + " FROM " + TABLE_TRIP + " where " +
                TRIP_ID_SERVER + "='" + s + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        db.close();
        return id;
    }

    /**
     * Returns only the first expense of the trip, even when the trip has several.
     */
    public String getLocalTripInvIdFromTripLocalId(String s) {
        String id = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_INV_ID + " FROM " + TABLE_TRIP_INVOICE + " where " +
                TRIP_INV_TRIP_ID + "='" + s + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        db.close();
        return id;
    }

    /**
     * Same query as getLocalTripInvIdFromTripInvId: both map an expense server id to its local id.
     */
    public String getLocalTripInvIdFromServerInvId(String s) {
        String id = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_INV_ID + " FROM " + TABLE_TRIP_INVOICE + " where " +
                TRIP_INV_ID_SERVER + "='" + s + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        db.close();
        return id;
    }

    public String getLocalTripInvIdFromTripInvId(String s) {
        String id = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_INV_ID + " FROM " + TABLE_TRIP_INVOICE + " where " +
                TRIP_INV_ID_SERVER + "='" + s + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        db.close();
        return id;
    }

    /**
     * Returns the first document of the expense only, or an empty string when it has none.
     */
    public String getLocalTripDcoumentIdFromTripInvLocalId(String s) {
        String id = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_DOCUMENT_ID + " FROM " + TABLE_TRIP_DOCUMENT + " where " +
                TRIP_DOCUMENT_INV_ID + "='" + s + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        db.close();
        return id;
    }

    /**
     * Same query as getServerTripInvoiceIdFromLocalId. Yields "0" for an expense not yet uploaded.
     */
    public String getServerTripInvoiceId(String id) {
        String serverid = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_INV_ID_SERVER + " FROM " + TABLE_TRIP_INVOICE + " where " +
                TRIP_INV_ID + "='" + id + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            serverid = cursor.getString(0);
        }
        db.close();
        return serverid;
    }


    /**
     * A hard delete of one document row by local id.
     */
    public void deleteTripDocument(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TRIP_DOCUMENT, TRIP_DOCUMENT_ID + "='" + id + "'", null);
        db.close();
    }


    /**
     * Passing 0 would remove every document not yet uploaded.
     */
    public void deleteTripDocumentByServerId(String s) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TRIP_DOCUMENT, TRIP_DOCUMENT_ID_SERVER + "='" + s + "'", null);
        db.close();

    }

    /**
     * Every trip document with server id 0, across all expenses and logins.
     */
    public Cursor getTripDocumentsNotUploaded() {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_TRIP_DOCUMENT + " where " + TRIP_DOCUMENT_ID_SERVER + "=0";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * s goes into the SQL unquoted and is compared with the INTEGER trip_invoice_id column.
     */
    public Cursor getTripDocumentsNotUploadedByInvId(String s) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_TRIP_DOCUMENT + " where " + TRIP_DOCUMENT_ID_SERVER + "=0 and trip_invoice_id=" + s;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null)
            cursor.moveToFirst();

        db.close();
        return cursor;
    }

    public String getServerTripInvoiceIdFromLocalId(String id) {
        String serverid = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + TRIP_INV_ID_SERVER + " FROM " + TABLE_TRIP_INVOICE + " where " +
                TRIP_INV_ID + "='" + id + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            serverid = cursor.getString(0);
        }
        db.close();
        return serverid;
    }

    /**
     * tripid 0 means every unuploaded expense of the login, with or without a trip; otherwise only
     * that trip's, with the id placed unquoted. The logging walk leaves the cursor past its last
     * row, or on the row where an exception stopped it, so callers must move it back to the first
     * row before reading.
     */
    public Cursor getTripExpenseNotUploaded(String tripid) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery;
        if (tripid.equals("0")) {
            selectQuery = "SELECT * FROM " + TABLE_TRIP_INVOICE + " where " + TRIP_INV_ID_SERVER + "=0 and " + TRIP_INV_LOGIN_ID + "='" + Constants.Email + "'";
        } else {
            selectQuery = "SELECT * FROM " + TABLE_TRIP_INVOICE + " where " + TRIP_INV_TRIP_ID + "=" + tripid + " and " + TRIP_INV_ID_SERVER + "=0 and " + TRIP_INV_LOGIN_ID + "='" + Constants.Email + "'";
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.v("tripid", tripid);
        if (cursor != null) {
            Log.v("doc not uploaded", String.valueOf(cursor.getColumnCount()));
            if (cursor.moveToFirst()) {
                try {
                    do {
                        Log.v("invoice not uploaded", "start");
                        Log.v("0", cursor.getString(0));
                        Log.v("1", cursor.getString(1));
                        Log.v("2", cursor.getString(2));
                        Log.v("3", cursor.getString(3));
                        Log.v("4", cursor.getString(4));
                        Log.v("5", cursor.getString(5));
                        Log.v("6", cursor.getString(6));
                    } while (cursor.moveToNext());
                } catch (Exception ex) {

                }
            }
        }
        db.close();
        return cursor;

    }

    /**
     * String overload of UpdateTripDocument_Id that quotes the id. SQLite's integer affinity still
     * matches it against the numeric key.
     */
    public void UpdateTripDocument_Id(String id, String id_server) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TRIP_DOCUMENT_ID_SERVER, id_server);
        // updating row
        db.update(TABLE_TRIP_DOCUMENT, values, TRIP_DOCUMENT_ID + "='" + id + "'", null);
        db.close(); // Closing database connection
    }

    /**
     * Removes only the trip row; its expenses and their documents stay, since no foreign keys link
     * the tables. Those are cleared by deleteTripInvByTripId and deleteTripDocByTripInvId. The
     * local trip and expense ids must be read first, while the rows holding them still exist.
     */
    public void deleteTripByServerId(String s) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TRIP, TRIP_ID_SERVER + "='" + s + "'", null);
        db.close();
    }

    /**
     * Deletes every expense of one local trip, deleted-flagged or not. Documents of those expenses
     * need deleteTripDocByTripInvId, called with each expense id read before this runs.
     */
    public void deleteTripInvByTripId(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TRIP_INVOICE, TRIP_INV_TRIP_ID + "='" + id + "'", null);
        db.close();
    }

    /**
     * Deletes all documents attached to one local expense id, independent of any server id.
     */
    public void deleteTripDocByTripInvId(String invid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TRIP_DOCUMENT, TRIP_DOCUMENT_INV_ID + "='" + invid + "'", null);
        db.close();
    }

}
