/*
 * Immutable notification record; every field has a default, so it can be built with no arguments.
 */
package id.selmelia.mobile.data.model

data class NotificationItem(
    val id: Int = 0,
    val type: String = "",
    val title: String = "",
    val message: String = "",
    val status: String = "",
    val is_read: Boolean = false,
    val tanggal: String = ""
)
