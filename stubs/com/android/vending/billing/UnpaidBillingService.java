// Stand-in for Play in-app billing, which can't be had here (stubs/, see README.md).
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Play Store's billing service: it logs what it is asked and answers that
 * billing is unavailable, so no product is offered and no purchase is ever made. Nothing in the
 * app binds it; a test binds it in place of the Play Store.
 */
public class UnpaidBillingService extends IInAppBillingService.Stub {

    private static final String TAG = "UnpaidBillingService";
    private static final int BILLING_UNAVAILABLE = 3;

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Log.d(TAG, "getSkuDetails " + type + " " + skusBundle.getStringArrayList("ITEM_ID_LIST"));
        return unpaid();
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.d(TAG, "getBuyIntent " + type + " " + sku);
        return unpaid();
    }

    private static Bundle unpaid() {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return response;
    }
}
