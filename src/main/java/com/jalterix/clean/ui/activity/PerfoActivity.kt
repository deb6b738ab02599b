/*
 * Runs an app scan-and-clean screen for whichever FUNCTION it is opened with, shown through the
 * title, texts, icon and scan animation. The function reaches the screen through the nested Bundle
 * that startActivity builds, and init reads it back before initView uses it. Subscribe handlers on
 * the main thread receive scan results into taskInfoList and the adapter. Pressing the clean
 * button hands that same list to the presenter's killApp and to the clean animation, and
 * CompleteActivity opens once the animation stops.
 */
package com.jalterix.clean.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalterix.clean.R
import com.jalterix.clean.adapter.AppListAdapter
import com.jalterix.clean.base.framework.BaseMvpActivity
import com.jalterix.clean.callback.AnimationCallBack
import com.jalterix.clean.entity.TaskInfo
import com.jalterix.clean.evententity.AppInfoEvent
import com.jalterix.clean.evententity.ScanAppEvent
import com.jalterix.clean.mvp.presenter.PerfoPresenter
import com.jalterix.clean.mvp.view.PerfoView
import com.jalterix.clean.utils.FunctionConfig.FUNCTION
import com.jalterix.clean.widget.AppCleanAnimationView
import com.jalterix.clean.widget.AppScanAnimationView
import com.jalterix.clean.widget.CustomeTitleBar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PerfoActivity : BaseMvpActivity<PerfoPresenter>(), PerfoView {

    var mFunction: FUNCTION? = FUNCTION.BOOST

    private val adapter by lazy { AppListAdapter() }

    /**
     * Holds only the latest scan result, which is the list the clean button passes on.
     */
    private val taskInfoList by lazy { ArrayList<TaskInfo>() }

    override fun layoutId(): Int {
        return R.layout.activity_perfo
    }

    private fun initView() {
        // These non-null assertions throw if mFunction or the resource they read is null, so init
        // must assign mFunction before calling this.
        findViewById<CustomeTitleBar>(R.id.titleBar).titleView?.text = getString(mFunction?.title!!)
        findViewById<TextView>(R.id.tv_junk_size_details).text = getString(mFunction?.dialogTitle!!)
        findViewById<Button>(R.id.bt_clean).text = getString(mFunction?.action!!)
        findViewById<ImageView>(R.id.head_icon).setImageResource(mFunction?.boostBg!!)
        findViewById<RecyclerView>(R.id.appList).adapter = adapter
        findViewById<Button>(R.id.bt_clean).setOnClickListener {

            // The list is empty if the button is pressed before any ScanAppEvent arrives.
            presenter?.killApp(this, taskInfoList)

            findViewById<AppCleanAnimationView>(R.id.cleanView).startAnimation(
                mFunction,
                object : AnimationCallBack {
                    override fun onStopAnimation() {
                        // The screen finishes after opening CompleteActivity, so going back does
                        // not return to it.
                        CompleteActivity.startActivity(this@PerfoActivity, mFunction)
                        finish()
                    }
                }, taskInfoList)

        }

        if (mFunction != null) {
            findViewById<AppScanAnimationView>(R.id.scanView).startAnimation(mFunction!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusAppInfo(event: AppInfoEvent) {
        // Only BOOST shows the per-app scanning label, and the check compares ids.
        if (mFunction?.id == FUNCTION.BOOST.id) {
            findViewById<AppScanAnimationView>(R.id.scanView).getTvAppName().text =
                "扫描..." + event.taskInfo.title
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusMethods(event: ScanAppEvent) {
        // Clearing first means each event replaces the list instead of appending to it, so a
        // second event with 5 apps leaves 5, not 10.
        taskInfoList.clear();
        taskInfoList.addAll(event.taskInfoList)
        findViewById<TextView>(R.id.tv_program_num).text = getString(
            R.string.string_program_num, event.taskInfoList.size.toString()
        )
        adapter.setListData(event.taskInfoList)
    }

    override fun initPresenter() {
        setPresenter(PerfoPresenter())
    }

    override fun init() {
        // The cast throws if the extra is missing, so this activity must be launched with both
        // keys that startActivity sets.
        val bundle = intent.getBundleExtra(INTENT_FUNCTION) as Bundle
        mFunction = bundle.getSerializable(BUNDLE_FUNCTION) as FUNCTION
        initView()
        presenter?.getStartScanApp(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both animation views are stopped here.
        findViewById<AppScanAnimationView>(R.id.scanView).cleanAnimation()
        findViewById<AppCleanAnimationView>(R.id.cleanView).cleanAnimation()
    }

    companion object {

        const val INTENT_FUNCTION = "INTENT_FUNCTION"
        const val BUNDLE_FUNCTION = "INTENT_BUNDLE_FUNCTION"


        /**
         * The function goes into a Bundle under BUNDLE_FUNCTION, which goes into the intent under
         * INTENT_FUNCTION. init reads it back with the same two keys.
         */
        fun startActivity(activity: Activity, func: FUNCTION) {
            val intent = Intent(activity, PerfoActivity::class.java)

            val bundle = Bundle()
            bundle.putSerializable(
                BUNDLE_FUNCTION,
                func
            )
            intent.putExtra(
                INTENT_FUNCTION,
                bundle
            )
            activity.startActivity(intent)
        }

    }
}
