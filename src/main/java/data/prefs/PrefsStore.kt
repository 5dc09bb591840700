/*
 * Opens the app's private SharedPreferences file once, at construction, and exposes it.
 */
package data.prefs

import android.content.Context
import android.content.SharedPreferences

class PrefsStore(private val context: Context) {
    var sharedPreferences: SharedPreferences =
        context.getSharedPreferences("my_app", Context.MODE_PRIVATE)
}
