// Stand-in for the User Messaging Platform SDK (com.google.android.ump); no network, no server.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Consent decided locally, in memory, one state per application (a new application starts UNKNOWN); every callback is posted to the main
 * looper. An update with debug geography EEA or REGULATED_US_STATE gives REQUIRED (privacy options
 * REQUIRED, no ads); anything else gives NOT_REQUIRED (ads allowed). Before an update, and after
 * reset(), the state is UNKNOWN with no ads. No form can be fetched, so a required form ends in
 * INTERNET_ERROR; OBTAINED never happens.
 */
public final class UserMessagingPlatform {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Context, LocalConsentInformation> STATES = new WeakHashMap<>();

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        return STATES.computeIfAbsent(context.getApplicationContext(), app -> new LocalConsentInformation());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        LocalConsentInformation information = (LocalConsentInformation) getConsentInformation(activity);
        MAIN.post(() -> listener.onConsentFormDismissed(information.status != ConsentStatus.REQUIRED ? null
                : new FormError(FormError.ErrorCode.INTERNET_ERROR, "The consent form cannot be loaded without a network")));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        LocalConsentInformation information = (LocalConsentInformation) getConsentInformation(activity);
        MAIN.post(() -> listener.onConsentFormDismissed(information.privacy != PrivacyOptionsRequirementStatus.REQUIRED
                ? new FormError(FormError.ErrorCode.INVALID_OPERATION, "Privacy options are not required")
                : new FormError(FormError.ErrorCode.INTERNET_ERROR, "The privacy options form cannot be loaded without a network")));
    }

    private static final class LocalConsentInformation implements ConsentInformation {
        int status = ConsentStatus.UNKNOWN;
        PrivacyOptionsRequirementStatus privacy = PrivacyOptionsRequirementStatus.UNKNOWN;

        @Override
        public boolean canRequestAds() {
            return status == ConsentStatus.NOT_REQUIRED;
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return privacy;
        }

        @Override
        public void reset() {
            status = ConsentStatus.UNKNOWN;
            privacy = PrivacyOptionsRequirementStatus.UNKNOWN;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            int geography = parameters.debugSettings == null ? ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                    : parameters.debugSettings.debugGeography;
            boolean regulated = geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                    || geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_REGULATED_US_STATE;
            MAIN.post(() -> {
                status = regulated ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
                privacy = regulated ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }
    }
}
