/*
 * Holds PBB totals: an sppt count plus three amounts, each paired with its display string.
 */
package id.selmelia.mobile.data.model

/**
 * By default every amount is 0.0 and its paired string is "Rp 0".
 */
data class PbbSummary(
    val total_sppt: Int = 0,
    val total_ketetapan: Double = 0.0,
    val total_ketetapan_formatted: String = "Rp 0",
    val total_belum_lunas: Double = 0.0,
    val total_belum_lunas_formatted: String = "Rp 0",
    val total_lunas: Double = 0.0,
    val total_lunas_formatted: String = "Rp 0"
)
