/*
 * Opens the BPS form login page through an ACTION_VIEW intent, packaged as a no-argument click
 * callback.
 */
package id.selmelia.mobile.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri

class BansosOpenBpsFormAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://dtsen-form.bps.go.id/login?redirect=/"))
        context.startActivity(intent)
    }
}
