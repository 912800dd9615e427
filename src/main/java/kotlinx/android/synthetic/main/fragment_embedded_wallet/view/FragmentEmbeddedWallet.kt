// What the kotlin-android-extensions plugin would generate for this layout (the plugin does not load in Maven's
// Kotlin compiler): the synthetic view properties the app's files use, looked up with findViewById.
package kotlinx.android.synthetic.main.fragment_embedded_wallet.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R

val View.walletBuyButton: View get() = findViewById(R.id.walletBuyButton)
val View.walletCancelButton: View get() = findViewById(R.id.walletCancelButton)
val View.coinsTextView: TextView get() = findViewById(R.id.coinsTextView)
val View.walletRecyclerView: RecyclerView get() = findViewById(R.id.walletRecyclerView)
