// What the kotlin-android-extensions plugin would generate for this layout (the plugin does not load in Maven's
// Kotlin compiler): the synthetic view properties the app's files use, looked up with findViewById.
package kotlinx.android.synthetic.main.wallet_fragment.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R

val View.walletRecyclerView: RecyclerView get() = findViewById(R.id.walletRecyclerView)
