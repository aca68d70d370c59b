/*
 * Forwards the selected tab index to the caller's callback unchanged.
 */
package id.selmelia.mobile.ui.screens

// Click handler for a demografi tab
internal fun TabSelectedAction(onTabSelected: (Int) -> Unit, index: Int) {
    onTabSelected(index)
}
