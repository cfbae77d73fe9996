// Stand-in for the User Messaging Platform SDK (com.google.android.ump); no network, no server.
package com.google.android.ump;

import androidx.annotation.Nullable;

/** Holds the form listener; the stand-in never has a form to show. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError error);
    }
}
