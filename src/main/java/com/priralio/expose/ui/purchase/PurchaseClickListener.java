package com.priralio.expose.ui.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.main.common.billing.BillingRepository;
import app.main.common.billing.BillingViewModel;
import app.main.common.billing.entity.SkuDetailsEntity;
import app.main.common.ui.purchase.PurchaseViewModel;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import d.c.a.a.f0;
import d.c.a.a.g0;
import d.c.a.a.l_2;
import d.c.a.a.t;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both purchase screen clicks: type 0 comes from the exit image and type 1 starts a
 * billing flow for the selected SKU. The owner must be a PurchaseFragment.
 */
public final class PurchaseClickListener implements View.OnClickListener {

    public final int clickType;
    public final Object owner;

    public PurchaseClickListener(int clickType, Object owner) {
        this.clickType = clickType;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int i = this.clickType;
        // Click types other than 0 and 1 throw a NullPointerException.
        if (i != 0) {
            if (i == 1) {
                PurchaseFragment purchaseFragment = (PurchaseFragment) owner;
                PurchaseViewModel purchaseViewModel = purchaseFragment.purchaseViewModel;
                if (purchaseViewModel != null) {
                    SkuDetailsEntity skuDetailsEntity = purchaseViewModel.selectedSku;
                    // If no SKU has been selected yet because no SKU details arrived, the click
                    // does nothing.
                    if (skuDetailsEntity != null) {
                        BillingViewModel billingViewModel = purchaseFragment.billingViewModel;
                        if (billingViewModel != null) {
                            Activity hostActivity = purchaseFragment.requireActivity();
                            Intrinsics.d(hostActivity, "requireActivity()");
                            Intrinsics.e(hostActivity, "activity");
                            Intrinsics.e(skuDetailsEntity, "skuDetailsEntity");
                            BillingRepository repository = billingViewModel.billingRepository;
                            if (repository == null) {
                                throw null;
                            }
                            // A missing JSON string falls back to an empty JSON object, so
                            // SkuDetails is never built from null.
                            SkuDetails skuDetails = new SkuDetails(skuDetailsEntity.skuDetailsJson != null ? skuDetailsEntity.skuDetailsJson : "{}");
                            Intrinsics.e(hostActivity, "activity");
                            Intrinsics.e(skuDetailsEntity, "skuDetailsEntity");
                            ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                            skuDetailsList.add(skuDetails);
                            // Rules checked before params are built: at least one SKU and no null
                            // entries. When there is more than one, each must have the first
                            // entry's type and package name.
                            if (skuDetailsList.isEmpty()) {
                                throw new IllegalArgumentException("SkuDetails must be provided.");
                            }
                            int count = skuDetailsList.size();
                            int skuIndex = 0;
                            while (skuIndex < count) {
                                int next = skuIndex + 1;
                                if (skuDetailsList.get(skuIndex) != null) {
                                    skuIndex = next;
                                } else {
                                    throw new IllegalArgumentException("SKU cannot be null.");
                                }
                            }
                            if (skuDetailsList.size() > 1) {
                                SkuDetails firstSkuDetails = skuDetailsList.get(0);
                                String type = firstSkuDetails.getType();
                                int typeCount = skuDetailsList.size();
                                int typeIndex = 0;
                                while (typeIndex < typeCount) {
                                    int next = typeIndex + 1;
                                    if (type.equals(skuDetailsList.get(typeIndex).getType())) {
                                        typeIndex = next;
                                    } else {
                                        throw new IllegalArgumentException("SKUs should have the same type.");
                                    }
                                }
                                String packageName = firstSkuDetails.c();
                                int packageCount = skuDetailsList.size();
                                int packageIndex = 0;
                                while (packageIndex < packageCount) {
                                    int next = packageIndex + 1;
                                    if (packageName.equals(skuDetailsList.get(packageIndex).c())) {
                                        packageIndex = next;
                                    } else {
                                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                                    }
                                }
                            }
                            // Only the SKU list and the flag derived from the package name are
                            // set. No account, profile, replacement SKU, old token or proration
                            // mode goes into the bundle.
                            BillingFlowParams params = new BillingFlowParams();
                            params.a = !skuDetailsList.get(0).c().isEmpty();
                            params.b = null;
                            params.e = null;
                            params.c = null;
                            params.d = null;
                            params.f = 0;
                            params.g = skuDetailsList;
                            params.h = false;
                            Intrinsics.d(params, "BillingFlowParams.newBui…tails(skuDetails).build()");
                            BillingClient billingClient = repository.billingClient;
                            if (billingClient != null) {
                                // Builds the buy intent and opens the purchase screen; failures go to the purchases listener.
                                BillingClientImpl billingClientImpl = (BillingClientImpl) billingClient;
                                BillingResult billingResult;
                                // A client that is not ready skips the whole flow, and its result
                                // still reaches the purchases listener below.
                                if (!billingClientImpl.isReady()) {
                                    billingResult = t.l;
                                } else {
                                    Activity activity = hostActivity;
                                    ArrayList<SkuDetails> skus = new ArrayList<>();
                                    skus.addAll(params.g);
                                    SkuDetails primarySkuDetails = skus.get(0);
                                    String skuType = primarySkuDetails.getType();
                                    // Each capability check that fails logs its reason and falls
                                    // through to the single listener call at the end with its own
                                    // result, so no activity is started.
                                    if (!skuType.equals("subs") || billingClientImpl.i) {
                                        String skuToReplace = params.c;
                                        if (skuToReplace == null || billingClientImpl.j) {
                                            // True when any optional field is set. The
                                            // package-name flag set above counts too, so a SKU
                                            // with a non-empty package name needs a client that
                                            // accepts extra params.
                                            boolean hasExtraParams = !(!params.h && params.b == null && params.e == null && params.f == 0 && !params.a);
                                            if (hasExtraParams && !billingClientImpl.l) {
                                                d.f.a.c.e.d.a.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                                                billingResult = t.g;
                                            } else {
                                                if (skus.size() <= 1 || billingClientImpl.o) {
                                                    String skuNames = "";
                                                    // Joins the SKUs' string forms with ", " only
                                                    // between entries, so three SKUs give "A, B, C". The
                                                    // result is used only in log messages.
                                                    for (int index = 0; index < skus.size(); index++) {
                                                        StringBuilder builder = new StringBuilder(String.valueOf(skuNames));
                                                        builder.append(skus.get(index));
                                                        skuNames = builder.toString();
                                                        if (index < skus.size() - 1) {
                                                            skuNames = String.valueOf(skuNames).concat(", ");
                                                        }
                                                    }
                                                    // The capacity is only a sizing hint, and
                                                    // StringBuilder grows if the text is longer.
                                                    StringBuilder logMessage = new StringBuilder(skuNames.length() + "Constructing buy intent for ".length() + ", item type: ".length() + skuType.length());
                                                    logMessage.append("Constructing buy intent for ");
                                                    logMessage.append(skuNames);
                                                    logMessage.append(", item type: ");
                                                    logMessage.append(skuType);
                                                    d.f.a.c.e.d.a.a("BillingClient", logMessage.toString());
                                                    Callable callable;
                                                    // Only this branch builds an extras bundle. The
                                                    // other two callables receive the params or the SKU
                                                    // directly.
                                                    if (billingClientImpl.l) {
                                                        boolean supportsApiVersion9 = billingClientImpl.m;
                                                        boolean pendingPurchasesEnabled = billingClientImpl.q;
                                                        String libraryVersion = billingClientImpl.b;
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("playBillingLibraryVersion", libraryVersion);
                                                        int prorationMode = params.f;
                                                        // Optional values are added only when set, so unset
                                                        // options leave no keys in the bundle.
                                                        if (prorationMode != 0) {
                                                            bundle.putInt("prorationMode", prorationMode);
                                                        }
                                                        if (!TextUtils.isEmpty(params.b)) {
                                                            bundle.putString("accountId", params.b);
                                                        }
                                                        if (!TextUtils.isEmpty(params.e)) {
                                                            bundle.putString("obfuscatedProfileId", params.e);
                                                        }
                                                        if (params.h) {
                                                            bundle.putBoolean("vr", true);
                                                        }
                                                        if (!TextUtils.isEmpty(skuToReplace)) {
                                                            bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(params.c)));
                                                        }
                                                        if (!TextUtils.isEmpty(params.d)) {
                                                            bundle.putString("oldSkuPurchaseToken", params.d);
                                                        }
                                                        if (!TextUtils.isEmpty(null)) {
                                                            bundle.putString("oldSkuPurchaseId", null);
                                                        }
                                                        if (!TextUtils.isEmpty(null)) {
                                                            bundle.putString("paymentsSessionData", null);
                                                        }
                                                        if (supportsApiVersion9 && pendingPurchasesEnabled) {
                                                            bundle.putBoolean("enablePendingPurchases", true);
                                                        }
                                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                                        ArrayList<String> offerIds = new ArrayList<>();
                                                        ArrayList<Integer> offerTypes = new ArrayList<>();
                                                        int offerCount = skus.size();
                                                        boolean hasOfferIdTokens = false;
                                                        boolean hasOfferIds = false;
                                                        boolean hasOfferTypes = false;
                                                        // The three offer lists stay index-aligned with skus
                                                        // because every SKU adds one entry, even when it is
                                                        // empty or zero. Each list is sent only if at least
                                                        // one entry is non-empty or non-zero.
                                                        for (int index = 0; index < offerCount; index++) {
                                                            SkuDetails offerSkuDetails = skus.get(index);
                                                            if (!offerSkuDetails.b.optString("skuDetailsToken").isEmpty()) {
                                                                skuDetailsTokens.add(offerSkuDetails.b.optString("skuDetailsToken"));
                                                            }
                                                            String originalJson = offerSkuDetails.a;
                                                            String offerIdToken = "";
                                                            // Unparseable original JSON leaves the token empty
                                                            // instead of failing the purchase.
                                                            try {
                                                                offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                                            } catch (JSONException ignored) {
                                                            }
                                                            String offerId = offerSkuDetails.b.optString("offer_id");
                                                            int offerType = offerSkuDetails.b.optInt("offer_type");
                                                            offerIdTokens.add(offerIdToken);
                                                            hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
                                                            offerIds.add(offerId);
                                                            hasOfferIds |= !TextUtils.isEmpty(offerId);
                                                            offerTypes.add(Integer.valueOf(offerType));
                                                            hasOfferTypes |= offerType != 0;
                                                        }
                                                        if (!skuDetailsTokens.isEmpty()) {
                                                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                        }
                                                        // Offer ID tokens that the client does not accept
                                                        // end the flow here. The error result goes to the
                                                        // listener and no activity starts.
                                                        if (hasOfferIdTokens) {
                                                            if (billingClientImpl.o) {
                                                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                            } else {
                                                                billingResult = t.h;
                                                                billingClientImpl.d_5.b.a_5.a(billingResult, null);
                                                                return;
                                                            }
                                                        }
                                                        if (hasOfferIds) {
                                                            bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                                        }
                                                        if (hasOfferTypes) {
                                                            bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                                        }
                                                        boolean hasSkuPackageName = !TextUtils.isEmpty(primarySkuDetails.c());
                                                        if (hasSkuPackageName) {
                                                            bundle.putString("skuPackageName", primarySkuDetails.c());
                                                        }
                                                        if (!TextUtils.isEmpty(null)) {
                                                            bundle.putString("accountName", null);
                                                        }
                                                        if (skus.size() > 1) {
                                                            // Collects every SKU after the first, so three SKUs
                                                            // give two entries.
                                                            ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                                            for (int index = 1; index < skus.size(); index++) {
                                                                additionalSkus.add(skus.get(index).getSku());
                                                            }
                                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                        }
                                                        // The proxy package comes from the host activity's
                                                        // launch intent. An unknown package is recorded as
                                                        // "package not found" instead of aborting the flow.
                                                        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                                            String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                                            bundle.putString("proxyPackage", proxyPackage);
                                                            try {
                                                                bundle.putString("proxyPackageVersion", billingClientImpl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                                            } catch (PackageManager.NameNotFoundException e) {
                                                                bundle.putString("proxyPackageVersion", "package not found");
                                                            }
                                                        }
                                                        // The integer passed is chosen from client flags and
                                                        // params, checked in this order.
                                                        callable = new f0(billingClientImpl, billingClientImpl.p && hasSkuPackageName ? 15 : billingClientImpl.m ? 9 : params.h ? 7 : 6, primarySkuDetails, skuType, params, bundle);
                                                    } else if (skuToReplace != null) {
                                                        callable = new g0(billingClientImpl, params, primarySkuDetails);
                                                    } else {
                                                        callable = new l_2(billingClientImpl, primarySkuDetails, skuType);
                                                    }
                                                    // Waits at most 5000 ms, i.e. 5 seconds, for the
                                                    // result bundle.
                                                    Future future = billingClientImpl.d(callable, 5000L, null);
                                                    try {
                                                        Bundle resultBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                                        int responseCode = d.f.a.c.e.d.a.d(resultBundle, "BillingClient");
                                                        String debugMessage = d.f.a.c.e.d.a.e(resultBundle, "BillingClient");
                                                        // A non-zero response code goes to the purchases
                                                        // listener together with its debug message, and the
                                                        // purchase screen is not opened.
                                                        if (responseCode != 0) {
                                                            StringBuilder message = new StringBuilder(52);
                                                            message.append("Unable to buy item, Error response code: ");
                                                            message.append(responseCode);
                                                            d.f.a.c.e.d.a.b("BillingClient", message.toString());
                                                            BillingResult errorResult = new BillingResult();
                                                            errorResult.a = responseCode;
                                                            errorResult.b = debugMessage;
                                                            billingClientImpl.d_5.b.a_5.a(errorResult, null);
                                                            return;
                                                        }
                                                        // On success the pending intent is handed to
                                                        // ProxyBillingActivity, and the method returns
                                                        // without calling the listener.
                                                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                                        intent.putExtra("BUY_INTENT", (PendingIntent) resultBundle.getParcelable("BUY_INTENT"));
                                                        activity.startActivity(intent);
                                                        BillingResult okResult = t.k;
                                                        return;
                                                    } catch (TimeoutException | CancellationException e) {
                                                        StringBuilder message = new StringBuilder(skuNames.length() + 68);
                                                        message.append("Time out while launching billing flow: ; for sku: ");
                                                        message.append(skuNames);
                                                        message.append("; try to reconnect");
                                                        d.f.a.c.e.d.a.b("BillingClient", message.toString());
                                                        billingResult = t.m;
                                                    } catch (Exception e) {
                                                        StringBuilder message = new StringBuilder(skuNames.length() + 69);
                                                        message.append("Exception while launching billing flow: ; for sku: ");
                                                        message.append(skuNames);
                                                        message.append("; try to reconnect");
                                                        d.f.a.c.e.d.a.b("BillingClient", message.toString());
                                                        billingResult = t.l;
                                                    }
                                                } else {
                                                    d.f.a.c.e.d.a.b("BillingClient", "Current client doesn't support multi-item purchases.");
                                                    billingResult = t.p;
                                                }
                                            }
                                        } else {
                                            d.f.a.c.e.d.a.b("BillingClient", "Current client doesn't support subscriptions update.");
                                            billingResult = t.o;
                                        }
                                    } else {
                                        d.f.a.c.e.d.a.b("BillingClient", "Current client doesn't support subscriptions.");
                                        billingResult = t.n;
                                    }
                                }
                                // Every path that has not returned above reports its result here
                                // exactly once.
                                billingClientImpl.d_5.b.a_5.a(billingResult, null);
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
                throw null;
            }
        } else {
            f.a.a.a.a.N((PurchaseFragment) owner).h();
        }
    }
}
