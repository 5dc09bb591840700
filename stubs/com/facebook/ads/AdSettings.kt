// Stand-in for the Facebook Audience Network ad SDK: only the members this app calls.
package com.facebook.ads

object AdSettings {
    /**
     * Ignored; Audience Network stores them.
     */
    fun setDataProcessingOptions(options: Array<String>) {}
}
