/*
 * Robolectric tests for the home menu's WX_CLEAN flow over a fake external storage. storage()
 * resets the singleton managers and writes five files of known sizes. Expected size texts are
 * derived from those files through size(), so they follow the app's own formatter. Without the
 * com.tencent.mm package the menu shows a WeChatInAvilibleDialog. scanned() installs that package,
 * opens WeChatJunkActivity and waits for the background scan and its animation to end. The tests
 * then check type rows, selection, cleaning and the per-month file list of WeChatJunkListActivity.
 * Rows and results arrive from other threads, so the tests poll with waitUntil and row() instead
 * of reading once.
 */
package com.jalterix.clean

import android.Manifest
import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalterix.clean.adapter.WxJunkListAdapter
import com.jalterix.clean.manager.junk.CleanTimeManager
import com.jalterix.clean.manager.wechat.WeChaJunkMange
import com.jalterix.clean.ui.MainActivity
import com.jalterix.clean.ui.activity.CompleteActivity
import com.jalterix.clean.ui.activity.WeChatJunkActivity
import com.jalterix.clean.ui.activity.WeChatJunkListActivity
import com.jalterix.clean.ui.dialog.WeChatInAvilibleDialog
import com.jalterix.clean.utils.FunctionConfig
import com.jalterix.clean.utils.ToolBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** A phone-sized screen: on Robolectric's default one the home menu gets no height. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WeChatTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Keyed by file name, so names must stay unique; one test adds a file after storage() and
     * before scanned().
     */
    private lateinit var files: Map<String, File>

    @Before
    fun storage() {
        // One JVM runs both tests, with singleton managers: each starts as a fresh install.
        CleanTimeManager.sInstance.lastCleanWeChatTime = 0
        WeChaJunkMange.getInstance()!!.isNeedScan = true
        // Robolectric's storage is <temp dir named after the test>/external-cache: the classifier
        // matches "cache" (and "Pictures", "Download", ...: keep them out of test names), which a
        // device's /storage/emulated/0 lacks.
        val root = RuntimeEnvironment.getTempDirectory().create("storage-emulated-0")
        // The app's external storage paths resolve under this directory from here on.
        ShadowEnvironment.setExternalStorageDirectory(root)
        // Sizes are in KB; each file is filled with kb * 1024 zero bytes. For example, c1.dat is
        // 3072 bytes and all five together are 18432 bytes.
        files = mapOf(
            "Android/data/com.tencent.mm/cache/c1.dat" to 3, "Pictures/Weixin/p1.jpg" to 1, "Pictures/Weixin/p2.png" to 2,
            "Android/data/com.tencent.mm/MicroMsg/v1.mp4" to 5, "Download/WeiXin/d1.pdf" to 7
        ).map { (path, kb) ->
            val file = File(root.toFile(), path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(kb * 1024)) }
            file.setLastModified(1710460800000) // mid-March 2024 in every time zone
            file.name to file
        }.toMap()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Sums the byte lengths of the named files and formats them like the app does. For example,
     * "p1.jpg" and "p2.png" give 1024 + 2048 = 3072 bytes. With no names the sum is 0.
     */
    private fun size(vararg names: String) = ToolBox.sizeTextFromSize(names.sumOf { files[it]!!.length() })

    /**
     * Finds the bound menu child whose tag is WX_CLEAN. single() fails if the menu laid out no
     * such child.
     */
    private fun tapWeChat(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = main.findViewById<RecyclerView>(R.id.menu_list)
        (0 until menu.childCount).map { menu.getChildAt(it) }.single { it.tag == FunctionConfig.FUNCTION.WX_CLEAN }.performClick()
        shadowOf(getMainLooper()).idle()
        return main
    }

    /**
     * Waits until the list has bound a holder for this adapter position, because its data changes
     * come from background work.
     */
    private fun row(list: RecyclerView, position: Int): View {
        var view: View? = null
        waitUntil { view = list.findViewHolderForAdapterPosition(position)?.itemView; view != null }
        return view!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private fun View.checked(id: Int) = findViewById<CheckBox>(id).isChecked

    /** WeChat installed: the home menu's item opens the scan, shown for its 10 s window. */
    private fun scanned(): WeChatJunkActivity {
        // With a package of this name installed, the same menu tap starts WeChatJunkActivity
        // instead of showing the dialog.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val main = tapWeChat()
        val wx = Robolectric.buildActivity(WeChatJunkActivity::class.java, nextStarted(main)).setup().get()
        val scan = wx.findViewById<View>(R.id.scanAnimation)
        val mange = WeChaJunkMange.getInstance()!!
        // the four io scans have found every file and grouped their lists by month
        waitUntil {
            // The four totals must add up to every byte written (18432 in storage(), more if a
            // test added a file). Each of types 1 to 4 must also have a list that starts with a
            // title entry.
            mange.cacheTotaSize + mange.picTotaSize + mange.videoTotalSize + mange.downloadFileTotaSize == files.values.sumOf { it.length() } &&
                (1..4).all { mange.getTypeList(it).firstOrNull()?.isTitle == true }
        }
        // Keys are file names, so the path view must show the name of one of the scanned files.
        assertTrue(scan.isShown && scan.text(R.id.ty_path) in files.keys)
        // The size and the unit sit in two views; joined, they must equal the formatted
        // sanAninmationSize.
        assertEquals(ToolBox.sizeTextFromSize(mange.sanAninmationSize), scan.text(R.id.tv_junk_size) + scan.text(R.id.ty_type))
        // Advances the main looper's clock by ten seconds so the scan animation's window ends,
        // then waits for it to hide.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitUntil { !scan.isShown }
        return wx
    }

    @Test
    fun wechatItemScansListsAndCleans() {
        // The package is not installed yet in this test, so the tap shows the dialog and starts
        // nothing.
        val main = tapWeChat()
        val tag = WeChatInAvilibleDialog::class.java.name
        val dialog = main.supportFragmentManager.findFragmentByTag(tag) as WeChatInAvilibleDialog
        assertTrue(dialog.dialog!!.isShowing)
        assertNull(shadowOf(main).nextStartedActivity)
        dialog.requireView().findViewById<Button>(R.id.bt_ok).performClick()
        shadowOf(getMainLooper()).idle()
        assertNull(main.supportFragmentManager.findFragmentByTag(tag))

        // scanned() installs the package and taps the menu again in the same test, this time
        // reaching the scan.
        val wx = scanned()
        val types = wx.findViewById<RecyclerView>(R.id.junkTypeList)
        val names = listOf(R.string.wechat_junk, R.string.wechat_ache, R.string.wechat_chat, R.string.wechat_video, R.string.wechat_download)
        val sizes = listOf(ToolBox.sizeTextFromSize(WeChaJunkMange.getInstance()!!.logFileTotalSize / 2),
            size("c1.dat"), size("p1.jpg", "p2.png"), size("v1.mp4"), size("d1.pdf"))
        // Each row is compared as [name, total size, selected size, checked]. Rows 0 and 1 start
        // checked with their whole size selected; rows 2 to 4 start unchecked at "0.0MB".
        assertEquals((0..4).map { listOf(wx.getString(names[it]), sizes[it], if (it < 2) sizes[it] else "0.0MB", it < 2) },
            (0..4).map { row(types, it) }.map { listOf(it.text(R.id.tvName), it.text(R.id.tv_total_size), it.text(R.id.tvSiz), it.checked(R.id.ckItem)) })
        // The first entry of type 4 is its month title, whose child total equals d1.pdf's 7168
        // bytes.
        assertEquals(files["d1.pdf"]!!.length(), WeChaJunkMange.getTypeList(4)[0].childTotalSize)

        // Checking row 3's box selects that row's whole size; the update is applied
        // asynchronously, hence the wait.
        row(types, 3).findViewById<CheckBox>(R.id.ckItem).performClick()
        waitUntil { row(types, 3).text(R.id.tvSiz) == size("v1.mp4") }
        // Tapping row 0 itself only shows the select_clean tips toast and starts no activity.
        row(types, 0).performClick()
        assertEquals(wx.getString(R.string.wechat_select_clean_tips), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(wx).nextStartedActivity)

        // Cleaning shows the animation, starts CompleteActivity and finishes this screen. The
        // files are deleted in the background: the checked cache and video files go, while the
        // unchecked pictures and download stay.
        wx.findViewById<Button>(R.id.bt_clean).performClick()
        assertTrue(wx.findViewById<View>(R.id.cleanAnimation).isShown)
        val complete = nextStarted(wx)
        assertTrue(wx.isFinishing)
        waitUntil { !files["c1.dat"]!!.exists() && !files["v1.mp4"]!!.exists() }
        assertTrue(listOf("p1.jpg", "p2.png", "d1.pdf").all { files[it]!!.exists() })
        // The clean time must have been stored within the last minute.
        assertTrue(System.currentTimeMillis() - CleanTimeManager.sInstance.lastCleanWeChatTime < 60_000)
        val done = Robolectric.buildActivity(CompleteActivity::class.java, complete).setup().get()
        // The complete screen built from the captured intent must show the title of this cleaning
        // function.
        assertEquals(done.getString(R.string.func_wechat_title), done.text(R.id.widget_title_textView))
    }

    @Test
    fun fileListSelectsByMonthAndReturnsTheSize() {
        val wx = scanned()
        val types = wx.findViewById<RecyclerView>(R.id.junkTypeList)
        lateinit var list: WeChatJunkListActivity
        fun open() {
            row(types, 2).performClick()
            // Row 2 opens the list; nextStarted captures the intent, which Robolectric does not
            // start by itself.
            list = Robolectric.buildActivity(WeChatJunkListActivity::class.java, nextStarted(wx)).setup().get()
        }
        fun grid() = list.findViewById<RecyclerView>(R.id.listView)
        // Polls until the confirm button shows the selected size, formatted into
        // wechat_bt_select_junk_size.
        fun shows(vararg names: String) =
            waitUntil { list.text(R.id.bt_select) == wx.getString(R.string.wechat_bt_select_junk_size, size(*names)) }
        // The files sit at positions 1 and 2 after the month title at 0, in no asserted order.
        // Each is found by its shown size, which works because 1024 and 2048 bytes differ.
        fun file(name: String) = (1..2).map { row(grid(), it) }.single { it.text(R.id.tv_junk_size) == size(name) }
        fun tap(name: String) = file(name).performClick()
        // Reads [title checked, p1 checked, p2 checked].
        fun state() = listOf(row(grid(), 0).checked(R.id.ckItem), file("p1.jpg").checked(R.id.box_select), file("p2.png").checked(R.id.box_select))

        open()
        shows()
        // The month label comes from the files' modification time set in storage(). The title row
        // shows both files' total.
        assertEquals(listOf(wx.getString(R.string.wechat_chat), "2024/3", size("p1.jpg", "p2.png")),
            listOf(list.text(R.id.widget_title_textView), row(grid(), 0).text(R.id.tv_title_date), row(grid(), 0).text(R.id.tvSize)))
        assertEquals(3, (grid().layoutManager as GridLayoutManager).spanCount)
        // The title spans a full row of the 3-column grid, and the two files share the row below
        // it.
        assertTrue(row(grid(), 0).bottom <= row(grid(), 1).top && row(grid(), 1).top == row(grid(), 2).top)
        // Tapping the title selects every file of its month, and tapping it again clears them.
        row(grid(), 0).performClick()
        shows("p1.jpg", "p2.png")
        assertEquals(listOf(true, true, true), state())
        row(grid(), 0).performClick()
        shows()
        // Checking both files one by one also checks the title. Unchecking p1 afterwards clears
        // the title and leaves only p2.
        tap("p1.jpg")
        tap("p2.png")
        shows("p1.jpg", "p2.png")
        assertEquals(listOf(true, true, true), state())
        tap("p1.jpg")
        shows("p2.png")
        assertEquals(listOf(false, false, true), state())

        // Confirming finishes the list and hands the selection back: row 2 then shows p2's size
        // and is checked.
        list.findViewById<Button>(R.id.bt_select).performClick()
        assertTrue(list.isFinishing)
        waitUntil { row(types, 2).text(R.id.tvSiz) == size("p2.png") && row(types, 2).checked(R.id.ckItem) }
        // Checking row 4 must not change row 2's selected size.
        row(types, 4).findViewById<CheckBox>(R.id.ckItem).performClick()
        waitUntil { row(types, 4).text(R.id.tvSiz) == size("d1.pdf") }
        assertEquals(size("p2.png"), row(types, 2).text(R.id.tvSiz))

        open()
        shows("p2.png")
        tap("p1.jpg")
        // Leaving by the title bar's back button still keeps the change to p1: the reopened list
        // shows both files selected.
        list.findViewById<View>(R.id.widget_title_left_backBtn).performClick()
        assertTrue(list.isFinishing)
        open()
        shows("p1.jpg", "p2.png")
        assertEquals(listOf(true, true, true), state())
    }

    /** In landscape the list shows part of two months: checking the lower month's files checks its title. */
    @Test
    fun scrolledListChecksTheTitleOfItsMonth() {
        // The file is added before scanned(), so its waitUntil expects these extra 4096 bytes too.
        files = files + ("p3.jpg" to File(files["p1.jpg"]!!.parentFile, "p3.jpg").apply {
            writeBytes(ByteArray(4096)); setLastModified(1707955200000) // mid-February 2024
        })
        val wx = scanned()
        row(wx.findViewById(R.id.junkTypeList), 2).performClick()
        // Switches to landscape before the list activity is built, so the list is laid out in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land")
        val grid = Robolectric.buildActivity(WeChatJunkListActivity::class.java, nextStarted(wx)).setup().get()
            .findViewById<RecyclerView>(R.id.listView)
        waitUntil { grid.childCount > 0 }
        // data is the adapter's flat list of title and file entries. title is the index of its
        // last title, whose files follow it up to lastIndex.
        val data = (grid.adapter as WxJunkListAdapter).data
        val title = data.indexOfLast { it.isTitle }
        // Scrolling by one full height brings the last month's rows into view so row() can bind
        // and click them.
        grid.scrollBy(0, grid.height)
        (title + 1..data.lastIndex).forEach { row(grid, it).performClick() }
        assertTrue(row(grid, title).checked(R.id.ckItem))
    }
}
