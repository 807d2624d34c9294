/*
 * Shows a single-product purchase screen with a buy button labelled with the price and an exit
 * icon. onCreateView obtains the PurchaseViewModel and inflates the layout. onViewCreated binds
 * the views, obtains the BillingViewModel and observes its SKU list, storing the first entry as
 * the selection and writing its price into the buy label. Both controls share
 * PurchaseClickListener, which reads the view models and the selection from this fragment's public
 * fields, so those fields must be set before a click can succeed.
 */
package com.priralio.expose.ui.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.main.common.billing.BillingViewModel;
import app.main.common.billing.entity.SkuDetailsEntity;

import com.priralio.expose.R;

import purchase.PurchaseViewModel;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class PurchaseFragment extends Fragment {

    /**
     * Set in onCreateView. Its selectedSku is the hand-off point between the SKU observer and the
     * buy click.
     */
    public PurchaseViewModel purchaseViewModel;
    /**
     * Set in onViewCreated. Its SKU LiveData drives the label and the selection, and its
     * repository supplies the BillingClient.
     */
    public BillingViewModel billingViewModel;

    public ImageView imageViewExit;
    public RelativeLayout viewBuy;
    public TextView textViewBuy;

    static {
        // Resolves the Kotlin class reference of this fragment; the result is not used.
        ((ClassReference) Reflection.getOrCreateKotlinClass(PurchaseFragment.class)).getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // ViewModelProvider(this) scopes the instance to this fragment, so a view recreated after
        // a configuration change gets the same instance and keeps its selectedSku.
        ViewModel viewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).…aseViewModel::class.java)");
        purchaseViewModel = (PurchaseViewModel) viewModel;
        // Its own layout: fragment_purchase is the Purchasely paywall's (PurchaseActivity).
        return inflater.inflate(R.layout.fragment_purchase_billing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        // Bound before the observer is registered because updateBuyButtonText reads this field
        // whenever a list is delivered.
        View buyTextView = view.findViewById(R.id.text_view_buy);
        Intrinsics.checkNotNullExpressionValue(buyTextView, "view.findViewById(R.id.text_view_buy)");
        textViewBuy = (TextView) buyTextView;

        ViewModel viewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).…ingViewModel::class.java)");
        billingViewModel = (BillingViewModel) viewModel;
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and
        // registered again for each new view.
        billingViewModel.skuDetailsLiveData.observe(getViewLifecycleOwner(), new Observer<List<? extends SkuDetailsEntity>>() {
            @Override
            public void onChanged(List<? extends SkuDetailsEntity> list) {
                // A null or empty list is ignored, leaving any earlier label and selection in
                // place. Only the first entry is used: from a list of three SKUs, index 0 becomes
                // the selection.
                if ((list != null) && (!list.isEmpty())) {
                    SkuDetailsEntity skuDetailsEntity = list.get(0);
                    String price = skuDetailsEntity.price;
                    // A missing price leaves the label unchanged, but the SKU is still selected
                    // below.
                    if (price != null) {
                        updateBuyButtonText(PurchaseFragment.this, price);
                    }
                    PurchaseViewModel selectionViewModel = PurchaseFragment.this.purchaseViewModel;
                    if (selectionViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("purchaseViewModel");
                        throw null;
                    }
                    selectionViewModel.selectedSku = skuDetailsEntity;
                }
            }
        });

        View exitView = view.findViewById(R.id.image_view_exit);
        Intrinsics.checkNotNullExpressionValue(exitView, "view.findViewById(R.id.image_view_exit)");
        imageViewExit = (ImageView) exitView;
        // The type 0 listener navigates back.
        imageViewExit.setOnClickListener(new PurchaseClickListener(0, this));

        View buyView = view.findViewById(R.id.view_buy);
        Intrinsics.checkNotNullExpressionValue(buyView, "view.findViewById(R.id.view_buy)");
        viewBuy = (RelativeLayout) buyView;
        // The type 1 listener launches billing for the current selection.
        viewBuy.setOnClickListener(new PurchaseClickListener(1, this));
    }

    /**
     * Fills the purchase_btn_content format string with the price as its only argument. For
     * example, a format of "Buy for %s" with price "4.99" gives "Buy for 4.99". Throws if called
     * before textViewBuy is bound.
     */
    public static final void updateBuyButtonText(PurchaseFragment purchaseFragment, String priceText) {
        String string = purchaseFragment.requireContext().getString(R.string.purchase_btn_content);
        Intrinsics.checkNotNullExpressionValue(string, "requireContext().getStri…ing.purchase_btn_content)");
        String format = String.format(string, Arrays.copyOf(new Object[]{priceText}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        TextView textView = purchaseFragment.textViewBuy;
        if (textView != null) {
            textView.setText(format);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("textViewBuy");
            throw null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
