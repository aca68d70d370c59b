package id.selmelia.mobile.ui.screens

/**
 * One label paired with an Int value, the row type held by DemografiTabData.
 */
data class DemografiTabItem(
    val label: String,
    val value: Int
)
