/*
 * Sends error-level messages to the Android log under one fixed tag, but only while
 * AngApplication.isDebug() is true.
 */
package com.prireto.android.util;

import com.prireto.android.AngApplication;

public class Logger {
    public static void loge(String log)
    {
        if (AngApplication.isDebug())
        {
            android.util.Log.e("logging_lemon",log);
        }
    }

    public static void loge(String log,Throwable e)
    {
        if (AngApplication.isDebug())
        {
            android.util.Log.e("logging_lemon",log,e);
        }
    }

    /**
     * The tag argument becomes part of the message, joined by " -->> ", while the log tag itself
     * stays fixed.
     */
    public static void loge(String tag,String log)
    {
        if (AngApplication.isDebug())
        {
            android.util.Log.e("logging_lemon",tag+"  -->>  "+log);
        }
    }

    public static void loge(Throwable e)
    {
        if (AngApplication.isDebug())
        {
            android.util.Log.e("logging_lemon","",e);
        }
    }

}
