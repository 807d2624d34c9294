package com.priralio.expose.ui.purchase

import androidx.lifecycle.ViewModel
import com.priralio.expose.billing.localdb.SkuDetailsEntity

class PurchaseViewModel : ViewModel() {
    /**
     * Null until a SKU is chosen, and kept across configuration changes.
     */
    var selectedSkuDetailsEntity: SkuDetailsEntity? = null
}
