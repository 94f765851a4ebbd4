package com.android.inputmethod.latin.util

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.inputmethod.latin.preference.KeyboardPreferences
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds one ConsentInformation for the given context and only starts the ads SDK once consent
 * allows it; requestConsentForm runs the consent flow, and updateConsent reopens the user's
 * earlier choices.
 */
class GDPRConsent(context: Context) {

    private val context: Context
    private val consentInformation: ConsentInformation
    /**
     * Both ad-starting paths in requestConsentForm share this flag, so MobileAds.initialize runs
     * at most once per instance.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    init {
        this.context = context
        consentInformation = UserMessagingPlatform.getConsentInformation(context)
    }

    fun requestConsentForm(doReset: Boolean, activity: Activity) {
        // Clearing stored consent first means the update request treats the user as undecided, so
        // the form can be shown again.
        if (doReset) consentInformation.reset()
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        // The update runs asynchronously. On success it loads and shows the form only when one is
        // needed; on failure it only logs.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    activity
                )
                { loadAndShowError ->
                    // Consent has been gathered.
                    if (loadAndShowError != null) {
                        // Consent gathering failed.
                        Log.w(
                            "Consent Log", String.format(
                                "%s: %s",
                                loadAndShowError.errorCode,
                                loadAndShowError.message
                            )
                        )
                    }
                    // This runs whether the form closed normally or failed. The revoke option is
                    // stored as true only when the status is OBTAINED, and false otherwise.
                    val keyboardPrefs = KeyboardPreferences(activity)
                    keyboardPrefs.setShowRevokeConsent(
                        consentInformation.consentStatus
                                == ConsentInformation.ConsentStatus.OBTAINED
                    )
                    // Checking here lets ads start right after the user gives consent for the
                    // first time.
                    if (consentInformation.canRequestAds()) {
                        initializeMobileAdsSdk()
                    }
                }
            },
            { requestConsentError ->
                // Consent gathering failed.
                Log.w(
                    "Consent Log", String.format(
                        "%s: %s",
                        requestConsentError.errorCode,
                        requestConsentError.message
                    )
                )
            })

        // This runs at once, without waiting for the callbacks, so consent stored in an earlier
        // session can start ads early.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk()
        }
    }

    fun updateConsent(activity: Activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(
            activity
        ) { formError ->
            Log.e(
                "Privacy Options Error",
                (formError?.errorCode.toString() + ", " + formError?.message)
            )
        }
    }

    private fun initializeMobileAdsSdk() {
        // The first caller sees false and initializes the SDK; every later caller sees true and
        // returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }
        MobileAds.initialize(context)
    }

    val isConsentRequired: Boolean
        get() {
            // Any status other than REQUIRED, including unknown, gives false.
            return consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        }
}
