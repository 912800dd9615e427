// What the kotlin-android-extensions plugin would generate for this layout (the plugin does not load in Maven's
// Kotlin compiler): the synthetic view properties the app's files use, looked up with findViewById.
package kotlinx.android.synthetic.main.wallet_item.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talnotec.app.R

val View.walletProductPrice: AppCompatTextView get() = findViewById(R.id.walletProductPrice)
