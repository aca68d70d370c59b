/*
 * Closes the success dialog by clearing its message, then runs the navigation callback that opens
 * the Bansos list.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.runtime.MutableState

class BansosRegisterScreenOnOpenBansosList(
    private val onOpenBansosList: () -> Unit,
    private val successDialogMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        successDialogMessage.value = null
        onOpenBansosList()
    }
}
