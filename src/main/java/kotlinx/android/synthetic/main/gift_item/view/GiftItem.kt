// What the kotlin-android-extensions plugin would generate for this layout (the plugin does not load in Maven's
// Kotlin compiler): the synthetic view properties the app's files use, looked up with findViewById.
package kotlinx.android.synthetic.main.gift_item.view

import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.talnotec.app.R

val View.lottieView: LottieAnimationView get() = findViewById(R.id.lottieView)
val View.giftNameTextView: TextView get() = findViewById(R.id.giftNameTextView)
val View.giftPriceTextView: TextView get() = findViewById(R.id.giftPriceTextView)
val View.topUpLayout: View get() = findViewById(R.id.topUpLayout)
val View.giftItemRootLayout: View get() = findViewById(R.id.giftItemRootLayout)
