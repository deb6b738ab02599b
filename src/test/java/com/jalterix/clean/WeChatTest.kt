package com.jalterix.clean

import android.Manifest
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WeChatTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var files: Map<String, File>

    @Before
    fun storage() {
        // Robolectric's default external storage folder is named "external-cache", a word the
        // WeChat classifier matches; a device's /storage/emulated/0 has none of them.
        println("default external storage: " + Environment.getExternalStorageDirectory())
        val root = RuntimeEnvironment.getTempDirectory().create("storage-emulated-0")
        ShadowEnvironment.setExternalStorageDirectory(root)
        files = mapOf(
            "Android/data/com.tencent.mm/cache/c1.dat" to 3 * 1024, "Pictures/Weixin/p1.jpg" to 1024,
            "Pictures/Weixin/p2.png" to 2 * 1024, "Android/data/com.tencent.mm/MicroMsg/v1.mp4" to 5 * 1024,
            "Download/WeiXin/d1.pdf" to 7 * 1024
        ).map { (path, size) ->
            File(root.toFile(), path).name to File(root.toFile(), path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }
        }.toMap()
        println("storage now: " + Environment.getExternalStorageDirectory())
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun size(vararg names: String) = ToolBox.sizeTextFromSize(names.sumOf { files[it]!!.length() })

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun tapWeChat(main: MainActivity) {
        val menu = main.findViewById<RecyclerView>(R.id.menu_list)
        (0 until menu.childCount).map { menu.getChildAt(it) }.single { it.tag == FunctionConfig.FUNCTION.WX_CLEAN }.performClick()
        shadowOf(getMainLooper()).idle()
    }

    private fun row(list: RecyclerView, position: Int): View {
        var view: View? = null
        waitUntil { view = list.findViewHolderForAdapterPosition(position)?.itemView; view != null }
        return view!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.checked(id: Int) = findViewById<CheckBox>(id).isChecked

    /** WeChat installed, the home menu's WeChat item opens the scan, which ends after its window. */
    private fun scanned(): WeChatJunkActivity {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val main = home()
        tapWeChat(main)
        val wx = Robolectric.buildActivity(WeChatJunkActivity::class.java, nextStarted(main)).setup().get()
        val scan = wx.findViewById<View>(R.id.scanAnimation)
        val mange = WeChaJunkMange.getInstance()!!
        waitUntil { mange.downloadFileTotaSize > 0 && mange.cacheTotaSize > 0 && mange.picTotaSize > 0 && mange.videoTotalSize > 0 }
        assertTrue(scan.isShown)
        assertTrue(scan.text(R.id.ty_path) in files.keys)
        assertEquals(ToolBox.sizeTextFromSize(mange.sanAninmationSize), scan.text(R.id.tv_junk_size) + scan.text(R.id.ty_type))
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11))
        waitUntil { !scan.isShown }
        return wx
    }

    @Test
    fun wechatItemScansListsAndCleans() {
        val main = home()
        tapWeChat(main)
        val dialog = main.supportFragmentManager.findFragmentByTag(WeChatInAvilibleDialog::class.java.name) as WeChatInAvilibleDialog
        assertTrue(dialog.dialog!!.isShowing)
        assertNull(shadowOf(main).nextStartedActivity)
        dialog.requireView().findViewById<Button>(R.id.bt_ok).performClick()
        shadowOf(getMainLooper()).idle()
        assertNull(main.supportFragmentManager.findFragmentByTag(WeChatInAvilibleDialog::class.java.name))

        val wx = scanned()
        val list = wx.findViewById<RecyclerView>(R.id.junkTypeList)
        val junk = ToolBox.sizeTextFromSize(WeChaJunkMange.getInstance()!!.logFileTotalSize / 2)
        val expected = listOf(
            listOf(wx.getString(R.string.wechat_junk), junk, junk, true),
            listOf(wx.getString(R.string.wechat_ache), size("c1.dat"), size("c1.dat"), true),
            listOf(wx.getString(R.string.wechat_chat), size("p1.jpg", "p2.png"), "0.0MB", false),
            listOf(wx.getString(R.string.wechat_video), size("v1.mp4"), "0.0MB", false),
            listOf(wx.getString(R.string.wechat_download), size("d1.pdf"), "0.0MB", false)
        )
        assertEquals(expected, (0 until 5).map { row(list, it) }.map {
            listOf(it.text(R.id.tvName), it.text(R.id.tv_total_size), it.text(R.id.tvSiz), it.checked(R.id.ckItem))
        })

        row(list, 3).findViewById<CheckBox>(R.id.ckItem).performClick()
        waitUntil { row(list, 3).text(R.id.tvSiz) == size("v1.mp4") }
        assertTrue(row(list, 3).checked(R.id.ckItem))

        row(list, 0).performClick()
        assertEquals(wx.getString(R.string.wechat_select_clean_tips), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(wx).nextStartedActivity)

        wx.findViewById<Button>(R.id.bt_clean).performClick()
        assertTrue(wx.findViewById<View>(R.id.cleanAnimation).isShown)
        val complete = nextStarted(wx)
        assertEquals(CompleteActivity::class.java.name, complete.component!!.className)
        assertTrue(wx.isFinishing)
        waitUntil { !files["c1.dat"]!!.exists() && !files["v1.mp4"]!!.exists() }
        assertTrue(listOf("p1.jpg", "p2.png", "d1.pdf").all { files[it]!!.exists() })
        assertTrue(System.currentTimeMillis() - CleanTimeManager.sInstance.lastCleanWeChatTime < 60_000)
        val done = Robolectric.buildActivity(CompleteActivity::class.java, complete).setup().get()
        assertEquals(done.getString(R.string.func_wechat_title), done.findViewById<View>(R.id.titleBar).text(R.id.widget_title_textView))
    }
}
