/*
 * Fills the screen with a Purchasely presentation for the placement "BASE_PLACEMENT", placed
 * inside the inflated layout's container. Closing the presentation goes through the back
 * dispatcher, which finishes the activity unless another callback intercepts it.
 */
package com.priralio.expose.ui.purchase

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import databinding.FragmentPurchaseBinding
import io.purchasely.ext.PLYPresentationViewProperties
import io.purchasely.ext.Purchasely

class PurchaseActivity : AppCompatActivity() {

    private lateinit var binding: FragmentPurchaseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentPurchaseBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        val properties = PLYPresentationViewProperties(
            placementId = "BASE_PLACEMENT",
            onPresentationClose = {
                onBackPressedDispatcher.onBackPressed()
            },
        )

        // When no presentation view is returned, the container is left empty.
        val view: View? = Purchasely.presentationView(this, properties)
        if (view != null)
            binding.purchaselyContainer.addView(view)

    }
}
