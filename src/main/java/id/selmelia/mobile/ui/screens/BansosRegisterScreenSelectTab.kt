/*
 * Selecting a tab stores its full value as the chosen category and clears any validation error
 * still shown.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.runtime.MutableState

class BansosRegisterScreenSelectTab(
    private val fullValue: String,
    private val selectedTabValue: MutableState<String>,
    private val errorMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedTabValue.value = fullValue
        errorMessage.value = null
    }
}
