/*
 * Thin wrapper over the running application's default SharedPreferences. getInstance builds a new
 * wrapper on every call and needs AngApplication.onCreate to have run. Reads fall back to the
 * given default when a key is absent.
 */
package com.prireto.android.helper

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.prireto.android.AngApplication

/**
 * The app's default SharedPreferences.
 */
class MyConfigHelper private constructor(private val preferences: SharedPreferences) {
    fun getBoolean(key: String, defValue: Boolean) = preferences.getBoolean(key, defValue)

    fun getLong(key: String, defValue: Long) = preferences.getLong(key, defValue)

    /**
     * Callers chain further puts and apply() the returned editor.
     */
    fun putLong(key: String, value: Long): SharedPreferences.Editor = preferences.edit().putLong(key, value)

    /**
     * No instance is cached; each wrapper reads the same shared preferences file.
     */
    companion object {
        @JvmStatic
        fun getInstance() = MyConfigHelper(PreferenceManager.getDefaultSharedPreferences(AngApplication.getInstance()))
    }
}
