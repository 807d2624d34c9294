package purchase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.main.common.billing.entity.SkuDetailsEntity

class PurchaseViewModel : ViewModel() {
    /** Starts unpaid; nothing in the app grants premium. */
    val purchased: LiveData<Boolean> = MutableLiveData(false)

    /** The premium state the editor observes: the same purchase state. */
    fun premiumState(): LiveData<Boolean> = purchased

    /** Whether the pro offer (the purchase screen) is on. */
    val proEnabled: LiveData<Boolean> = MutableLiveData(true)

    /** The product the purchase screen's buy button buys; null until one is delivered. */
    @JvmField
    var selectedSku: SkuDetailsEntity? = null
}
