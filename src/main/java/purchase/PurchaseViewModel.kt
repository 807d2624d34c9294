package purchase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class PurchaseViewModel : ViewModel() {
    /** Starts unpaid; nothing in the app grants premium. */
    val purchased: LiveData<Boolean> = MutableLiveData(false)

    /** Whether the pro offer (the purchase screen) is on. */
    val proEnabled: LiveData<Boolean> = MutableLiveData(true)
}
