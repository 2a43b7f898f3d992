/*
 * Robolectric tests that build each screen with buildActivity(...).setup(), which takes the
 * activity through create, start and resume, and then read its views and shadows. Work that
 * finishes later, on the main looper or another thread, is awaited with waitFor before any assert.
 * Network-backed screens run inside a StubServer use block, which closes its listening socket at
 * the end. Billing is answered by PlayBillingService, registered before SubscriptionsActivity is
 * built so that its bind finds the service. Drawables are identified by their shadow's
 * createdFromResId.
 */
package com.prireto.android.ui

import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.prireto.android.R
import com.prireto.android.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.PlayBillingService
import stubs.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun faqListsEachQuestionWithItsAnswer() {
        val activity = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
        // Runs the tasks that setup posted to the main looper before the list is inspected.
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val questions = activity.resources.getStringArray(R.array.faq_q)
        assertEquals(questions.size, list.adapter!!.itemCount)
        // The second row is checked, and both arrays are read at index 1, so faq_q and faq_a must
        // stay paired by position.
        val row = list.getChildAt(1)
        assertEquals(questions[1], row.findViewById<TextView>(R.id.tv_question).text)
        assertEquals(activity.resources.getStringArray(R.array.faq_a)[1], row.findViewById<TextView>(R.id.tv_answer).text)
    }

    @Test
    fun subscriptionsInitialiseBillingAndKeepOnePlanChecked() {
        PlayBillingService.register(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(SubscriptionsActivity::class.java).setup().get()
        // The billing result is logged later, so the test waits for the first SubscriptionsTAG
        // entry; single() also fails if more than one entry was logged. The null weekly detail
        // fits PlayBillingService, which answers every details query with an empty list.
        waitFor { ShadowLog.getLogsForTag("SubscriptionsTAG").isNotEmpty() }
        assertEquals("weekly subscription detail null", ShadowLog.getLogsForTag("SubscriptionsTAG").single().msg)
        // Clicking yearly and then weekly checks that picking a plan clears the earlier pick.
        // Afterwards only bt_weekly shows the checked box, weekly has the green background, and
        // yearly is back to the plain border.
        activity.findViewById<View>(R.id.layout_yearly).performClick()
        activity.findViewById<View>(R.id.layout_weekly_plan).performClick()
        val checkboxes = listOf(R.id.bt_weekly, R.id.bt_monthly_plan, R.id.bt_yearly)
                .map { shadowOf(activity.findViewById<ImageView>(it).drawable).createdFromResId }
        val off = android.R.drawable.checkbox_off_background
        assertEquals(listOf(android.R.drawable.checkbox_on_background, off, off), checkboxes)
        val backgrounds = listOf(R.id.layout_weekly_plan, R.id.layout_yearly)
                .map { shadowOf(activity.findViewById<View>(it).background).createdFromResId }
        assertEquals(listOf(R.drawable.grean_ronded_button, R.drawable.rounded_courner_boder), backgrounds)
    }

    @Test
    fun logcatShowsGoLogLinesAndCopiesThem() {
        // The line is logged before the activity exists, so the screen must read lines already in
        // the log, not only later ones. The expected "I/GoLog: tunnel is up" is priority, tag and
        // message.
        Log.i("GoLog", "tunnel is up")
        val activity = Robolectric.buildActivity(LogcatActivity::class.java).setup().get()
        val logs = activity.findViewById<TextView>(R.id.tv_logcat)
        // The log text fills in later, so the test waits until it is non-empty.
        waitFor { logs.text.isNotEmpty() }
        assertTrue(logs.text.contains("I/GoLog: tunnel is up"))
        // assertTrue needs the activity to report copy_all as handled. The whole displayed text,
        // not only the GoLog line, must then be the first clip item, followed by the success
        // toast.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.copy_all))
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(logs.text.toString(), clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(activity.getString(R.string.toast_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun whatsMyIpShowsTheCallersRecordAndMarkerAndRefreshes() {
        // pointJvmHere sets the JVM-wide http and https proxy properties, so the activity's
        // unchanged ip-api.com URL reaches the stub.
        StubServer().pointJvmHere().use {
            val activity = Robolectric.buildActivity(WhatsMyIpActivity::class.java).setup().get()
            val loading = activity.findViewById<View>(R.id.whats_my_ip_loading)
            // The loading view turns GONE once the lookup has finished, and that is the sign that
            // the fields below are filled.
            waitFor { loading.visibility == View.GONE }
            val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
            // The stub picks the record keyed by the caller's loopback address. The lat view shows
            // only the latitude; the longitude 8.6821 appears only in the marker text.
            assertEquals(listOf("203.0.113.7", "50.1109", "Frankfurt am Main", "Hesse", "Germany", "60313"), listOf(
                    R.id.whats_my_ip_ip_address, R.id.whats_my_ip_lat, R.id.whats_my_ip_city, R.id.whats_my_ip_region,
                    R.id.whats_my_ip_country, R.id.whats_my_ip_postal).map(text))
            // The flag follows the record's country, here ic_list_de for Germany. The connection
            // icon is wifi here, unlike the next test, where mobile: true gives ic_action_mobile.
            assertEquals(R.drawable.ic_list_de, shadowOf(activity.findViewById<ImageView>(R.id.whats_my_ip_flag).drawable).createdFromResId)
            assertEquals(R.drawable.ic_action_wifi, shadowOf(activity.findViewById<ImageView>(R.id.whats_my_ip_connection_type).drawable).createdFromResId)
            // The map fragment's view is the stub map's TextView, which lists markers as "Marker:
            // title (lat, lng)". startsWith allows a camera line after the marker.
            val map = activity.supportFragmentManager.findFragmentById(R.id.map)!!.view as TextView
            assertTrue(map.text.startsWith("Marker: Your ip location here (50.1109, 8.6821)"))
            assertEquals(1, activity.findViewById<android.view.ViewGroup>(R.id.whats_my_ip_adview_parent).childCount)

            // Refresh must show the loading view at once and hide it again after a new lookup.
            assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh))
            assertEquals(View.VISIBLE, loading.visibility)
            waitFor { loading.visibility == View.GONE }
            assertEquals(View.GONE, loading.visibility)
        }
    }

    @Test
    fun whatsMyIpLeavesTheFlagEmptyForAnUnknownCountryCode() {
        // The temp file replaces the default records for 127.0.0.1. With only query, countryCode
        // "ZZ" and mobile, the screen must cope with missing city and coordinates, and a code with
        // no flag drawable leaves the flag empty.
        val data = File.createTempFile("ip-api", ".json")
        data.writeText("""{"127.0.0.1": {"query": "192.0.2.1", "countryCode": "ZZ", "mobile": true}}""")
        StubServer(data).pointJvmHere().use {
            val activity = Robolectric.buildActivity(WhatsMyIpActivity::class.java).setup().get()
            waitFor { activity.findViewById<View>(R.id.whats_my_ip_loading).visibility == View.GONE }
            assertEquals("192.0.2.1", activity.findViewById<TextView>(R.id.whats_my_ip_ip_address).text)
            assertNull(activity.findViewById<ImageView>(R.id.whats_my_ip_flag).drawable)
            assertEquals(R.drawable.ic_action_mobile, shadowOf(activity.findViewById<ImageView>(R.id.whats_my_ip_connection_type).drawable).createdFromResId)
        }
    }

    @Test
    fun whatsMyIpShowsTheAddressOfAFailedLookup() {
        val data = File.createTempFile("ip-api", ".json")
        // An empty object has no record for the caller, so the stub answers status fail with query
        // set to the caller's address, and the screen still shows that address.
        data.writeText("{}")
        StubServer(data).pointJvmHere().use {
            val activity = Robolectric.buildActivity(WhatsMyIpActivity::class.java).setup().get()
            waitFor { activity.findViewById<View>(R.id.whats_my_ip_loading).visibility == View.GONE }
            assertEquals("127.0.0.1", activity.findViewById<TextView>(R.id.whats_my_ip_ip_address).text)
            assertNull(activity.findViewById<ImageView>(R.id.whats_my_ip_flag).drawable)
        }
    }

    @Test
    fun chooseCountryShowsItsTitleAndGoesUp() {
        val activity = Robolectric.buildActivity(ChooseCountryActivity::class.java).setup().get()
        // Clicking android.R.id.home, the Up button, must finish the activity.
        assertEquals(activity.getString(R.string.choose_country), activity.supportActionBar!!.title)
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }
}
