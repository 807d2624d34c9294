package app.main.common.billing

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.main.common.billing.entity.SkuDetailsEntity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Holds the Play billing client; the purchase screen launches its billing flow on it.
 * Nothing here grants premium.
 */
class BillingRepository(application: Application) : PurchasesUpdatedListener {

    @JvmField
    val billingClient: BillingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /** The products offered; filled only by the billing service. */
    val skuDetailsLiveData = MutableLiveData<List<SkuDetailsEntity>>()

    init {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {}
}
