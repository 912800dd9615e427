/*
 * Provides app-wide extension helpers: shortened logging tags, dp and pixel conversion, digit
 * grouping, Play Billing purchase helpers, coin title formatting, keyboard display, free-trial
 * text, NumberPicker divider tinting and alpha scaling. They are independent; the only state
 * involved is the precompiled periodRegex and the UserDetails singleton, which belongsToUser
 * reads.
 */
package com.talnotec.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.NumberPicker

import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment

import com.android.billingclient.api.Purchase
import com.talnotec.app.data.models.response.live.LiveComment
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.utility.UserDetails

import java.text.NumberFormat
import java.time.Period
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Keeps at most the first 23 characters of the simple class name; an anonymous class has an empty
 * simple name, so its tag is empty.
 */
fun Any.getTAG(): String {
    var tag = javaClass.simpleName
    if (tag.length > 23) tag = tag.substring(0, 23)
    return tag
}

val Any.TAG: String
    /**
     * The JVM name is needed because this getter would otherwise compile to getTAG(Object), the
     * same signature as the extension function above.
     */
    @JvmName("tag") get() = getTAG()

val LiveComment.belongsToUser: Boolean
    get() {
        // Compares the signed-in user's id from the UserDetails singleton with the comment owner's
        // id.
        return UserDetails.getInstance().id == owner.id
    }

/**
 * Stores seconds, rounded up one second: 5,500 ms becomes (5,500 + 1,000) / 1,000 = 6.
 */
fun LiveComment.resetTimestamp() { ts = (Date().time + 1000) / 1000 }

/**
 * Uses the system display density rather than a Context's, and truncates the result: with density
 * 2.75, 10 px gives 3 dp.
 */
fun Int.getPxToDp() : Int {
    val metrics = Resources.getSystem().displayMetrics
    return (this / metrics.density).toInt()
}

/**
 * With density 2.75, 10 dp gives 27.5, which truncates to 27 px.
 */
fun Int.getDpToPx() : Int {
    val metrics = Resources.getSystem().displayMetrics
    return (this * metrics.density).toInt()
}

/**
 * Groups digits for the default locale, so 1234567 becomes "1,234,567" in a US locale.
 */
val Int.delimiter get() = NumberFormat.getIntegerInstance().format(this)!!

fun Fragment.getBaseActivity() = activity as? BaseActivity

/**
 * originalJson is embedded unquoted as a nested JSON object, while the signature is quoted as a
 * string.
 */
val Purchase.talnoTecFormattedJson get() = "{\"purchaseJson\": $originalJson, \"purchaseSignature\": \"$signature\"}"

/**
 * Check whether this [Purchase] is for a subscription.
 *
 * @param context A [Context] to use to be able to access this app's resources
 *
 * @return True if this purchase is for a subscription, false if not
 */
fun Purchase.isSubscription(context: Context): Boolean = skus.any { it.contains(context.getString(R.string.subs_product_key)) }

/**
 * Example: "5000 Coins (Store)" becomes "5000 Coins", then "5,000 Coins" with "5,000" in bold.
 */
fun localizedCoins(productTitle: String): Spannable {
    // drop a trailing parenthesized suffix from the title
    val title = productTitle.replace(Regex("(?> \\(.+?\\))$"), "")
    // Joins every digit in the title, so digits split by other characters, as in "1 000", form
    // "1000", which the title does not contain. Replacing and bolding then leave it unchanged.
    val digits = title.replace(Regex("[^0-9]"), "")
    // A digit run beyond Int range gives null, and the title is returned without bolding.
    val wholeDigits = digits.toIntOrNull()
    if (digits.isNotBlank() && wholeDigits != null) {
        return title.replace(digits, wholeDigits.delimiter).makeSectionOfTextBold(wholeDigits.delimiter)
    }
    return SpannableString.valueOf(title)
}

@Suppress("SameParameterValue")
fun String.makeSectionOfTextBold(textToBold: String): SpannableStringBuilder {
    val boldSpannableBuilder = SpannableStringBuilder()

    //if the text to bold is empty, return the text without making any section bold
    if (textToBold.isEmpty()) return boldSpannableBuilder.append(this)

    //use a lowercase text for searching the indexes
    val lText = this.lowercase(Locale.US)

    //use a lowercase textToBold for searching the indexes
    val lTextToBold = textToBold.lowercase(Locale.US)
    // Only the first case-insensitive match is bolded; the span is set on the original text, so
    // its original casing is kept.
    val indexOfTextToBoldStart = lText.indexOf(lTextToBold)
    val endIndexOfBoldText = indexOfTextToBoldStart + lTextToBold.length

    //make the text bold if the search text was found
    if (indexOfTextToBoldStart >= 0 && endIndexOfBoldText >= 0) {
        boldSpannableBuilder.append(this)
        boldSpannableBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            indexOfTextToBoldStart,
            endIndexOfBoldText,
            0)
    } else
        boldSpannableBuilder.append(this)

    return boldSpannableBuilder
}

fun EditText.showKeyboard() {
    // Runs the focus and IME calls on the main thread, in a coroutine not tied to any lifecycle.
    GlobalScope.launch(Dispatchers.Main) {
        requestFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(this@showKeyboard, InputMethodManager.SHOW_FORCED)
    }
}

val String.Companion.EMPTY get() = ""

val String.Companion.SPACE get() = " "

/**
 * Only Y, W and D parts at the start are captured. A month part is not, so the fallback derives
 * months solely from days / 30.
 */
private val periodRegex = Pattern.compile("^P((\\d*)Y)?((\\d*)W)?((\\d*)D)?")

/**
 * Return a nicer sounding String from the given ISO 8601 period string.
 *
 * @param periodString An ISO 8601 period string
 *
 * @return A nicer sounding period string describing the number of years, months, weeks, or days in said period
 */
fun getFreeTrialPeriodText(periodString: String?): String {
    val freeTrialDuration: String
    if (!periodString.isNullOrBlank()) {
        var years = 0
        var days = 0
        var weeks = 0
        var months = 0

        // Period.parse turns weeks into days (P2W gives 14 days) and throws on unparsable input,
        // which this branch does not catch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val period = Period.parse(periodString)
            months = period.months
            days = period.days
            weeks = days / 7
            years = period.years
        } else {
            val matcher = periodRegex.matcher(periodString)
            try {
                while (matcher.find()) {
                    if (matcher.group(1) != null) {
                        years = Integer.valueOf(matcher.group(2))
                    }
                    if (matcher.group(3) != null) {
                        weeks += Integer.valueOf(matcher.group(4))
                    }
                    if (matcher.group(5) != null) {
                        days += Integer.valueOf(matcher.group(6))
                    }
                    // Here P30D gives 1 month, whereas the Period branch above gives 0 months and
                    // 4 weeks.
                    months = days / 30
                }
            } catch (e: Exception) {
                Log.e("Extensions", "getFreeTrialPeriodText: failed to parse free trial period regex", e)
            }
        }
        // Picks the largest nonzero unit in the order years, months, weeks, days. With every unit
        // at zero the text reads "0 day".
        freeTrialDuration =
            if (years > 0)
                "$years year${if (years > 1) "s" else ""}"
            else if (months > 0)
                "$months month${if (months > 1) "s" else ""}"
            else if (weeks > 0)
                "$weeks week${if (weeks > 1) "s" else ""}"
            else
                "$days day${if (days > 1) "s" else ""}"
        return "* $freeTrialDuration free trial"
    }
    return ""
}

@SuppressLint("PrivateApi")
fun NumberPicker.setDividerColor(@ColorInt color: Int) {
    // Looks up the private mSelectionDivider field by reflection. If it is absent nothing changes,
    // and failures to set it are only printed.
    NumberPicker::class.java.declaredFields.firstOrNull { field ->
        field.name == "mSelectionDivider"
    }?.apply {
        try {
            isAccessible = true
            set(this@setDividerColor, ColorDrawable(color))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Values above 1 are read as percentages: 50.0 and 0.5 both give 127, and 1.0 gives 255.
 */
val Double.alphaValue get() = ((if (this > 1) this / 100.0 else this) * 255.0).toInt()

fun isDebug() = BuildConfig.DEBUG
