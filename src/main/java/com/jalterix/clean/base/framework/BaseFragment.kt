/*
 * Base fragment that inflates the layout a subclass names and stays registered on the default
 * EventBus from view creation until onDestroy. Once the host activity exists, it sets up the
 * host's title bar and then hands control to the subclass's init.
 */
package com.jalterix.clean.base.framework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalterix.clean.base.BaseActivity
import com.jalterix.clean.evententity.EventNullMethods
import com.jalterix.clean.utils.FunctionConfig
import com.trello.rxlifecycle3.components.support.RxFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseFragment : RxFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity!! as BaseActivity).initCustomeTitleBar()
        init()
    }

    abstract fun layoutId(): Int

    abstract fun init()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(layoutId(), container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe
    fun eventBusNullMethods(eventNullMethods: EventNullMethods) {
    }


    fun startActivity(function: FunctionConfig.FUNCTION) {
        (activity as BaseActivity?)?.startActivity(function)
    }


}
