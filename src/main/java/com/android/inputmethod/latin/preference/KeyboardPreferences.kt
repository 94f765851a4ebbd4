/*
 * Saves the show_revoke_consent flag in the default shared preferences; apply writes it to disk
 * asynchronously.
 */
package com.android.inputmethod.latin.preference

import android.content.Context
import android.preference.PreferenceManager

class KeyboardPreferences(private val context: Context) {

    fun setShowRevokeConsent(show: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_revoke_consent", show).apply()
}
