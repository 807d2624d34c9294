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
import androidx.lifecycle.ViewModelStore;

import app.main.common.billing.BillingViewModel;
import app.main.common.billing.entity.SkuDetailsEntity;
import app.main.common.ui.purchase.PurchaseViewModel;

import com.priralio.expose.R;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Purchase screen: shows the price of the first delivered SKU on the buy button and starts the
 * billing flow from the buy view. The exit image uses click type 0 and the buy view uses type 1.
 */
public final class PurchaseFragment extends Fragment {

    public PurchaseViewModel purchaseViewModel;
    public BillingViewModel billingViewModel;

    public ImageView imageViewExit;
    public RelativeLayout viewBuy;
    public TextView textViewBuy;

    static {
        // Resolves the Kotlin class reference of this fragment; the result is not used.
        ((ClassReference) Reflection.getOrCreateKotlinClass(PurchaseFragment.class)).b();
    }

    @Override
    public void O(Bundle savedInstanceState) {
        super.O(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.e(inflater, "inflater");
        // Scoped to this fragment, so the selected SKU outlives a recreated view for as long as
        // the fragment's view model store lives.
        ViewModel viewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
        Intrinsics.d(viewModel, "ViewModelProvider(this).…aseViewModel::class.java)");
        purchaseViewModel = (PurchaseViewModel) viewModel;
        return inflater.inflate(R.layout.fragment_purchase, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.e(view, "view");

        // textViewBuy has to be assigned before the observer below is registered, because
        // updateBuyButtonText throws while it is unset.
        View buyTextView = view.findViewById(R.id.text_view_buy);
        Intrinsics.d(buyTextView, "view.findViewById(R.id.text_view_buy)");
        textViewBuy = (TextView) buyTextView;

        // Looks up the billing view model in this fragment's store, creating it when missing.
        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        String canonicalName = BillingViewModel.class.getCanonicalName();
        // A class without a canonical name cannot form the key below.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // This is the key ViewModelProvider.get uses by default, so this lookup and a plain get on
        // this fragment return the same instance.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        ViewModel viewModel = viewModelStore.mMap.get(key);
        if (BillingViewModel.class.isInstance(viewModel)) {
            if (factory instanceof ViewModelProvider.OnRequeryFactory) {
                ((ViewModelProvider.OnRequeryFactory) factory).onRequery(viewModel);
            }
        } else {
            viewModel = factory instanceof ViewModelProvider.KeyedFactory
                    ? ((ViewModelProvider.KeyedFactory) factory).create(key, BillingViewModel.class)
                    : factory.create(BillingViewModel.class);
            // A value under the key that is not a BillingViewModel is replaced, and the replaced
            // one is cleared.
            ViewModel oldViewModel = viewModelStore.mMap.put(key, viewModel);
            if (oldViewModel != null) {
                oldViewModel.onCleared();
            }
        }
        Intrinsics.d(viewModel, "ViewModelProvider(this).…ingViewModel::class.java)");
        billingViewModel = (BillingViewModel) viewModel;
        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        billingViewModel.skuDetailsLiveData.d(getViewLifecycleOwner(), new Observer<List<? extends SkuDetailsEntity>>() {
            @Override
            public void onChanged(List<? extends SkuDetailsEntity> list) {
                // A null or empty list changes nothing. Only the first SKU is used, and a null
                // price leaves the button text as it is while the SKU is still selected.
                if ((list != null) && (!list.isEmpty())) {
                    SkuDetailsEntity skuDetailsEntity = list.get(0);
                    String price = skuDetailsEntity.price;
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
        Intrinsics.d(exitView, "view.findViewById(R.id.image_view_exit)");
        imageViewExit = (ImageView) exitView;
        imageViewExit.setOnClickListener(new PurchaseClickListener(0, this));

        View buyView = view.findViewById(R.id.view_buy);
        Intrinsics.d(buyView, "view.findViewById(R.id.view_buy)");
        viewBuy = (RelativeLayout) buyView;
        viewBuy.setOnClickListener(new PurchaseClickListener(1, this));
    }

    /**
     * Formats purchase_btn_content with the price as its only argument, so the string's single
     * placeholder receives the price text. It throws if onViewCreated has not yet assigned
     * textViewBuy.
     */
    public static final void updateBuyButtonText(PurchaseFragment purchaseFragment, String priceText) {
        String string = purchaseFragment.requireContext().getString(R.string.purchase_btn_content);
        Intrinsics.d(string, "requireContext().getStri…ing.purchase_btn_content)");
        String format = String.format(string, Arrays.copyOf(new Object[]{priceText}, 1));
        Intrinsics.d(format, "java.lang.String.format(format, *args)");
        TextView textView = purchaseFragment.textViewBuy;
        if (textView != null) {
            textView.setText(format);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("textViewBuy");
            throw null;
        }
    }

    @Override
    public void T() {
        mCalled = true;
    }

}
