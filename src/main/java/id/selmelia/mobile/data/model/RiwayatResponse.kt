/*
 * Bundles a success flag, an unread count, NotificationItem entries, and separate layanan and
 * bansos RiwayatItem lists.
 */
package id.selmelia.mobile.data.model

data class RiwayatResponse(
    val success: Boolean = false,
    val unread_notifications_count: Int = 0,
    val notifications: List<NotificationItem> = emptyList(),
    val layanan: List<RiwayatItem> = emptyList(),
    val bansos: List<RiwayatItem> = emptyList()
)
