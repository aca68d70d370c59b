/*
 * Shows one figure as a rounded card on the caller's background colour, with one accent colour
 * tinting both the icon and the large bold value above a smaller grey title. The modifier goes to
 * the card alone, so callers can size it, while the inner padding stays 12 dp.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One demografi figure: an icon, its value and its title on a tinted card. */
@Composable
fun KpiCard(title: String, value: String, icon: ImageVector, color: Color, bgColor: Color, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = bgColor)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // No content description: the value and title beside it carry the meaning for screen
            // readers.
            Icon(icon, contentDescription = null, tint = color)
            Text(value, color = color, fontWeight = FontWeight.Bold, fontSize = 20.sp)
            Text(title, color = Color(0xFF374151), fontSize = 12.sp)
        }
    }
}
