/*
 * Handles the submit button: it checks the required fields synchronously, then starts the network
 * submission in the given coroutine scope. The submitting flag is raised here and lowered by
 * submitBansosRegistration once the response arrives, so the two must stay paired.
 */
package id.selmelia.mobile.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import id.selmelia.mobile.data.network.ApiClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BansosRegisterScreenSubmitClick(
    private val scope: CoroutineScope,
    private val namaPenerima: MutableState<String>,
    private val nik: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val isSubmitting: MutableState<Boolean>,
    private val apiClient: ApiClient,
    private val context: Context,
    private val selectedTabValue: MutableState<String>,
    private val keterangan: MutableState<String>,
    private val successDialogMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Both name and NIK must contain a non-whitespace character; a value of only spaces counts
        // as missing.
        if (!namaPenerima.value.isBlank() && !nik.value.isBlank()) {
            errorMessage.value = null
            // Set before launching, so the UI shows the busy state at once while the request is
            // still pending.
            isSubmitting.value = true
            scope.launch {
                submitBansosRegistration(
                    apiClient = apiClient,
                    context = context,
                    namaPenerima = namaPenerima,
                    nik = nik,
                    selectedTabValue = selectedTabValue,
                    keterangan = keterangan,
                    isSubmitting = isSubmitting,
                    successDialogMessage = successDialogMessage,
                    errorMessage = errorMessage
                )
            }
        } else {
            errorMessage.value = "Nama lengkap penerima dan NIK wajib diisi."
        }
    }
}
