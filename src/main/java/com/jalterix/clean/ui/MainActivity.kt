/*
 * Hosts the main screen as a bottom tab bar with two tabs, home and personal, driven by a
 * MainPresenter. The base activity's init hook builds the tab list, gives it to the tab widget
 * with the support fragment manager, then asks the presenter to start its work. On destroy the
 * shared junk manager instance is released.
 */
package com.jalterix.clean.ui

import android.app.Activity
import android.content.Intent

import com.jalterix.clean.R
import com.jalterix.clean.base.framework.BaseMvpActivity
import com.jalterix.clean.manager.junk.JunkManger
import com.jalterix.clean.mvp.presenter.MainPresenter
import com.jalterix.clean.mvp.view.MainView
import com.jalterix.clean.ui.fragment.HomeFragment
import com.jalterix.clean.ui.fragment.NewsFragment
import com.jalterix.clean.ui.fragment.PersonalFragment
import com.jalterix.clean.widget.bottomtab.TabPagerInfo

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseMvpActivity<MainPresenter>(),MainView {

    // Tabs appear in the order they are added to pagerInfo, so home comes first and personal
    // second.
    private fun initData(){
        val pagerInfo: MutableList<TabPagerInfo> = ArrayList()
        val homeInfo = TabPagerInfo(text =getString(R.string.tab_home) ,normalIcon =R.mipmap.icon_tab_clear_g,checkIcon =R.mipmap.icon_tab_clear_c,fragment = HomeFragment::class.java)
        // The news tab is built but not added to the bar
        TabPagerInfo(text =getString(R.string.tab_news) ,normalIcon =R.mipmap.icon_tab_info_g,checkIcon = R.mipmap.icon_tab_info_c,fragment = NewsFragment::class.java)
        val personalInfo = TabPagerInfo(text =getString(R.string.tab_personal) ,normalIcon =R.mipmap.icon_tab_mine_g,checkIcon = R.mipmap.icon_tab_mine_c,fragment = PersonalFragment::class.java)
        pagerInfo.add(homeInfo)
        pagerInfo.add(personalInfo)
        // The support fragment manager goes to the tab widget, which creates each tab from its
        // fragment class.
        home_tab.setTabItems(supportFragmentManager,pagerInfo)
    }


    override fun init() {
        initData()
        // Runs after the tabs exist, so any presenter work happens once the bar is populated.
        presenter?.doSomething()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared junk manager when this screen is destroyed.
        JunkManger.getInstance().release()
    }

    override fun initPresenter() {
        setPresenter(MainPresenter())
    }

    override fun layoutId(): Int {
       return R.layout.activity_main
    }

    companion object {
        fun startMainActivity(activity: Activity?){
            val intent = Intent(activity,MainActivity::class.java )
            activity?.startActivity(intent)
        }
    }
}
