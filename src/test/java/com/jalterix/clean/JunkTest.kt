/*
 * Runs the junk scan and clean under Robolectric over real files in the shadow external storage:
 * seven sized files, one app-cache file and two fake apps. The apps' cache bytes come from
 * ShadowCacheStats. The home test checks running and final totals and the five-minute reuse, and
 * the details test checks how item and group checks stay in step and that clean deletes only
 * checked files. The last test cuts a scan short and then cleans an empty list. The two shadows
 * supply per-uid storage stats and a freeStorage that records the request and refuses it.
 */
package com.jalterix.clean

import android.Manifest
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.app.ApplicationPackageManager
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Environment
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jalterix.clean.enumbean.CleanJunkState
import com.jalterix.clean.manager.junk.CleanTimeManager
import com.jalterix.clean.manager.junk.JunkManger
import com.jalterix.clean.ui.MainActivity
import com.jalterix.clean.ui.activity.CompleteActivity
import com.jalterix.clean.ui.activity.JunkActivity
import com.jalterix.clean.ui.fragment.HomeFragment
import com.jalterix.clean.utils.FunctionConfig
import com.jalterix.clean.utils.PreferenceUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp", shadows = [ShadowCacheStats::class, ShadowDeniedFreeStorage::class])
class JunkTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the root is read afresh on each use rather than once at construction.
     */
    private val root get() = Environment.getExternalStorageDirectory()
    /**
     * Sizes are in KB, and the totals asserted below are sums of these. For example, APKs come to
     * 100 + 50 + 10 = 160 KB, with sub/deep/c.apk left out because it lies two levels down.
     */
    private val sizes = mapOf("a.apk" to 100, "sub/b.apk" to 50, "sub/deep/c.apk" to 40, "Download/doc.pdf" to 200,
        "Download/x/y.zip" to 30, "Download/app.apk" to 10, "run.log" to 20)

    @Before
    fun setUp() {
        // as on a device: the public folders (Download) lie in the storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath())
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Creates the parent folders first, then fills each file with zero bytes of the given
        // size.
        sizes.forEach { (path, kb) -> File(root, path).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(kb * 1024)) }
        // A 5 KB file in the app's own cache dir; it is the source of the 5 KB cache entry.
        File(app.cacheDir, "tmp").writeBytes(ByteArray(5 * 1024))
        // two launchable apps besides this one: a 200 KB cache is listed, a 50 KB one is not
        for ((uid, other) in listOf(10101 to "com.other.app", 10102 to "com.small.app")) {
            // Keyed by uid, because ShadowCacheStats.queryStatsForUid looks sizes up by uid.
            ShadowCacheStats.caches[uid] = if (uid == 10101) 200 * 1024L else 50 * 1024L
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = other; applicationInfo = ApplicationInfo().apply { packageName = other; this.uid = uid }
            })
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = other; name = "$other.Main" } })
        }
        // The shadow's list is static and outlives a test, so it is cleared here.
        ShadowDeniedFreeStorage.asked.clear()
        // the managers live for the whole class: each test starts as a first run
        CleanTimeManager.sInstance.setmLastCleanTime(0)
        CleanTimeManager.sInstance.setmLastScanTime(0)
    }

    /**
     * HomeFragment must be the only fragment of its type, and the lookup needs its view to exist
     * already.
     */
    private fun <T : View> MainActivity.view(id: Int): T =
        supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().requireView().findViewById(id)

    private fun scannedHome(): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val bar = main.get().view<ProgressBar>(R.id.junkProgressbar)
        waitUntil { bar.progress == 100 }
        return main
    }

    private fun startedJunk(main: MainActivity): JunkActivity =
        Robolectric.buildActivity(JunkActivity::class.java, nextStarted(main)).setup().get()

    private fun assertCompleted(junk: JunkActivity) {
        val complete = nextStarted(junk)
        assertEquals(CompleteActivity::class.java.name, complete.component!!.className)
        assertEquals(FunctionConfig.FUNCTION.JUNK_FILES,
            complete.getBundleExtra(CompleteActivity.intent_function)!!.get("INTENT_BUNDLE_FUNCTION"))
        assertTrue(junk.isFinishing)
    }

    @Test
    fun homeScanShowsTotalKeepsItWithinIntervalAndNoJunkAfterClean() {
        // Only created and started here, so the watcher below is in place before the remaining
        // lifecycle steps run.
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start()
        val m = main.get()
        val (size, unit, path) = listOf(R.id.tv_junk_size, R.id.tv_junk_unit, R.id.tv_path).map { m.view<TextView>(it) }
        val bar = m.view<ProgressBar>(R.id.junkProgressbar)
        val seen = mutableListOf<String>()
        path.addTextChangedListener(object : TextWatcher {
            // Each path change records the file name, the size shown and the bar's progress at
            // that moment.
            override fun afterTextChanged(s: Editable) { seen += "$s ${size.text}${unit.text} ${bar.progress}" }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        main.postCreate(null).resume().visible()
        waitUntil { bar.progress == 100 }
        // while scanning: the file's name, the size found so far and a part-filled bar
        assertTrue(seen.toString(), seen.any { it.matches(Regex("(a|b|app)\\.apk \\d+KB ([1-9]|[1-8]\\d|90)")) })
        // cache group 200 KB app cache + 20 KB log + 5 KB cache, APKs 100 + 50 + 10 KB, downloads 200 + 30 KB
        assertEquals("615KB", "${size.text}${unit.text}")
        assertEquals(View.VISIBLE, m.view<View>(R.id.tv_details).visibility)
        assertEquals(View.INVISIBLE, path.visibility)
        assertEquals(m.getString(R.string.tv_junk_need_clean), m.view<TextView>(R.id.tv_scan_states).text.toString())

        // A pause and resume within five minutes of the scan must not rescan: no scan runs, and
        // the bar and total stay as they were.
        main.pause().resume()
        assertFalse(JunkManger.isScan)
        assertEquals(100, bar.progress)
        assertEquals("615KB", "${size.text}${unit.text}")

        // The bar opens JunkActivity, which here reaches CompleteActivity without any tap inside
        // it.
        m.view<View>(R.id.layout_progressbar).performClick()
        assertCompleted(startedJunk(m))
        // After a clean, the next resume shows the no-junk view with the size hidden, and a
        // further bar tap goes straight to completion.
        main.pause().resume()
        assertEquals(View.VISIBLE, m.view<View>(R.id.no_junk).visibility)
        assertEquals(View.INVISIBLE, size.visibility)
        m.view<View>(R.id.layout_progressbar).performClick()
        assertEquals(CompleteActivity::class.java.name, nextStarted(m).component!!.className)
        main.pause().stop().destroy()
    }

    @Test
    fun detailsListKeepChecksInStepAndCleanDeletesTheCheckedFiles() {
        val main = scannedHome()
        // Opened through the details link, JunkActivity stays on its list until bt_clean is
        // pressed.
        main.get().view<View>(R.id.tv_details).performClick()
        val junk = startedJunk(main.get())
        val list = junk.findViewById<ExpandableListView>(R.id.junklistView)
        val need = junk.findViewById<TextView>(R.id.tv_junk_size_details)
        fun row(name: String): View {
            // Idles first so that any relayout pending from a previous click has run before rows
            // are searched.
            shadowOf(Looper.getMainLooper()).idle()
            // Group headers and items use different name views, so whichever one the row has is
            // matched.
            return (0 until list.childCount).map { list.getChildAt(it) }.single {
                (it.findViewById<TextView>(R.id.tvName) ?: it.findViewById(R.id.item_header_name)).text == name
            }
        }
        fun box(name: String) = row(name).run { findViewById<CheckBox>(R.id.ckItem) ?: findViewById(R.id.ckHeader) }
        fun needs(kb: Int) = assertEquals(junk.getString(R.string.tv_need_clean_junk_size, "${kb}KB"), need.text.toString())
        val (cache, apks, downloads) = listOf(R.string.string_cache, R.string.string_junk_apk, R.string.string_DownLoadFiles).map { junk.getString(it) }

        // 11 rows means three headers and eight items: three cache entries (app, log, cache file),
        // three APKs and two downloads.
        assertEquals(11, list.childCount)
        assertEquals("200KB", row("com.other.app").findViewById<TextView>(R.id.tvSize).text)
        assertEquals(listOf("225KB", "160KB", "230KB"), listOf(cache, apks, downloads).map { row(it).findViewById<TextView>(R.id.tvHeaderSize).text })
        assertEquals("200KB", row("doc.pdf").findViewById<TextView>(R.id.tvSize).text)
        assertTrue(listOf(cache, apks, "a.apk", "b.apk", "app.apk").all { box(it).isChecked })
        assertFalse(listOf(downloads, "doc.pdf", "y.zip").any { box(it).isChecked })
        // 385 = 225 for cache + 160 for APKs: the first two groups start checked, and downloads
        // start unchecked.
        needs(385)

        // Unchecking one APK clears its group's box and drops 100 KB, from 385 to 285; checking it
        // again restores both.
        box("a.apk").performClick()
        assertFalse(box(apks).isChecked)
        needs(285)
        box("a.apk").performClick()
        assertTrue(box(apks).isChecked)
        needs(385)
        // Checking a group checks all its items: 385 + 230 = 615 KB. Unchecking one item then
        // clears the group and removes 30 KB, leaving 585.
        box(downloads).performClick()
        assertTrue(box("doc.pdf").isChecked && box("y.zip").isChecked)
        needs(615)
        box("y.zip").performClick()
        assertFalse(box(downloads).isChecked)
        needs(585)

        junk.findViewById<View>(R.id.bt_clean).performClick()
        val clean = junk.findViewById<View>(R.id.cleanAnimationView)
        assertEquals(View.VISIBLE, clean.visibility)
        waitUntil { clean.findViewById<LottieAnimationView>(R.id.ll_anmation_done).isAnimating }
        assertCompleted(junk)
        // Every checked file is gone. Only the unchecked y.zip and c.apk, which lay too deep to be
        // listed, remain.
        assertEquals(listOf("sub/deep/c.apk", "Download/x/y.zip"), sizes.keys.filter { File(root, it).exists() })
        assertFalse(File(app.cacheDir, "tmp").exists())
        // the app cache is asked to be freed; refused, it is not taken as cleaned
        assertEquals(listOf("com.other.app"), ShadowDeniedFreeStorage.asked)
        // The refused free leaves no clean time recorded for the package, so its cache still
        // counts as due.
        assertTrue(PreferenceUtils.isCleanCache("com.other.app"))
        main.pause().stop().destroy()
    }

    @Test
    fun scanCutShortByDestroyOrCleanDoneAtOnceLeavesNoBusyState() {
        // many files keep the APK stage running while the first home screen closes
        repeat(100) { File(root, "notes/$it.txt").apply { parentFile!!.mkdirs() }.createNewFile() }
        // The first home screen is destroyed as soon as the scan shows progress, leaving that scan
        // cut off mid-stage.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { first.get().view<ProgressBar>(R.id.junkProgressbar).progress > 0 }
        first.pause().stop().destroy()
        val main = scannedHome()
        // Running io work on the trampoline makes the work started by startCleanJunk complete
        // inside the call, so the state can be read right after it.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            JunkManger.startCleanJunk(emptyList())
        } finally {
            // Reset in finally, so the swapped scheduler cannot leak into later tests.
            RxJavaPlugins.reset()
        }
        // An empty clean still ends in CLEAN_FINISHED, not in a busy state.
        assertEquals(CleanJunkState.CLEAN_FINISHED, JunkManger.getCleanState())
        main.pause().stop().destroy()
    }
}

/** The platform's cache freeing, which an app without the system's CLEAR_APP_CACHE right is refused. */
@Implements(ApplicationPackageManager::class, isInAndroidSdk = false)
class ShadowDeniedFreeStorage : ShadowApplicationPackageManager() {
    @Implementation
    override fun freeStorage(volumeUuid: String?, freeStorageSize: Long, pi: IntentSender?) {
        // Records its first argument before refusing, so a test can tell the call was made even
        // though it fails; the junk test expects com.other.app here.
        asked += volumeUuid!!
        throw SecurityException("CLEAR_APP_CACHE")
    }

    companion object {
        val asked = mutableListOf<String>()
    }
}

/** The platform's per-app storage stats, which Robolectric does not fake: the cache bytes of each uid. */
@Implements(StorageStatsManager::class)
class ShadowCacheStats {
    /**
     * A uid with no entry reports 0 cache bytes.
     */
    @Implementation
    fun queryStatsForUid(storageUuid: UUID?, uid: Int): StorageStats = StorageStats().apply { cacheBytes = caches[uid] ?: 0 }

    companion object {
        /**
         * Static, so entries persist across tests until setUp overwrites them.
         */
        val caches = mutableMapOf<Int, Long>()
    }
}
