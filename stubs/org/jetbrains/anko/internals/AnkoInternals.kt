// Stand-in for Anko (not served on Maven Central): only the members this app calls.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        for ((key, value) in params) {
            // Others are cast to Serializable; Anko matches each type, throwing AnkoException
            // otherwise.
            when (value) {
                null -> intent.putExtra(key, null as String?)
                is String -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value as Serializable)
            }
        }
        ctx.startActivity(intent)
    }
}
