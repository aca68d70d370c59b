/*
 * Supplies a light Material 3 scheme whose primary is greenPrimary, secondary greenDark and text
 * on primary white; other roles keep lightColorScheme defaults.
 */
package id.selmelia.mobile.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val greenPrimary = Color(0xFF2E7D32)
val greenDark = Color(0xFF1B5E20)

@Composable
fun SelmeLiaTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = greenPrimary, secondary = greenDark, onPrimary = Color.White),
        content = content
    )
}
