package id.selmelia.mobile.ui.screens

/**
 * Groups four lists of DemografiTabItem rows; each defaults to empty, so DemografiTabData() gives
 * four empty lists.
 */
data class DemografiTabData(
    val totalData: List<DemografiTabItem> = emptyList(),
    val distribusiJiwa: List<DemografiTabItem> = emptyList(),
    val statusSosial: List<DemografiTabItem> = emptyList(),
    val pekerjaanPokok: List<DemografiTabItem> = emptyList()
)
