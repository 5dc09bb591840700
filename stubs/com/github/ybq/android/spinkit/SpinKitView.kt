// Stand-in for SpinKit (not served on Maven Central): only the members this app calls.
package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Plain ProgressBar; no SpinKit animation.
 */
class SpinKitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs)
