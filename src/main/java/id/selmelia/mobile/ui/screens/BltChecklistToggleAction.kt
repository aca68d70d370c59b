/*
 * Builds a click action that calls onCheckedChange with the opposite of the checked value captured
 * at construction.
 */
package id.selmelia.mobile.ui.screens

internal class BltChecklistToggleAction(
    private val onCheckedChange: (Boolean) -> Unit,
    private val checked: Boolean
) : () -> Unit {
    override fun invoke() {
        onCheckedChange(!checked)
    }
}
