/*
 * Tests the heal tap on a dead cat against in-app billing. deadCat registers a local
 * InAppBillingService as the answer to the billing bind intent, then saves a cat, backdates its
 * save time eight days and continues the game, so each test starts with a dead cat and the billing
 * field set. The cat heals only when a purchase is already held, which is then consumed, or when a
 * purchase result reaches onActivityResult; otherwise the buy flow starts with request code 1001.
 */
package com.ralrilin.cutecatcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.ralrilin.cutecatcare.model.GameAnimation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class HealTest extends CatCareTestBase {

    private InAppBillingService billing;

    // a cat left alone for eight days, with Play's billing answered by the stand-in
    private MainGamePanel deadCat() {
        billing = new InAppBillingService(RuntimeEnvironment.getApplication());
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Registers billing as the service that a bindService call with this intent connects to,
        // under the given component name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), billing);
        saveCat(1.2f);
        // 8 * 24 * 3600 * 1000 = 691,200,000 ms before now, so the loaded cat must come back dead,
        // as asserted below.
        db.edit().putLong("time", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();
        startActivity();
        MainGamePanel panel = continueGame();
        assertTrue(panel.catAnimation.dead);
        return panel;
    }

    private void tapHeal(MainGamePanel panel) {
        GameAnimation cat = panel.catAnimation;
        // x 360 is the middle of the 720-wide screen; y is wallTop * 2 plus (wallTop / 2,
        // integer-divided) * 10.2, truncated, plus 5: wallTop 100 gives 200 + 510 + 5 = 715.
        tap(panel, 360, (int) (cat.wallTop * 2 + cat.wallTop / 2 * 10.2) + 5);
    }

    @Test
    public void healWithoutPaymentStartsTheBuyFlowAndTheCatStaysDead() {
        MainGamePanel panel = deadCat();
        tapHeal(panel);
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1001, request.requestCode);
        assertTrue(panel.catAnimation.dead);
    }

    @Test
    public void aPurchaseHeldIsConsumedAndHealsTheCat() throws Exception {
        MainGamePanel panel = deadCat();
        billing.addPurchase(activity.inappid, "token-1");
        tapHeal(panel);
        assertFalse(panel.catAnimation.dead);
        // API version 3, no continuation token; an empty list shows the held purchase was
        // consumed.
        assertTrue(billing.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void aPurchaseResultHealsTheCat() {
        MainGamePanel panel = deadCat();
        tapHeal(panel);
        // a cancelled buy flow answers no intent
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertTrue(panel.catAnimation.dead);
        // Purchase data with the activity's SKU and a new token, shaped like the JSON a finished
        // buy flow returns.
        Intent result = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + activity.inappid + "\",\"purchaseToken\":\"token-2\"}");
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, result);
        assertFalse(panel.catAnimation.dead);
    }
}
