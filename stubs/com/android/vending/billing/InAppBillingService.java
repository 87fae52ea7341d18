// Stand-in for Play's billing service. It answers unpaid: it holds no purchase
// unless a test's own call adds one, and its buy intent pays nothing.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    // purchase data by purchase token
    private final Map<String, String> purchases = new LinkedHashMap<String, String>();

    public InAppBillingService(Context context) {
        this.context = context;
    }

    public void addPurchase(String sku, String token) {
        Map<String, String> purchase = new LinkedHashMap<String, String>();
        purchase.put("productId", sku);
        purchase.put("purchaseToken", token);
        purchases.put(token, new JSONObject(purchase).toString());
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        // Every held purchase comes back in one page, whatever type or continuation token is
        // asked; the real service filters by type and pages.
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchases.values()));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchases.remove(purchaseToken) != null ? RESULT_OK : ITEM_NOT_OWNED;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            Map<String, String> detail = new LinkedHashMap<String, String>();
            detail.put("productId", sku);
            // Each requested SKU gets the same fixed price, 0.99; the real service reports each
            // product's own price.
            detail.put("price", "0.99");
            details.add(new JSONObject(detail).toString());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // the purchase screen; only its result, delivered by a test, pays
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE");
        purchase.setPackage("com.android.vending");
        purchase.putExtra("productId", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }
}
