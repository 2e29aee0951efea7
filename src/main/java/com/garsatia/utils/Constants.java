package com.garsatia.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Values shared between screens, services and the database helper. Screens fill the product and
 * document fields before they open the next screen or start an upload, which reads them back.
 * The text fields start as "" so that the first reader can compare or log them.
 */
public class Constants {

    /**
     * Base address of the server, without a trailing slash. MyApplication sets it once from the
     * string resource server_url; ChambuRestClient and the document downloads append to it.
     */
    public static String URL = null;

    /** Pages shown in InAppWebViewActivity (the site that SignupActivity links to). */
    public static String ContactUsUrl = "http://www.shopapp.example/Home/Contact";
    public static String PrivacyUrl = "http://www.shopapp.example/Home/Privacy";

    /**
     * Content types that every document download accepts. loopj keeps the allowed types of
     * BinaryHttpResponseHandler in one static field, so all handlers give the same list, holding
     * both photos and PDFs, whichever of them was created last.
     */
    public static final String[] DocumentTypes = {"*/*", "application/pdf", "text/html; charset=ISO-8859-1", "image/png", "image/jpeg"};

    /** Push token of this device; "" while none has been issued. */
    public static String FCM_TOKEN = "";

    /** Preference key of the sync notification switch ("True"/"False"). */
    public static final String NOTIFICATION = "notification";

    /** E-mail of the logged-in user; the database helper filters every login_id column by it. */
    public static String Email = "";

    // The product being shown, edited or uploaded.
    public static String ProductID = "";
    public static String Product_id_local = "";
    public static String New_Prod_ID = "";
    public static String ProductName = "";
    public static String Notes = "";
    public static String CategoryName = "";
    public static String BrandName = "";
    public static String PurchasedFrom = "";
    public static String PurchaseDate = "";
    public static String ExpiryDate = "";
    public static String ServiceType = "";
    public static String Duration = "";
    public static String WarrantyMonth = "";
    public static String Updated = "";
    public static String ProdType = "";
    public static String ProdAmount = "";
    public static String CProdCurrencyCode = "";
    public static String IntentFrom = "";

    // The document being uploaded or opened.
    public static String FileName = "";
    public static String DocumentType = "";
    public static String New_Doc_ID = "";
    public static String IsPDF = "";
    public static String FilePath = "";
    public static String FilePath_50x50 = "";
    public static String URLWITHID = "";
    public static String DocId1 = "";
    public static String DocId2 = "";
    public static String DocId3 = "";

    /** Files picked on the photo page of a wizard, by slot 1 to 3, for the later pages. */
    public static HashMap<Integer, File> MaparrayofRelated = new HashMap<Integer, File>();
    public static ArrayList<File> arrayofRelated = new ArrayList<File>();

    /** Warranties that are valid, about to expire and expired, counted after a sync. */
    public static int GreenCount;
    public static int OrangeCount;
    public static int RedCount;
}
