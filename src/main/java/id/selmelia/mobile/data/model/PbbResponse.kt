/*
 * Carries one PBB reply: status flags, a message, an optional nik, a PbbSummary and a PbbItem
 * list.
 */
package id.selmelia.mobile.data.model

data class PbbResponse(
    val success: Boolean = false,
    val need_nik: Boolean = false,
    val message: String = "",
    val nik: String? = null,
    val summary: PbbSummary = PbbSummary(),
    val data: List<PbbItem> = emptyList()
)
