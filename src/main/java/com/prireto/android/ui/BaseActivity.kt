/*
 * Base for the app's screens that routes android.R.id.home through onBackPressed, so up follows
 * the same path as a system back press; all other items fall through to AppCompatActivity.
 */
package com.prireto.android.ui

import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

/**
 * The up button of every screen goes back.
 */
abstract class BaseActivity : AppCompatActivity() {
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
