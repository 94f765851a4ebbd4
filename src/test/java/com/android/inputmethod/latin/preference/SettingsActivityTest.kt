/*
 * Robolectric tests that drive SettingsActivity through the stubbed consent dialog and assert two
 * outcomes: the show_revoke_consent preference and how many times MobileAds logged its start.
 * launch returns the content view, which is the button.
 */
package com.android.inputmethod.latin.preference

import android.content.DialogInterface.*
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import com.android.inputmethod.latin.util.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private fun launch() = Shadows.shadowOf(Robolectric.setupActivity(SettingsActivity::class.java)).contentView

    // Idling the main looper runs the dialog's click and dismiss callbacks; the reset makes the
    // next lookup return only a newly shown dialog.
    private fun answer(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        ShadowLooper.idleMainLooper()
        ShadowAlertDialog.reset()
    }

    private fun check(revokeShown: Boolean?, adsStarted: Int) {
        // Reading the raw map gives null while the key was never written.
        assertEquals(revokeShown, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).all["show_revoke_consent"])
        assertEquals(adsStarted, ShadowLog.getLogsForTag("MobileAds").size)
    }

    @Test
    fun consentAtLaunch() {
        launch()
        answer(BUTTON_POSITIVE)
        check(true, 1)
        (launch().context as SettingsActivity).run { GDPRConsent(this).requestConsentForm(true, this) }
        check(true, 2)
        answer(BUTTON_NEGATIVE)
        check(false, 2)
    }

    @Test
    fun declineThenPrivacyOptions() {
        val button = launch()
        answer(BUTTON_NEGATIVE)
        check(false, 0)
        button.performClick()
        answer(BUTTON_POSITIVE)
        launch()
        check(true, 1)
    }

    @Test
    fun offline() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(false, launch().isEnabled)
        assertEquals(1, ShadowLog.getLogsForTag("Consent Log").size)
        check(null, 0)
    }
}
