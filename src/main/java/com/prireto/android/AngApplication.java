/*
 * Keeps the running Application in a static field set in onCreate, so helpers such as
 * MyConfigHelper and AdmobHelper reach a Context without being passed one. getInstance returns
 * null and isDebug throws until onCreate has run. gson is one shared converter.
 */
package com.prireto.android;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;

public class AngApplication extends Application {
    public static final Gson gson = new Gson();
    private static AngApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AngApplication getInstance() {
        return instance;
    }

    /**
     * True in a debuggable build, as the manifest's android:debuggable flag says.
     */
    public static boolean isDebug() {
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
