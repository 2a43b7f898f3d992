/*
 * Turns a relative path into a full URL on one fixed backend and forwards the GET request and
 * callback to MyHttpHelper.
 */
package com.prireto.android.util;

import com.prireto.android.helper.MyHttpHelper;

public class MyRestClient {
    public static void get(String url, MyHttpHelper.OnRequestComplete callback) {

        Logger.loge("get: try to get "+getAbsoluteUrl(url));

        MyHttpHelper.getInstance().get(getAbsoluteUrl(url), callback);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        Logger.loge("getAbsoluteUrl: "+relativeUrl);
        // "/" maps to the base URL itself, and "users" becomes the base followed by "users".
        if (relativeUrl.equals("/"))
            return "https://backend.example/";
        return "https://backend.example/" + relativeUrl;
    }
}
