// What the kotlin-android-extensions plugin would generate for this layout (the plugin does not load in Maven's
// Kotlin compiler): the synthetic view properties the app's files use, looked up with findViewById.
package kotlinx.android.synthetic.main.embedded_wallet_item.view

import android.view.View
import com.talnotec.app.R

val View.topSelectionIndicator: View get() = findViewById(R.id.topSelectionIndicator)
val View.bottomSelectionIndicator: View get() = findViewById(R.id.bottomSelectionIndicator)
val View.embeddedWalletItemRootLayout: View get() = findViewById(R.id.embeddedWalletItemRootLayout)
