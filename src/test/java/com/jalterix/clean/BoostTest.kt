/*
 * Drives the boost, power-saving and CPU-cool flows under Robolectric, from the home menu through
 * PerfoActivity's scan and clean to CompleteActivity. Fake apps go into the shadow package manager
 * and launcher query. Screens are chained with the intents returned by nextStarted, and
 * asynchronous steps are awaited with waitUntil. The tests check titles, the scanned list against
 * the installed user apps, which package is sent to the background, and the completion screen's
 * suggestions, lock icons and back handling.
 */
package com.jalterix.clean

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalterix.clean.adapter.AppListAdapter
import com.jalterix.clean.adapter.FunctionMenuAdapter
import com.jalterix.clean.entity.PackagesInfo
import com.jalterix.clean.ui.MainActivity
import com.jalterix.clean.ui.activity.CompleteActivity
import com.jalterix.clean.ui.activity.PerfoActivity
import com.jalterix.clean.utils.FunctionConfig.FUNCTION
import com.jalterix.clean.widget.AppCleanAnimationView
import com.jalterix.clean.widget.AppScanAnimationView
import com.jalterix.clean.widget.CompleteView
import com.jalterix.clean.widget.CustomeTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class BoostTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Eight launchable user apps ("User 1".."User 8", package org.example.user1..8) and one system app. */
    private fun installApps(): List<String> {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Index 0 is the system app, flagged FLAG_SYSTEM, and indexes 1 to 8 are the user apps.
        // Each one gets both an installed package and a launcher resolve entry carrying its
        // ApplicationInfo.
        for (i in 0..8) {
            val ai = ApplicationInfo().apply {
                packageName = if (i == 0) "org.example.system" else "org.example.user$i"
                nonLocalizedLabel = if (i == 0) "System" else "User $i"
                if (i == 0) flags = ApplicationInfo.FLAG_SYSTEM
            }
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = ai.packageName; applicationInfo = ai })
            shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = ai.packageName; name = "${ai.packageName}.Main"; applicationInfo = ai }
            })
        }
        // Only user labels are returned, so the system app's label can never count as an expected
        // title.
        return (1..8).map { "User $it" }
    }

    private fun home(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the posts queued during setup, so the menu's rows exist before a test taps them.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * Clicks the one laid-out row whose view, or child with the given id, carries func as its tag.
     * single fails if none or several match, and rows not laid out are not searched.
     */
    private fun tap(list: RecyclerView, func: FUNCTION, id: Int = View.NO_ID) {
        (0 until list.childCount).map { list.getChildAt(it).let { v -> if (id == View.NO_ID) v else v.findViewById(id) } }
            .single { it.tag == func }.performClick()
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Opens PerfoActivity from the intent, checks the function's texts and waits for the scan's list. */
    private fun scan(intent: Intent, func: FUNCTION): Pair<PerfoActivity, List<String>> {
        assertEquals(PerfoActivity::class.java.name, intent.component!!.className)
        val perfo = Robolectric.buildActivity(PerfoActivity::class.java, intent).setup().get()
        assertEquals(perfo.getString(func.title), perfo.findViewById<CustomeTitleBar>(R.id.titleBar).titleView!!.text.toString())
        assertEquals(perfo.getString(func.dialogTitle), text(perfo, R.id.tv_junk_size_details))
        assertEquals(perfo.getString(func.action), text(perfo, R.id.bt_clean))
        // An empty program count is taken to mean the scan is still running; the wait ends once
        // the count text is set.
        waitUntil { text(perfo, R.id.tv_program_num).isNotEmpty() }
        val list = perfo.findViewById<RecyclerView>(R.id.appList)
        val adapter = list.adapter as AppListAdapter
        // Binds every adapter position into a fresh holder, so the titles cover all items, not
        // only those on screen.
        val titles = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.title.text.toString()
        }
        // The count text must match the number of items; for example, 7 titles give
        // string_program_num formatted with "7".
        assertEquals(perfo.getString(R.string.string_program_num, titles.size.toString()), text(perfo, R.id.tv_program_num))
        return perfo to titles
    }

    @Test
    fun boostListsUserAppsKillsThemAndCompletes() {
        val users = installApps()
        assertNull(PackagesInfo(app).getInfo("org.example.none"))
        // Writes org.example.user8 into the same preferences file and ignore key that
        // PreferenceUtils reads; commit makes it visible before MainActivity starts.
        app.getSharedPreferences("jalterix_clean", Context.MODE_PRIVATE).edit()
            .putStringSet("key_list_app_ignore", setOf("org.example.user8")).commit()
        val main = home()
        val menu = main.findViewById<RecyclerView>(R.id.menu_list)
        tap(menu, FUNCTION.BOOST)
        val (perfo, titles) = scan(nextStarted(main), FUNCTION.BOOST)
        // The list must not be empty and must hold only user-app labels, so the system app never
        // appears.
        assertTrue(titles.isNotEmpty() && users.containsAll(titles))
        assertEquals("扫描..." + titles.last(), perfo.findViewById<AppScanAnimationView>(R.id.scanView).getTvAppName().text.toString())

        perfo.findViewById<Button>(R.id.bt_clean).performClick()
        // Maps labels back to packages, for example "User 3" to org.example.user3, and takes the
        // last one that is not the ignored user8. That package is the one the shadow
        // ActivityManager must report as last sent to the background.
        val killed = titles.map { "org.example.user" + it.removePrefix("User ") }.last { it != "org.example.user8" }
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        waitUntil { shadowOf(am).backgroundPackage == killed }
        val done = nextStarted(perfo)
        assertTrue(perfo.isFinishing)
        val name = perfo.findViewById<AppCleanAnimationView>(R.id.cleanView).getTvAppName()
        // The clean text must end on the last listed title, which may be User 8 even though that
        // package is not the one killed.
        waitUntil { name.text.toString() == "清理..." + titles.last() }

        assertEquals(CompleteActivity::class.java.name, done.component!!.className)
        val complete = Robolectric.buildActivity(CompleteActivity::class.java, done).setup().get()
        assertEquals(complete.getString(R.string.func_boost_result), text(complete, R.id.tv_junk_size_details))
        // A second boost tap within the interval skips the scan and opens CompleteActivity at
        // once.
        tap(menu, FUNCTION.BOOST)
        assertEquals(CompleteActivity::class.java.name, nextStarted(main).component!!.className)
    }

    @Test
    fun boostWithNoBackgroundAppStillCompletes() {
        val main = home()
        tap(main.findViewById(R.id.menu_list), FUNCTION.BOOST)
        val (perfo, titles) = scan(nextStarted(main), FUNCTION.BOOST)
        assertTrue(titles.isEmpty())
        perfo.findViewById<Button>(R.id.bt_clean).performClick()
        assertEquals(CompleteActivity::class.java.name, nextStarted(perfo).component!!.className)
        assertTrue(perfo.isFinishing)
    }

    @Test
    fun completionShowsResultAndOpensDueSuggestions() {
        installApps()
        val main = home()
        tap(main.findViewById(R.id.menu_list), FUNCTION.POWER_SAVING)
        val (perfo, _) = scan(nextStarted(main), FUNCTION.POWER_SAVING)
        assertEquals("分析电量情况", perfo.findViewById<AppScanAnimationView>(R.id.scanView).getTvAppName().text.toString())
        perfo.findViewById<Button>(R.id.bt_clean).performClick()
        val done = nextStarted(perfo)

        val complete = Robolectric.buildActivity(CompleteActivity::class.java, done).setup().get()
        // Lets the completion screen's posted work, including the suggestion list and overlay, run
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(complete.getString(R.string.func_power_title), complete.findViewById<CustomeTitleBar>(R.id.titleBar).titleView!!.text.toString())
        assertEquals(complete.getString(R.string.func_power_result), text(complete, R.id.tv_junk_size_details))
        val overlay = complete.findViewById<CompleteView>(R.id.completeView)
        assertEquals(complete.getString(R.string.func_power_result), overlay.getTvTitle().text.toString())
        val list = complete.findViewById<RecyclerView>(R.id.list_menu)
        // Suggestions are LST_SUGGEST in enum order without POWER_SAVING, the function just used;
        // each row's button carries its function as tag.
        assertEquals(listOf(FUNCTION.JUNK_FILES, FUNCTION.BOOST, FUNCTION.CPU_COOL, FUNCTION.WX_CLEAN),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<Button>(R.id.bt_clean).tag })
        // The WeChat row (locked) recycled for junk files shows no lock.
        val wxRow = list.getChildViewHolder(list.getChildAt(3)) as FunctionMenuAdapter.FunctionViewHolder
        // A holder first bound to WX_CLEAN shows its lock. Rebinding the same holder to position 0
        // (JUNK_FILES) must hide it again, so the lock is reset on every bind.
        assertEquals(View.VISIBLE, wxRow.imagLock.visibility)
        list.adapter!!.bindViewHolder(wxRow, 0)
        assertEquals(View.GONE, wxRow.imagLock.visibility)

        assertTrue(overlay.isShown)
        // While the overlay is up, back is consumed and the activity stays; once close_btn hides
        // the overlay, back finishes it.
        complete.onBackPressed()
        assertFalse(complete.isFinishing)
        overlay.findViewById<View>(R.id.close_btn).performClick()
        assertFalse(overlay.isShown)
        complete.onBackPressed()
        assertTrue(complete.isFinishing)

        // A second CompleteActivity from the same intent checks that a suggestion's button starts
        // that function's scan and finishes the completion screen.
        val again = Robolectric.buildActivity(CompleteActivity::class.java, done).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        tap(again.findViewById(R.id.list_menu), FUNCTION.CPU_COOL, R.id.bt_clean)
        val cool = nextStarted(again)
        assertTrue(again.isFinishing)
        val (coolPerfo, _) = scan(cool, FUNCTION.CPU_COOL)
        assertEquals("扫描CPU", coolPerfo.findViewById<AppScanAnimationView>(R.id.scanView).getTvAppName().text.toString())
    }
}
