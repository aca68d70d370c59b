/*
 * Sends the registration to the API and writes the outcome back into the shared Compose state that
 * the screen reads.
 */
package id.selmelia.mobile.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import id.selmelia.mobile.data.network.ApiClient
import id.selmelia.mobile.util.NotificationHelper

suspend fun submitBansosRegistration(
    apiClient: ApiClient,
    context: Context,
    namaPenerima: MutableState<String>,
    nik: MutableState<String>,
    selectedTabValue: MutableState<String>,
    keterangan: MutableState<String>,
    isSubmitting: MutableState<Boolean>,
    successDialogMessage: MutableState<String?>,
    errorMessage: MutableState<String?>
) {
    // Name, NIK and keterangan are trimmed here, but the tab value is sent exactly as stored.
    val res = apiClient.submitBansos(
        namaPenerima.value.trim(),
        nik.value.trim(),
        selectedTabValue.value,
        keterangan.value.trim()
    )
    // Reset before branching, so the submit control is re-enabled after success and failure alike.
    isSubmitting.value = false
    if (res.success) {
        NotificationHelper.playNotificationSound(context)
        successDialogMessage.value = res.message
    } else {
        // A blank server message, including one of only spaces, falls back to a fixed error text.
        errorMessage.value = res.message.ifBlank { "Gagal mengajukan permohonan Bansos." }
    }
}
