package id.selmelia.mobile.ui.screens

/**
 * Pairs a key with a label and a flag saying whether it is required.
 */
data class DocRequirementField(
    val key: String,
    val label: String,
    val isRequired: Boolean
)
