/*
 * Stand-in for the Play Store's billing service, which the billing library binds to: it answers
 * unpaid (billing supported, no purchases, no listings) and refuses every purchase.
 */
package stubs

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.android.vending.billing.IInAppBillingService
import org.robolectric.Shadows.shadowOf

class PlayBillingService : IInAppBillingService.Stub() {
    override fun isBillingSupported(apiVersion: Int, packageName: String?, type: String?) = RESULT_OK

    override fun isBillingSupportedExtraParams(apiVersion: Int, packageName: String?, type: String?, extraParams: Bundle?) = RESULT_OK

    /**
     * The requested skus are ignored, so every query gets an empty DETAILS_LIST. The Play Store
     * service returns details for each listed SKU.
     */
    override fun getSkuDetails(apiVersion: Int, packageName: String?, type: String?, skus: Bundle?) =
            answer(RESULT_OK, "DETAILS_LIST")

    override fun getPurchases(apiVersion: Int, packageName: String?, type: String?, continuationToken: String?) =
            answer(RESULT_OK, "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST")

    override fun getPurchaseHistory(apiVersion: Int, packageName: String?, type: String?, continuationToken: String?, extraParams: Bundle?) =
            getPurchases(apiVersion, packageName, type, continuationToken)

    override fun getBuyIntent(apiVersion: Int, packageName: String?, sku: String?, type: String?, developerPayload: String?) =
            answer(ITEM_UNAVAILABLE)

    override fun getBuyIntentExtraParams(apiVersion: Int, packageName: String?, sku: String?, type: String?, developerPayload: String?, extraParams: Bundle?) =
            answer(ITEM_UNAVAILABLE)

    override fun getBuyIntentToReplaceSkus(apiVersion: Int, packageName: String?, oldSkus: List<String>?, newSku: String?, type: String?, developerPayload: String?) =
            answer(ITEM_UNAVAILABLE)

    override fun consumePurchase(apiVersion: Int, packageName: String?, purchaseToken: String?) = ITEM_NOT_OWNED

    override fun stub(apiVersion: Int, packageName: String?, type: String?) = RESULT_OK

    private fun answer(responseCode: Int, vararg emptyLists: String) = Bundle().apply {
        putInt("RESPONSE_CODE", responseCode)
        emptyLists.forEach { putStringArrayList(it, ArrayList()) }
    }

    companion object {
        private const val RESULT_OK = 0
        private const val ITEM_UNAVAILABLE = 4
        private const val ITEM_NOT_OWNED = 8

        /** Makes the library's bind intent reach a new service of this kind. */
        fun register(application: Application) {
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
            val component = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, component, PlayBillingService())
            shadowOf(application.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
                serviceInfo = ServiceInfo().apply {
                    packageName = component.packageName
                    name = component.className
                }
            })
        }
    }
}
