/*
 * Creating the view model builds a billing repository, which starts the billing connection at
 * once.
 */
package app.main.common.billing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.main.common.billing.entity.SkuDetailsEntity

class BillingViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    val billingRepository = BillingRepository(application)

    /**
     * The repository's list, read-only here.
     */
    @JvmField
    val skuDetailsLiveData: LiveData<List<SkuDetailsEntity>> = billingRepository.skuDetailsLiveData
}
