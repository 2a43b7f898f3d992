package com.prireto.android.helper

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Runs GET requests on a background thread and reports on that thread.
 */
class MyHttpHelper private constructor() {
    private val executor = Executors.newCachedThreadPool()

    /**
     * An answer with an error status fails like a network error.
     */
    fun get(url: String, callback: OnRequestComplete) {
        executor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                val content = connection.inputStream.bufferedReader().use { it.readText() }
                callback.onSuccess(connection.responseCode, content)
            } catch (e: Exception) {
                callback.onFailure(e)
            }
        }
    }

    interface OnRequestComplete {
        fun onSuccess(statusCode: Int, content: String)
        fun onFailure(throwable: Throwable)
    }

    companion object {
        private val instance = MyHttpHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
