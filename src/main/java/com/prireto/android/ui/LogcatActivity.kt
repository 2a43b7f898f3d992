/*
 * Shows the app's log output in a scrollable text view and lets the user copy it. Each time the
 * activity resumes, a background task runs logcat once and reads its whole output. The task then
 * posts that text to the view on the UI thread. The copy menu item reads back whatever the view
 * holds at that moment.
 */
package com.prireto.android.ui

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Menu
import android.view.MenuItem
import com.prireto.android.R
import com.prireto.android.util.Utils
import kotlinx.android.synthetic.main.activity_logcat.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import java.io.IOException

class LogcatActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logcat)
        title = getString(R.string.title_logcat)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onPostResume() {
        super.onPostResume()
        try {
            doAsync {

                val command = mutableSetOf<String>(
                        "logcat",
                        "-d",
                        "-v",
                        "time",
                        "-s", "GoLog:I"
                ).toTypedArray()
                val process = Runtime.getRuntime().exec(command)
                // use closes the reader once the full output has been read into one string.
                val logs = process.inputStream.bufferedReader().use { it.readText() }

                // Views may only be changed on the main thread, so the result is posted there.
                uiThread {
                    tv_logcat.text = logs
                    // A movement method lets the text view scroll its own content.
                    tv_logcat.movementMethod = ScrollingMovementMethod()
                }
            }
        } catch (e: IOException) {
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_logcat, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.copy_all -> {
                Utils.setClipboard(this, tv_logcat.text.toString())
                toast(R.string.toast_success)
                // Returning true consumes the click so the superclass does not handle it again.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
