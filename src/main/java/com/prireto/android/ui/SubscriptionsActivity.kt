/*
 * Shows three subscription plans (weekly, monthly and yearly) as tappable layouts. Tapping a plan
 * highlights that layout and its checkbox, then starts a subscription purchase through the anjlab
 * BillingProcessor with that plan's product id. The processor is created in onCreate with this
 * activity as its handler, so onBillingInitialized records that billing is available and whether
 * subscription updates are supported. Purchase flow results come back through onActivityResult,
 * which offers them to the processor first, and onDestroy releases the processor. The click
 * handlers use lateinit view fields, which onCreate assigns before any click can happen.
 */
package com.prireto.android.ui

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.prireto.android.R

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.imageResource

class SubscriptionsActivity : BaseActivity(), BillingProcessor.IBillingHandler {

    private lateinit var btStartTrial: Button
    private lateinit var layoutWeeklyPlan: ConstraintLayout
    private lateinit var layoutMonthlyPlan: ConstraintLayout
    private lateinit var layoutYearlyPlan: ConstraintLayout
    private lateinit var checkBoxWeekly: ImageView
    private lateinit var checkBoxMonthly: ImageView
    private lateinit var checkBoxYearly: ImageView
    /**
     * Starts false and becomes true only when onBillingInitialized runs.
     */
    private var isAvailable: Boolean = false
    private var planType: Int = 0
    private var billingProcessor: BillingProcessor? = null
    private val TAG = "SubscriptionsTAG"
    /**
     * Stays false until onBillingInitialized copies the processor's value.
     */
    private var isSubsUpdateSupported: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_chooser)


        // If the Play billing service cannot be reached, the user sees a long toast and the
        // activity is asked to finish.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Toast.makeText(this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_LONG).show()
            finish()
        }
        // This activity is passed as the IBillingHandler, so the processor reports initialization,
        // purchases and errors to the overrides below.
        billingProcessor = BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this)


        layoutWeeklyPlan = findViewById(R.id.layout_weekly_plan)
        layoutMonthlyPlan = findViewById(R.id.layout_monthly)
        layoutYearlyPlan = findViewById(R.id.layout_yearly)
        checkBoxMonthly = findViewById(R.id.bt_monthly_plan)
        checkBoxWeekly = findViewById(R.id.bt_weekly)
        checkBoxYearly = findViewById(R.id.bt_yearly)
        btStartTrial = findViewById(R.id.bt_start_trail)


        // Each plan click updates the highlight first and then launches the purchase flow for its
        // own product id. The safe call skips the purchase while the processor is null.
        layoutYearlyPlan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                changeActiveItem(layoutYearlyPlan)
                billingProcessor?.subscribe(this@SubscriptionsActivity, "yearly_subscription")
            }

        })

        layoutMonthlyPlan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                changeActiveItem(layoutMonthlyPlan)
                billingProcessor?.subscribe(this@SubscriptionsActivity, "monthly_subscription")
            }

        })

        layoutWeeklyPlan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                changeActiveItem(layoutWeeklyPlan)
                billingProcessor?.subscribe(this@SubscriptionsActivity, "weekly_subscription")

            }

        })


        // The same star icon goes at the start of each of the three feature texts.
        // AppCompatResources is used so vector drawables also load on older API levels.
        val noAds = findViewById<TextView>(R.id.no_ads)
        noAds.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this,
                R.drawable.ic_stars_yallow_24dp), null, null, null)
        val tvFasterConnection = findViewById<TextView>(R.id.tv_faster_connection)
        tvFasterConnection.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this,
                R.drawable.ic_stars_yallow_24dp), null, null, null)
        val tvWorldWide = findViewById<TextView>(R.id.tv_world_wide)
        tvWorldWide.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this,
                R.drawable.ic_stars_yallow_24dp), null, null, null)


    }


    /**
     * The processor calls this once it has connected to the billing service.
     */
    override fun onBillingInitialized() {
        isAvailable = true
        billingProcessor?.let { isSubsUpdateSupported = it.isSubscriptionUpdateSupported }
        // Looks up the weekly product only to log its introductory price, which logs null if no
        // details come back.
        val subscriptionListingDetails:SkuDetails?  = billingProcessor?.getSubscriptionListingDetails("weekly_subscription")
        Log.d(TAG,"weekly subscription detail ${subscriptionListingDetails?.introductoryPriceValue}")
    }

    /**
     * Passing layoutMonthlyPlan gives the monthly layout the green background and a checked box,
     * while weekly and yearly get the bordered background and unchecked boxes.
     */
    private fun changeActiveItem(activeLayout: ConstraintLayout) {
        setActiveDrawable(activeLayout, layoutWeeklyPlan)
        setActiveDrawable(activeLayout, layoutMonthlyPlan)
        setActiveDrawable(activeLayout, layoutYearlyPlan)
        setActiveCheckbox(activeLayout)

    }

    private fun setActiveDrawable(activeLayout: ConstraintLayout, currentLayout: ConstraintLayout) {
        if (activeLayout == currentLayout)
            currentLayout.backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.grean_ronded_button)
        else
            currentLayout.backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.rounded_courner_boder)
    }

    /**
     * All three boxes are reset first so that at most one ends up checked. A layout that matches
     * none of the three leaves every box unchecked.
     */
    private fun setActiveCheckbox(activeLayout: ConstraintLayout) {
        checkBoxWeekly.imageResource = android.R.drawable.checkbox_off_background
        checkBoxMonthly.imageResource = android.R.drawable.checkbox_off_background
        checkBoxYearly.imageResource = android.R.drawable.checkbox_off_background
        if (activeLayout == layoutWeeklyPlan) {
            checkBoxWeekly.imageResource = android.R.drawable.checkbox_on_background
        } else if (activeLayout == layoutYearlyPlan) {
            checkBoxYearly.imageResource = android.R.drawable.checkbox_on_background
        } else if (activeLayout == layoutMonthlyPlan) {
            checkBoxMonthly.imageResource = android.R.drawable.checkbox_on_background
        }

    }

    /**
     * If handleActivityResult returns true, the result belonged to the billing flow and nothing
     * more is done; otherwise the default handling runs. The !! throws if the processor was never
     * created.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        if (billingProcessor!!.handleActivityResult(requestCode, resultCode, data))
        else
            super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Releases the processor's connection to the billing service before the activity is torn down.
     */
    override fun onDestroy() {
        billingProcessor?.release()
        super.onDestroy()
    }

    /**
     * The purchase, error and history-restore callbacks take no action here.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
    }

    override fun onPurchaseHistoryRestored() {

    }
}
