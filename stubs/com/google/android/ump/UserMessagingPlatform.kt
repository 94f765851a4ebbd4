// Stand-in for Google's User Messaging Platform.
package com.google.android.ump

import android.app.*
import android.content.Context
import android.net.ConnectivityManager
import com.google.android.ump.ConsentInformation.ConsentStatus.*

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters {
    class Builder {
        /**
         * The flag is ignored here, whereas the real builder sends it with the request.
         */
        fun setTagForUnderAgeOfConsent(underAge: Boolean) = this
        fun build() = ConsentRequestParameters()
    }
}

class ConsentInformation(context: Context) {

    enum class ConsentStatus { UNKNOWN, REQUIRED, OBTAINED }
    enum class PrivacyOptionsRequirementStatus { UNKNOWN, REQUIRED }

    private val preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE)

    var consentStatus
        get() = ConsentStatus.entries[preferences.getInt("status", 0)]
        set(status) = preferences.edit().putInt("status", status.ordinal).apply()

    val privacyOptionsRequirementStatus get() = PrivacyOptionsRequirementStatus.valueOf(minOf(consentStatus, REQUIRED).name)

    fun canRequestAds() = consentStatus == OBTAINED

    fun reset() { consentStatus = UNKNOWN }

    /**
     * Only checks for a network and turns UNKNOWN into REQUIRED, where the real SDK fetches the
     * status from a remote service.
     */
    fun requestConsentInfoUpdate(activity: Activity, params: ConsentRequestParameters, onSuccess: () -> Unit, onFailure: (FormError) -> Unit) {
        if (activity.getSystemService(ConnectivityManager::class.java)?.activeNetwork == null) return onFailure(FormError(2, "No network"))
        if (consentStatus == UNKNOWN) consentStatus = REQUIRED
        onSuccess()
    }
}

object UserMessagingPlatform {

    fun getConsentInformation(context: Context) = ConsentInformation(context)

    fun loadAndShowConsentFormIfRequired(activity: Activity, onDismissed: (FormError?) -> Unit) {
        if (getConsentInformation(activity).consentStatus == REQUIRED) showPrivacyOptionsForm(activity, onDismissed) else onDismissed(null)
    }

    fun showPrivacyOptionsForm(activity: Activity, onDismissed: (FormError?) -> Unit) {
        val information = getConsentInformation(activity)
        AlertDialog.Builder(activity).setMessage("Use data for ads?")
            .setPositiveButton("Consent") { _, _ -> information.consentStatus = OBTAINED }
            .setNegativeButton("Do not consent") { _, _ -> information.consentStatus = REQUIRED }
            .setOnDismissListener { onDismissed(null) }.show()
    }
}
