/*
 * Describes one riwayat entry; every field defaults to 0 or an empty string.
 */
package id.selmelia.mobile.data.model

data class RiwayatItem(
    val id: Int = 0,
    val kategori: String = "",
    val jenis: String = "",
    val nama: String = "",
    val nik: String = "",
    val tanggal: String = "",
    val status: String = "",
    val keterangan: String = ""
)
