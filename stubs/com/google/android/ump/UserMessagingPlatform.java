// Stand-in for the consent SDK (UMP): hands out the consent information and a consent form.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener, OnConsentFormLoadFailureListener failureListener) {
        // Succeeds at once; the real SDK loads the form and can fail.
        successListener.onConsentFormLoadSuccess(new ConsentForm(getConsentInformation(context)));
    }
}
