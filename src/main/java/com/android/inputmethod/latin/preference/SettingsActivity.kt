/*
 * Builds a settings screen holding only a privacy-options button: GDPRConsent requests the consent
 * form on creation, the button is enabled only if consent is then required, and clicking it calls
 * updateConsent.
 */
package com.android.inputmethod.latin.preference

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import com.android.inputmethod.latin.util.GDPRConsent

class SettingsActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gdprConsent = GDPRConsent(this)
        gdprConsent.requestConsentForm(false, this)
        val button = Button(this)
        button.text = "Privacy options"
        button.isEnabled = gdprConsent.isConsentRequired
        button.setOnClickListener { gdprConsent.updateConsent(this) }
        setContentView(button)
    }
}
