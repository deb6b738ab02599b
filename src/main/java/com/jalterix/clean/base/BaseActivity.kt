/*
 * A base activity that fixes the setup order for every screen. onCreate registers with EventBus,
 * sets the layout from layoutId(), pads the title bar, locks portrait, makes the status bar
 * transparent, and finally calls the subclass's init(). startActivity(func) picks a screen for a
 * function from manager state and preference checks. Each function either opens its working screen
 * or falls back to CompleteActivity. EventBus registration is undone in onDestroy.
 */
package com.jalterix.clean.base

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.jalterix.clean.R
import com.jalterix.clean.evententity.EventNullMethods
import com.jalterix.clean.manager.junk.JunkManger
import com.jalterix.clean.manager.wechat.WeChaJunkMange
import com.jalterix.clean.ui.activity.CompleteActivity
import com.jalterix.clean.ui.activity.JunkActivity
import com.jalterix.clean.ui.activity.PerfoActivity
import com.jalterix.clean.ui.activity.WeChatJunkActivity
import com.jalterix.clean.ui.dialog.WeChatInAvilibleDialog
import com.jalterix.clean.utils.FunctionConfig
import com.jalterix.clean.utils.PreferenceUtils
import com.jalterix.clean.utils.ToolKits
import com.jalterix.clean.widget.CustomeTitleBar
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseActivity : RxAppCompatActivity() {
    /**
     * Stays null when the layout has no R.id.title_bar view; later uses go through safe calls.
     */
    open var customeTitleBar: com.jalterix.clean.widget.CustomeTitleBar? = null

    abstract fun init()
    abstract fun layoutId(): Int

    open fun initCustomeTitleBar() {
        // setContentView must already have run, or this lookup finds nothing.
        customeTitleBar = findViewById<CustomeTitleBar>(R.id.title_bar)
        // Only on Lollipop and later, and only when a positive status-bar height is reported, the
        // title bar's top padding is set to that height, so its content starts below the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ToolKits.getHeightStatusBar(this@BaseActivity) > 0) {
                customeTitleBar?.setPadding(
                    0,
                    ToolKits.getHeightStatusBar(this@BaseActivity),
                    0,
                    0
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber is registered twice, so an existing registration
        // is left alone.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this@BaseActivity)
        }
        // Runs before initCustomeTitleBar and init, both of which look up views in this layout.
        setContentView(layoutId())
        initCustomeTitleBar()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ToolKits.transparencyBar(this@BaseActivity)
        // Called last, so subclasses see the layout, the padded title bar and the EventBus
        // registration already in place.
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this@BaseActivity)
    }

    /**
     * 根据功能跳转到对应页面或完成页
     */
    open fun startActivity(func: FunctionConfig.FUNCTION) {
        // Matches on the function's id; an id with no branch here starts nothing.
        when (func.id) {
            FunctionConfig.FUNCTION.JUNK_FILES.id -> {
                // With no junk found, the user goes straight to the completion page. Otherwise
                // JunkActivity gets INTENT_ISDETAILS_TYPE_DETAILS when a new scan is needed and
                // INTENT_ISDETAILS_TYPE_BT_CLEAN when it is not.
                if (JunkManger.getInstance().isNoJunk()) {
                    CompleteActivity.startActivity(
                        this@BaseActivity,
                        func
                    )
                } else {
                    if (JunkManger.getInstance().isNeedScan()) {
                        JunkActivity.startJunkActivity(this, JunkActivity.INTENT_ISDETAILS_TYPE_DETAILS)
                    } else {
                        JunkActivity.startJunkActivity(this, JunkActivity.INTENT_ISDETAILS_TYPE_BT_CLEAN)
                    }

                }
            }
            FunctionConfig.FUNCTION.WX_CLEAN.id -> {
                // When checkLastTimeWeChatClean returns false, the user goes to the completion
                // page instead of a new clean.
                if (PreferenceUtils.checkLastTimeWeChatClean(func)) {
                    val weChaJunkMange = WeChaJunkMange.getInstance()
                    // A missing manager and WeChat being unavailable are handled the same way: a
                    // dialog tagged with its class name opens instead of the clean screen.
                    if (weChaJunkMange == null || !weChaJunkMange.isWeixinAvilible()) {
                        val wechatDialog = WeChatInAvilibleDialog()
                        wechatDialog.show(
                            supportFragmentManager,
                            WeChatInAvilibleDialog::class.java.name
                        )
                    } else {
                        WeChatJunkActivity.startActivity(this)
                    }
                } else {
                    CompleteActivity.startActivity(
                        this@BaseActivity,
                        func
                    )
                }
            }
            // CPU_COOL, BOOST and POWER_SAVING share one rule: if checkLastTimeUseFunction(func)
            // is true, PerfoActivity opens with func; otherwise CompleteActivity opens.
            FunctionConfig.FUNCTION.CPU_COOL.id -> {
                if (PreferenceUtils.checkLastTimeUseFunction(func)) {
                    PerfoActivity.startActivity(this, func)
                } else {
                    CompleteActivity.startActivity(
                        this@BaseActivity,
                        func
                    )
                }
            }
            // Passes the same func to either screen, so each one can tell which function it was
            // opened for.
            FunctionConfig.FUNCTION.BOOST.id -> if (PreferenceUtils.checkLastTimeUseFunction(func)) {
                PerfoActivity.startActivity(
                    this@BaseActivity,
                    func
                )
            } else {
                CompleteActivity.startActivity(
                    this@BaseActivity,
                    func
                )
            }
            FunctionConfig.FUNCTION.POWER_SAVING.id -> if (PreferenceUtils.checkLastTimeUseFunction(
                    func
                )
            ) {
                PerfoActivity.startActivity(
                    this@BaseActivity,
                    func
                )
            } else {
                CompleteActivity.startActivity(
                    this@BaseActivity,
                    func
                )
            }
        }
    }

    // 空订阅方法，保证注册EventBus时至少有一个订阅方法
    @Subscribe
    fun eventBusNullMethods(eventNullMethods: EventNullMethods) {
    }
}
