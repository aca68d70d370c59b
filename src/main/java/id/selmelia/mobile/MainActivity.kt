/*
 * Captures a route from the launching intent's "route" extra, and from later intents, into Compose
 * state, then shows MainActivityContent under SelmeLiaTheme; handlePendingNavigation opens and
 * clears that route after sign-in.
 */
package id.selmelia.mobile

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import id.selmelia.mobile.ui.theme.SelmeLiaTheme

class MainActivity : ComponentActivity() {

    /** A route to open once the user is signed in, from the intent's "route" extra. */
    val pendingNavigationRoute: MutableState<String?> = mutableStateOf(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pendingNavigationRoute.value = intent?.getStringExtra(EXTRA_ROUTE)
        setContent { SelmeLiaTheme { MainActivityContent(this)() } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // A new intent without the extra leaves an earlier unopened route in place.
        intent.getStringExtra(EXTRA_ROUTE)?.let { pendingNavigationRoute.value = it }
    }

    companion object {
        const val EXTRA_ROUTE = "route"
    }
}
