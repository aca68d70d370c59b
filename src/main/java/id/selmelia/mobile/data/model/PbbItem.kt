/*
 * Immutable record of text, area and amount fields; every field has a default, so an instance can
 * be built with none or only some of its values given.
 */
package id.selmelia.mobile.data.model

/**
 * tanggal_pembayaran is the only nullable field, and nominal_formatted is stored on its own rather
 * than computed from nominal_pajak.
 */
data class PbbItem(
    val id: Int = 0,
    val nop: String = "-",
    val nama_wajib_pajak: String = "-",
    val nik_wajib_pajak: String = "-",
    val alamat_wajib_pajak: String = "-",
    val alamat_objek_pajak: String = "-",
    val dusun: String = "-",
    val rt: String = "",
    val rw: String = "",
    val letak_objek: String = "-",
    val dusun_rt_rw: String = "-",
    val luas_bumi: Double = 0.0,
    val luas_bangunan: Double = 0.0,
    val tahun_pajak: Int = 0,
    val nominal_pajak: Double = 0.0,
    val nominal_formatted: String = "Rp 0",
    val status_pembayaran: String = "Belum Lunas",
    val tanggal_pembayaran: String? = null,
    val nama_penyetor: String = "-",
    val keterangan: String = "-"
)
