package id.selmelia.mobile.data.model

data class BansosListResponse(
    val success: Boolean = false,
    val summary: BansosSummary = BansosSummary(),
    val data: List<BansosItem> = emptyList()
)
