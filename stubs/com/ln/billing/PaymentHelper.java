/*
 * Stands in for the billing service: the billing service is not rebuilt here. It answers unpaid:
 * setup succeeds, the inventory holds no purchase and every purchase flow fails. Answers arrive
 * later through the main looper.
 */
package com.ln.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PaymentHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public PaymentHelper(Context context, String publicKey) {
    }

    public void startSetup(final SetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onSetupFinished(new BillingResult(BillingResult.OK));
            }
        });
    }

    public void queryInventoryAsync(final InventoryListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK), new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final PurchaseFinishedListener listener, String payload) {
        handler.post(new Runnable() {
            public void run() {
                listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }
}
