/*
 * Clears the success dialog message first so the dialog is gone, then calls the back callback.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.runtime.MutableState

class BansosRegisterScreenOnBack(
    private val onBack: () -> Unit,
    private val successDialogMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        successDialogMessage.value = null
        onBack()
    }
}
