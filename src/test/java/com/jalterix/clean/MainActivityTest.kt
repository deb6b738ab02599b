/*
 * Robolectric tests for MainActivity's BottomTab and the two fragments behind it. start() runs
 * before each test: it grants storage permissions, builds the activity and keeps the tab widget.
 * tap() clicks a tab and idles the looper so the fragment transaction is committed. checked()
 * reads a tab's selected state from its check_view. The first test checks that switching hides and
 * shows fragments instead of recreating them, including after setTabItems. The second checks the
 * personal page's version text and that two feedback clicks give one SuggestDialog.
 */
package com.jalterix.clean

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.jalterix.clean.ui.MainActivity
import com.jalterix.clean.ui.dialog.SuggestDialog
import com.jalterix.clean.ui.fragment.HomeFragment
import com.jalterix.clean.ui.fragment.PersonalFragment
import com.jalterix.clean.widget.bottomtab.BottomTab
import com.jalterix.clean.widget.bottomtab.TabPagerInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    private lateinit var tabs: BottomTab

    @Before
    fun start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tabs = activity.findViewById(R.id.home_tab)
    }

    /**
     * Positions index the children of the tab container, in the order they were added.
     */
    private fun tap(position: Int) {
        tabs.tabs!!.getChildAt(position).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A tab counts as selected only while its check_view is VISIBLE.
     */
    private fun checked(position: Int) = tabs.tabs!!.getChildAt(position).findViewById<View>(R.id.check_view).visibility == View.VISIBLE

    @Test
    fun tabsSwitchBetweenHomeAndPersonal() {
        // single() proves that only the home fragment exists before any tap, so the personal
        // fragment is created on its first tap.
        val home = activity.supportFragmentManager.fragments.single() as HomeFragment
        assertTrue(checked(0) && !checked(1))
        assertTrue(home.isVisible)
        // The presenter must already hold this fragment as its view once the activity is set up.
        assertSame(home, home.presenter!!.view)

        tap(1)
        val personal = activity.supportFragmentManager.fragments.filterIsInstance<PersonalFragment>().single()
        assertTrue(personal.isVisible)
        assertTrue(home.isHidden)
        assertTrue(checked(1) && !checked(0))

        tap(0)
        // Going back to tab 0 reuses the same HomeFragment instance rather than adding a new one.
        assertSame(home, activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single())
        assertTrue(home.isVisible)
        assertTrue(personal.isHidden)

        // Tabs set again, now only home, while the personal tab is selected.
        tap(1)
        // Resetting the items to home only, while tab 1 is selected, must leave tab 0 checked,
        // home shown and the old personal fragment hidden.
        tabs.setTabItems(activity.supportFragmentManager, listOf(TabPagerInfo("home", R.mipmap.icon_tab_clear_g, R.mipmap.icon_tab_clear_c, HomeFragment::class.java)))
        assertTrue(checked(0) && home.isVisible && personal.isHidden)
    }

    @Test
    fun personalTabShowsVersionAndOpensFeedbackOnce() {
        tap(1)
        val personal = activity.supportFragmentManager.fragments.filterIsInstance<PersonalFragment>().single()
        val view = personal.requireView()
        // Expects the personal_version string formatted with "1.0.0".
        assertEquals(activity.getString(R.string.personal_version, "1.0.0"), view.findViewById<TextView>(R.id.tv_version).text.toString())

        val feedback = view.findViewById<View>(R.id.tv_feedback)
        feedback.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The second click comes after the first dialog is already showing. The assertions below
        // require that it adds no second SuggestDialog.
        feedback.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialogs = personal.childFragmentManager.fragments.filterIsInstance<SuggestDialog>()
        assertEquals(1, dialogs.size)
        assertTrue(dialogs.single().dialog!!.isShowing)
        // The dialog is a child fragment, so opening it leaves the personal fragment itself
        // visible.
        assertFalse(personal.isHidden)
    }
}
