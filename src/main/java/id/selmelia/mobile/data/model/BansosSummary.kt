package id.selmelia.mobile.data.model

data class BansosSummary(
    val total_penerima: Int = 0,
    val total_diterima: Int = 0,
    val total_proses: Int = 0
)
