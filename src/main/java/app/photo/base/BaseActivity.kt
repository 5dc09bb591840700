/*
 * Gives each screen its layout from getLayoutResId, set in onCreate, and one shared progress
 * dialog. showLoading and dismissLoading act only when the dialog's showing state would change.
 */
package app.photo.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutResId() : Int
    /**
     * Assigned in onCreate, so calling showLoading or dismissLoading before that throws because
     * the lateinit field is still unset.
     */
    lateinit var progressLoadingDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        progressLoadingDialog = ProgressDialog(this)
    }

    fun dismissLoading() {
        if (progressLoadingDialog.isShowing) {
            progressLoadingDialog.dismiss()
        }
    }

    fun showLoading(msg: String) {
        if (!progressLoadingDialog.isShowing) {
            progressLoadingDialog.setMessage(msg)
            progressLoadingDialog.show()
        }
    }
}
