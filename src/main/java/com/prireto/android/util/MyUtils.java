package com.prireto.android.util;

import java.util.Date;

public class MyUtils {
    /**
     * The clock that session times and ad times are measured on.
     */
    public static Date getSyncedDate() {
        return new Date();
    }
}
