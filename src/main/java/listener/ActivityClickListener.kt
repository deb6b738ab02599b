package listener

import android.view.View
import com.jalterix.clean.ui.activity.WeChatJunkListActivity

/**
 * Action 0 is the select button, 1 the title bar's back button.
 */
class ActivityClickListener(private val activity: WeChatJunkListActivity, private val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> WeChatJunkListActivity.onSelectAllClick(activity, view)
            1 -> WeChatJunkListActivity.onBackClick(activity, view)
        }
    }
}
