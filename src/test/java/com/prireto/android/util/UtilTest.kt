/*
 * Robolectric tests for AES, the asset helpers, Logger and MyRestClient. fetch turns
 * MyRestClient's callback into a blocking call through a CompletableFuture, so that an onFailure
 * surfaces as ExecutionException from get.
 */
package com.prireto.android.util

import android.content.pm.ApplicationInfo
import com.prireto.android.helper.MyHttpHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import stubs.StubServer
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aesDecryptsWhatItEncryptsAndNothingWithAWrongKeyOrIv() {
        // Key and IV are 16 ASCII characters each, so 16 bytes. A key that differs only in its
        // last character, or an IV of the wrong length, must make decrypt return null.
        val key = "0123456789abcdef"
        val iv = "fedcba9876543210"
        val sealed = AES.encrypt(key, iv, "vpn config")
        assertEquals("vpn config", AES.decrypt(key, iv, sealed))
        assertNull(AES.decrypt("0123456789abcdeX", iv, sealed))
        assertNull(AES.decrypt(key, "too short", sealed))
    }

    @Test
    fun assetsAreReadJoinedAndCopiedIntoAppStorage() {
        // readTextFromAssets joins the lines of notes.txt with no line breaks, while the file
        // written by getAssetPath keeps each line and its newline. A missing asset gives null.
        assertEquals("firstsecond", AssetsUtil.readTextFromAssets(app.assets, "notes.txt"))
        assertNull(AssetsUtil.readTextFromAssets(app.assets, "missing.txt"))
        val folder = File(app.filesDir, "rules")
        assertTrue(AssetsUtil.copyAssetFolder(app.assets, "rules", folder.path))
        assertEquals("a\nb\n", File(folder, "list.txt").readText())
        assertEquals("first\nsecond\n", File(AssetsUtil.getAssetPath(app, "notes.txt")).readText())
        assertEquals("", AssetsUtil.getAssetPath(app, "rules/list.txt"))
    }

    @Test
    fun loggerWritesOnlyInADebuggableBuild() {
        // Without FLAG_DEBUGGABLE nothing goes out under logging_lemon. Setting the flag after
        // that first call is enough to turn logging on, so Logger must not keep the answer from
        // the first check. The two-argument form joins tag and message with "  -->>  ".
        Logger.loge("hidden")
        assertTrue(ShadowLog.getLogsForTag("logging_lemon").isEmpty())
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        Logger.loge("Flag", "shown")
        assertEquals("Flag  -->>  shown", ShadowLog.getLogsForTag("logging_lemon").single().msg)
    }

    @Test
    fun restClientFetchesBackendPathsAndFailsOnAMissingOne() {
        StubServer().pointJvmHere().use {
            // A file is returned verbatim. "/" gives the sorted names in the backend folder joined
            // by newlines, here only servers.json. A missing path gets a 404, which has to reach
            // onFailure.
            assertEquals(File("stubs/backend/servers.json").readText(), fetch("servers.json"))
            assertEquals("servers.json", fetch("/"))
            assertThrows(ExecutionException::class.java) { fetch("missing.json") }
        }
    }

    private fun fetch(path: String): String {
        val result = CompletableFuture<String>()
        MyRestClient.get(path, object : MyHttpHelper.OnRequestComplete {
            override fun onSuccess(statusCode: Int, content: String) {
                result.complete(content)
            }

            override fun onFailure(throwable: Throwable) {
                result.completeExceptionally(throwable)
            }
        })
        // The limit stops the test from hanging on a callback that never comes. A timeout raises
        // TimeoutException, not ExecutionException.
        return result.get(10, TimeUnit.SECONDS)
    }
}
