package com.prireto.android.ui

import android.os.Bundle

/**
 * Opened from the main screen once the servers are unlocked; its title comes from the manifest.
 */
class ChooseCountryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
