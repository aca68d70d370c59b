/*
 * Draws the list entry at a given index as a full-width white Card with 16.dp corners and 2.dp
 * elevation. It looks the index up in the captured items list and passes the card's inside to
 * BansosListCardContent.
 */
package id.selmelia.mobile.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import id.selmelia.mobile.data.model.BansosItem

internal class BansosListItemCard(
    private val items: List<Any?>
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The cast throws if the element at this index is not a BansosItem, so every element of
        // items must be a BansosItem.
        val item = items[index] as BansosItem
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            BansosListCardContent(item = item)
        }
    }
}
