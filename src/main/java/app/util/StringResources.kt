/*
 * Reads a string resource and upper-cases it using the device's default locale.
 */
package app.util

import android.content.Context
import java.util.Locale

fun getUpperCaseString(context: Context, resId: Int) = context.getString(resId).uppercase(Locale.getDefault())
