package id.selmelia.mobile.data.model

data class GenericResponse(
    val success: Boolean = false,
    val message: String = "",
    val otp: String? = null,
    val email: String? = null
) {
    override fun toString(): String =
        "GenericResponse(success=$success, message=$message, otp=${otp?.let { "***" }}, email=$email)"
}
