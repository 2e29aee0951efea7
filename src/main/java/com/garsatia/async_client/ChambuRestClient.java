package com.garsatia.async_client;

import com.garsatia.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The one HTTP client of the app. Endpoint names are appended to the server address
 * Constants.URL; setAuth sets the user's credentials for the calls that follow.
 */
public class ChambuRestClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void setAuth(String email, String password) {
        client.setBasicAuth(email, password);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return Constants.URL + "/" + relativeUrl;
    }
}
