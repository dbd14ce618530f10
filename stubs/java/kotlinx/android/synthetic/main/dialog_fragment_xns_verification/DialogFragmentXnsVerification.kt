// Stand-in for the view accessors that the Kotlin Android Extensions compiler plugin generated for
// the layout dialog_fragment_xns_verification. The plugin no longer runs on this Kotlin version, so
// each view id that XNSVerificationDialogFragment uses gets one plain extension property here.
package kotlinx.android.synthetic.main.dialog_fragment_xns_verification

import android.support.v4.app.Fragment
import android.webkit.WebView
import android.widget.ProgressBar
import com.lorveren.kindredkit_xns.R

val Fragment.xns_webview: WebView
    get() = view!!.findViewById(R.id.xns_webview)

val Fragment.xns_webview_progressbar: ProgressBar
    get() = view!!.findViewById(R.id.xns_webview_progressbar)
