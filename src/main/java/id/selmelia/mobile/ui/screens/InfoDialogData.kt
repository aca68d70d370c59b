package id.selmelia.mobile.ui.screens

/**
 * Title and content text plus optional string-map rows, which default to an empty list.
 */
data class InfoDialogData(
    val title: String,
    val content: String,
    val items: List<Map<String, String>> = emptyList()
)
