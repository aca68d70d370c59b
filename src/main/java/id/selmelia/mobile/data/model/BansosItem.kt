package id.selmelia.mobile.data.model

data class BansosItem(
    val id: Int = 0,
    val nama_penerima: String = "",
    val nik_masked: String = "",
    val jenis_bantuan: String = "",
    val tanggal_penerimaan: String = "",
    val status: String = "",
    val keterangan: String = ""
)
