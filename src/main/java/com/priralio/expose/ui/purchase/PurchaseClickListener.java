/*
 * Handles both clickable controls of PurchaseFragment with one listener class, switching on an
 * integer type fixed at construction. Type 0 navigates up through the fragment's navigation
 * controller. Type 1 turns the SKU selected in the fragment's PurchaseViewModel into SkuDetails
 * and launches the Play Billing purchase flow through the BillingClient held by the
 * BillingViewModel's repository. The fragment's onCreateView and onViewCreated must have run
 * first, since they fill the view model fields this listener reads.
 */
package com.priralio.expose.ui.purchase;

import android.app.Activity;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.main.common.billing.BillingRepository;
import app.main.common.billing.BillingViewModel;
import app.main.common.billing.entity.SkuDetailsEntity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

import purchase.PurchaseViewModel;

public final class PurchaseClickListener implements View.OnClickListener {

    /**
     * Selects the action: 0 goes back and 1 buys. The fragment creates one listener of each type
     * in onViewCreated.
     */
    public final int clickType;
    /**
     * Held as Object and cast to PurchaseFragment on every click, so the owner must be that
     * fragment.
     */
    public final Object owner;

    public PurchaseClickListener(int clickType, Object owner) {
        this.clickType = clickType;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int i = this.clickType;
        if (i != 0) {
            if (i == 1) {
                PurchaseFragment purchaseFragment = (PurchaseFragment) owner;
                PurchaseViewModel purchaseViewModel = purchaseFragment.purchaseViewModel;
                if (purchaseViewModel != null) {
                    SkuDetailsEntity skuDetailsEntity = purchaseViewModel.selectedSku;
                    // If no SKU has arrived yet, the tap does nothing, because selectedSku is set
                    // only by the fragment's SKU observer.
                    if (skuDetailsEntity != null) {
                        BillingViewModel billingViewModel = purchaseFragment.billingViewModel;
                        if (billingViewModel != null) {
                            Activity hostActivity = purchaseFragment.requireActivity();
                            Intrinsics.checkNotNullExpressionValue(hostActivity, "requireActivity()");
                            Intrinsics.checkNotNullParameter(hostActivity, "activity");
                            Intrinsics.checkNotNullParameter(skuDetailsEntity, "skuDetailsEntity");
                            BillingRepository repository = billingViewModel.billingRepository;
                            if (repository == null) {
                                throw null;
                            }
                            SkuDetails skuDetails;
                            try {
                                // A null stored JSON is replaced by an empty JSON object.
                                // Malformed JSON surfaces as an IllegalArgumentException wrapping
                                // the JSONException.
                                skuDetails = new SkuDetails(skuDetailsEntity.skuDetailsJson != null ? skuDetailsEntity.skuDetailsJson : "{}");
                            } catch (JSONException e) {
                                throw new IllegalArgumentException(e);
                            }
                            // The flow is built for exactly the one selected SKU.
                            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                            Intrinsics.checkNotNullExpressionValue(params, "BillingFlowParams.newBui…tails(skuDetails).build()");
                            BillingClient billingClient = repository.billingClient;
                            if (billingClient != null) {
                                // Opens the purchase screen; failures go to the purchases listener.
                                billingClient.launchBillingFlow(hostActivity, params);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("billingViewModel");
                            throw null;
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("purchaseViewModel");
                    throw null;
                }
            } else {
                // Any click type other than 0 or 1 throws.
                throw null;
            }
        } else {
            // Returns to the previous destination in the fragment's navigation graph.
            NavHostFragment.findNavController((PurchaseFragment) owner).navigateUp();
        }
    }
}
