/*
 * Runs a three-stage junk scan and a clean over shared singleton state, and reports progress
 * through EventBus. startScan resets the totals and chains RxJava Singles on the io scheduler:
 * launcher apps' caches plus the log and cache files, then apk files near the top of external
 * storage, then files under Downloads. Each stage stores its size and ChildItem list in the fields
 * below and posts a finished event, and the next stage starts from the previous stage's success on
 * the main thread. startCleanJunk deletes a chosen list according to each entry's type.
 * mCleanState is checked by both entry points so neither starts while the other is running, and
 * CleanTimeManager records when each scan and clean finished.
 */
package com.jalterix.clean.manager.junk

import android.annotation.SuppressLint
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment

import androidx.core.content.ContextCompat

import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.R
import com.jalterix.clean.base.BaseActivity
import com.jalterix.clean.entity.ChildItem
import com.jalterix.clean.enumbean.CleanJunkState
import com.jalterix.clean.evententity.CleanFinishedEvent
import com.jalterix.clean.evententity.ScanApkFileFinishedEvent
import com.jalterix.clean.evententity.ScanDownloadFileFinishedEvent
import com.jalterix.clean.evententity.ScanJunkDetailsEvent
import com.jalterix.clean.evententity.ScanPathEvent
import com.jalterix.clean.evententity.StartScanEvent
import com.jalterix.clean.evententity.TaskScanFinishedEvent
import com.jalterix.clean.utils.CacheSizeUtil
import com.jalterix.clean.utils.LogUtil
import com.jalterix.clean.utils.PreferenceUtils
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import org.greenrobot.eventbus.EventBus

import android.content.pm.IPackageStatsObserver

object JunkManger {

    /**
     * Moves from INITIATED to SCANNING to SCAN_FINISHED, or to CLEANING and then CLEAN_FINISHED.
     * onScanCancelled sets it back to INITIATED when a scan stage is cut off.
     */
    var mCleanState: CleanJunkState? = CleanJunkState.INITIATED


    var isScan: Boolean = false
    /**
     * Number of launcher activities found by the last app-cache stage, including apps that add no
     * entry.
     */
    var mTaskTotalLength = 0

    /**
     * Sum of the app caches above the size threshold, plus the log and cache file sizes. It is
     * zeroed by resetScanState and again at the start of scanJunk.
     */
    var mTaskScanSize: Long = 0
    var mTaskScanResult: MutableList<ChildItem>? = null


    var mScanApkFilesSize: Long = 0
    var mScanApkFilesResult: MutableList<ChildItem>? = null

    var mScanDownLoadFilesSize: Long = 0
    var mScanDownLoadFilesResult: MutableList<ChildItem>? = null

    /**
     * Counts every file visited under Downloads, including apk files that are later left out of
     * the result.
     */
    var mDownloadFilesLength: Int = 0
    /**
     * Counts every file visited by the apk stage, whatever its extension.
     */
    var mApkFilesLenth: Int = 0

    /**
     * for auto scan or clean
     */
    init {
        // 5 * 60 * 1000 = 300,000 ms for each interval; isNeedClean, isNeedScan and the checks
        // below depend on these.
        CleanTimeManager.sInstance.setCleanInterval(5 * 60 * 1000L)//5 min before clean
        CleanTimeManager.sInstance.setScanInterval(5 * 60 * 1000L)//5 min before scan
        mCleanState = CleanJunkState.INITIATED
    }

    /**
     * Returns this same object. The first call also runs the lazy block, which sets mCleanState
     * back to INITIATED even if a scan had changed it before.
     */
    fun getInstance() = mJunkManger
    private val mJunkManger: JunkManger by lazy {
        JunkManger.apply {
            mCleanState = CleanJunkState.INITIATED
        }
    }

    private var mActivity: BaseActivity? = null
    /**
     * Ignored while a scan or clean is running. The state becomes CLEANING before the io work
     * starts, and emitCleanJunk sets CLEAN_FINISHED when done.
     */
    fun startCleanJunk(list: List<ChildItem>?) {
        // Returns early during a scan too, so the junk lists cannot change while they are being
        // deleted.
        if (mCleanState == CleanJunkState.CLEANING || mCleanState == CleanJunkState.SCANNING) return
        mCleanState = CleanJunkState.CLEANING
        // The result Single is subscribed without handlers; progress reaches listeners only
        // through CleanFinishedEvent.
        Single.create<Int> { emitCleanJunk(list, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    fun startScan(activity: BaseActivity?) {
        // Stored before the state check, so a refused call still replaces the activity that later
        // stages are bound to.
        mActivity = activity
        if (mCleanState == CleanJunkState.SCANNING || mCleanState == CleanJunkState.CLEANING) {
            return
        }
        // Zeroes every total and list so that getTotalSize and the stored results reflect only the
        // new scan's stages as each one finishes.
        resetScanState()
        EventBus.getDefault()
            .post(StartScanEvent())
        isScan = true
        // Stages run in order: app caches, then apk files, then the download folder. Each next
        // stage starts from the previous one's subscribe, and only the last stage sets
        // SCAN_FINISHED. A stage ended by the activity's DESTROY stops the scan (onScanCancelled).
        scanJunk()
        // Set after scanJunk returns. Stage results are delivered on the main thread, which is the
        // thread running this call, so the next stage cannot start before this line.
        mCleanState = CleanJunkState.SCANNING
    }

    fun getCleanState(): CleanJunkState? {
        return mCleanState
    }

    fun getTotalSize(): Long {
        // Sums whatever stages have finished so far; for example 2 MB of app cache + 10 MB of apks
        // + 0 downloads gives 12 MB.
        return mScanApkFilesSize + mScanDownLoadFilesSize + mTaskScanSize
    }

    fun isNoJunk(): Boolean {
        return !CleanTimeManager.sInstance.isNeedClean()
    }


    fun isNeedScan(): Boolean {
        return CleanTimeManager.sInstance.isNeedScan()
    }

    fun isNotNeedScan(): Boolean {
        // True only after a full scan has finished and the scan interval has not yet passed since
        // the last recorded scan.
        return mCleanState == CleanJunkState.SCAN_FINISHED && !CleanTimeManager.sInstance.isNeedScan()
    }

    fun isNeedClean(): Boolean {
        // True only after a full scan has finished and CleanTimeManager reports that a clean is
        // due.
        return mCleanState == CleanJunkState.SCAN_FINISHED && CleanTimeManager.sInstance.isNeedClean()
    }

    internal fun addPackage(apps: MutableList<ChildItem>, cacheSize: Long, pgkName: String) {
        try {
            val pm = JalterixApplication.context.packageManager
            // Throws NameNotFoundException for a package that is no longer installed; the catch
            // below then skips the package and adds nothing.
            val ai = pm.getApplicationInfo(pgkName, PackageManager.GET_META_DATA)
            //check if app is enable cleaning
            if (cacheSize > 100 * 1024 && PreferenceUtils.isCleanCache(pgkName)) {
                mTaskScanSize += cacheSize
                // Type 1 marks an app cache entry; emitCleanJunk frees type 1 through
                // PackageManager, deletes the log and cache files of type 3, and other types by path.
                apps.add(
                    ChildItem(
                        pgkName,
                        pm.getApplicationLabel(ai).toString(),
                        ai.loadIcon(pm),
                        cacheSize,
                        1,
                        null,
                        true
                    )
                )
                //post event
                EventBus.getDefault()
                    .post(ScanJunkDetailsEvent(pgkName, cacheSize))
            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }


    /**
     * reset num;
     */
    private fun resetLength() {
        mDownloadFilesLength = 0
        mApkFilesLenth = 0
    }


    private fun resetScanState() {
        mTaskScanSize = 0
        mTaskScanResult = null

        mScanApkFilesSize = 0
        mScanApkFilesResult = null

        mScanDownLoadFilesSize = 0
        mScanDownLoadFilesResult = null
        resetLength()

    }

    /**
     * 扫描apk
     */
    @SuppressLint("CheckResult")
    private fun scanApkFiles() {
        Single.create<Int> { emitScanApkFiles(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity?.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ _ -> scanDownLoadFiles() }, { onScanCancelled() })
    }


    /**
     * Walks external storage, keeps files ending in ".apk", posts each as a detail event and
     * throttles the path-progress events. It then builds type 0 entries, stores the total size and
     * list, and posts ScanApkFileFinishedEvent.
     */
    private fun emitScanApkFiles(emitter: SingleEmitter<Int>) {
        val apkFiles = ArrayList<File>()
        val allFile = ArrayList<File>()
        var record = 0
        val path = Environment.getExternalStorageDirectory().absolutePath
        val sdPath = File(path)
        scanApkFileDir(allFile, apkFiles, sdPath, 1)
        // Path events are spaced about one per hundredth of the files. With 1,250 files, count is
        // 12 and events fire at indexes 11, 23, 35 and so on. With fewer than 100 files, count is
        // 0 and every file posts an event.
        val count = allFile.size / 100
        var nextPathIndex = count - 1
        allFile.withIndex().forEach { (index, file) ->


            if (file.name.endsWith(".apk")) {
                apkFiles.add(file)
                EventBus.getDefault().post(
                    ScanJunkDetailsEvent(
                        file.path,
                        file.length()
                    )
                )
            }
            // Caps the path events at 101. Each event sleeps 50 ms, so this stage adds at most
            // about 5 seconds of delay.
            if (record <= 100) {
                if (index == nextPathIndex || count == 0) {
                    EventBus.getDefault().post(
                        ScanPathEvent(
                            file.name,
                            0
                        )
                    )
                    try {
                        Thread.sleep(50)
                        record++
                        nextPathIndex += count
                    } catch (e: InterruptedException) {
                    }

                }
            }


        }
        val fileListChild = ArrayList<ChildItem>()
        var size = 0L
        for (file in apkFiles) {
            // The list holds only apk files already, so every file passes this check and is added
            // with its length to size.
            if (file.name.endsWith(".apk")) {
                fileListChild.add(
                    ChildItem(
                        file.name,
                        file.name,
                        ContextCompat.getDrawable(
                            JalterixApplication.context,
                            R.mipmap.icon_apk
                        ),
                        file.length(),
                        0,
                        file.path,
                        true
                    )
                )
                size += file.length()
            }
        }

        mScanApkFilesSize = size
        mScanApkFilesResult = fileListChild

        EventBus.getDefault()
            .post(ScanApkFileFinishedEvent(size, fileListChild))
        emitter.onSuccess(1)
    }

    /**
     * Depth starts at 1 for the storage root, and directories deeper than level 2 return at once.
     * So only the root and its direct subfolders are listed, and files at most two levels down are
     * reached.
     */
    private fun scanApkFileDir(
        allFile: MutableList<File>,
        filesResult: MutableList<File>,
        file: File,
        curLev: Int
    ) {
        //scan children
        if (file.isDirectory) {
            if (curLev > 2) return
            // Matches by substring, so any directory whose name contains one of these names is
            // skipped, at any level.
            if (file.name.contains(Environment.DIRECTORY_DCIM)
                || file.name.contains(Environment.DIRECTORY_MUSIC)
                || file.name.contains(Environment.DIRECTORY_MOVIES)
            ) return
            val tempLev = curLev + 1
            val fileChild = file.listFiles() ?: return
            for (child in fileChild) {
                if (child.isDirectory)
                    scanApkFileDir(allFile, filesResult, child, tempLev)
                else if (child.isFile)
                    scanFile(allFile, filesResult, child)
            }
        } else if (file.isFile) {
            //file
            scanFile(allFile, filesResult, file)
        }
    }

    /**
     * Records every file; the apk filter is applied later in emitScanApkFiles.
     */
    private fun scanFile(
        allFile: MutableList<File>,
        filesResult: MutableList<File>,
        file: File
    ) {
        ++mApkFilesLenth
        allFile.add(file)
    }


    private fun scanDownLoadFiles() {
        // Last stage. Its success handler does nothing, because emitScanDownLoadFiles sets
        // SCAN_FINISHED itself.
        Single.create<Int> { emitScanDownLoadFiles(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity?.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ }, { onScanCancelled() })
    }


    private fun emitScanDownLoadFiles(emitter: SingleEmitter<Int>) {
        //scan result
        val filesResult = ArrayList<File>()

        // Download entries are type 2, and their last argument is false, while the other stages
        // pass true.
        val downloadFiles = File(
            Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .absolutePath
        )


        scanDownLoadFileDir(filesResult, downloadFiles, 1)


        val fileListChild = ArrayList<ChildItem>()
        var size = 0L
        for (file in filesResult) {
            size += file.length()
            fileListChild.add(
                ChildItem(
                    file.name,
                    file.name,
                    ContextCompat.getDrawable(
                        JalterixApplication.context,
                        R.mipmap.icon_apk
                    ),
                    file.length(),
                    2,
                    file.path,
                    false
                )
            )

        }

        mScanDownLoadFilesSize = size
        mScanDownLoadFilesResult = fileListChild

        EventBus.getDefault()
            .post(ScanDownloadFileFinishedEvent(size, fileListChild))

        //finally
        mCleanState = CleanJunkState.SCAN_FINISHED
        // The scan time is stored only when all three stages have completed; a cancelled scan
        // leaves the previous time in place.
        CleanTimeManager.sInstance.setmLastScanTime(System.currentTimeMillis())
        isScan = false
        emitter.onSuccess(1)

    }


    /**
     * Downloads is level 1 and directories deeper than level 3 are not listed. So files in
     * Downloads and in up to two levels of subfolders are collected.
     */
    private fun scanDownLoadFileDir(filesResult: MutableList<File>, file: File?, curLev: Int) {
        if (file == null) return
        //scan children
        if (file.isDirectory) {
            if (curLev > 3) return
            val tempLev = curLev + 1
            val fileChild = file.listFiles() ?: return
            for (child in fileChild) {
                if (child.isDirectory)
                    scanDownLoadFileDir(filesResult, child, tempLev)
                else if (child.isFile)
                    scanFile(filesResult, child)
            }
        } else if (file.isFile) {
            //file
            scanFile(filesResult, file)
        }
    }


    private fun scanFile(filesResult: MutableList<File>, file: File?) {
        if (file == null) return
        ++mDownloadFilesLength
        EventBus.getDefault().post(
            ScanPathEvent(
                file.name,
                2
            )
        )
        // Apk files are counted and reported as a path but left out of this list. They are not
        // counted here a second time after the apk stage.
        if (file.name.endsWith(".apk")) return
        filesResult.add(file)


        EventBus.getDefault().post(
            ScanJunkDetailsEvent(
                file.path,
                file.length()
            )
        )
    }

    @SuppressLint("CheckResult")
    private fun scanJunk() {
        // Zeroed here as well as in resetScanState, because addPackage adds to it for each app
        // that passes the threshold.
        mTaskScanSize = 0
        Single.create<Int> { emitScanJunk(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity?.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ _ -> scanApkFiles() }, { onScanCancelled() })
    }

    /**
     * A stage ended by its activity's DESTROY: the rest of the scan never runs, so the state goes
     * back to INITIATED and the next startScan scans again.
     */
    private fun onScanCancelled() {
        // Only a running scan is reset; a state set by a clean or a finished scan is left alone.
        if (mCleanState == CleanJunkState.SCANNING) mCleanState = CleanJunkState.INITIATED
        isScan = false
    }

    /**
     * 扫描垃圾
     */
    private fun emitScanJunk(emitter: SingleEmitter<Int>) {

        try {
            JalterixApplication.context.packageManager.javaClass.getMethod(
                "getPackageSizeInfo",
                String::class.java,
                IPackageStatsObserver::class.java
            )
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }


        //list caches
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Only apps with a launcher activity are inspected. A package with several launcher
        // activities is visited once for each of them.
        val apps = JalterixApplication.context.packageManager.queryIntentActivities(
            mainIntent,
            0
        )
        mTaskTotalLength = apps.size

        val fileListChild = ArrayList<ChildItem>()

        apps.forEach { info ->


            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

                val storageStatsManager: StorageStatsManager =
                    JalterixApplication.context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                try {
                    val applicationInfo =
                        JalterixApplication.context.packageManager.getApplicationInfo(
                            info.activityInfo.packageName,
                            0
                        )

                    val storageStats: StorageStats = storageStatsManager.queryStatsForUid(
                        applicationInfo.storageUuid,
                        applicationInfo.uid
                    )

                    // Any exception while reading the stats skips that app, and the scan goes on
                    // with the next one.
                    addPackage(fileListChild, storageStats.cacheBytes, info.activityInfo.packageName)
                } catch (e: Exception) {
                }

            }


            EventBus.getDefault().post(
                ScanPathEvent(
                    info.activityInfo.packageName,
                    1
                )
            )
        }
        //log
        val logSize = CacheSizeUtil.logFileSize
        val cacheSize = CacheSizeUtil.cacheFileSize
        // The log and cache files are always added as type 3 entries, even when their size is 0,
        // and they skip the threshold used in addPackage.
        fileListChild.add(
            ChildItem(
                CacheSizeUtil.logFileName,
                CacheSizeUtil.logFileName,
                CacheSizeUtil.logFileDrawable,
                logSize,
                3,
                null,
                true
            )
        )
        EventBus.getDefault()
            .post(ScanJunkDetailsEvent("log file", logSize))
        fileListChild.add(
            ChildItem(
                CacheSizeUtil.cacheFileName,
                CacheSizeUtil.cacheFileName,
                CacheSizeUtil.cacheFileDrawable,
                cacheSize,
                3,
                null,
                true
            )
        )
        EventBus.getDefault()
            .post(ScanJunkDetailsEvent("cache file", cacheSize))

        mTaskScanSize += (logSize + cacheSize)


        // Ascending order, so the largest entries come last.
        fileListChild.sortBy { it.cacheSize }
        mTaskScanResult = fileListChild

        EventBus.getDefault()
            .post(TaskScanFinishedEvent(mTaskScanSize, fileListChild))
        emitter.onSuccess(1)


    }

    /**
     * clean junk
     */
    private fun emitCleanJunk(junks: List<ChildItem>?, emitter: SingleEmitter<Int>) {
        if (junks != null) {
            for (child in junks) {
                // Type 1 entries are app caches. freeStorage is looked up by reflection and
                // invoked with the package name, 0 and null. The package's clean time is recorded
                // only if the call returns, and lookup, access and invocation failures are
                // ignored.
                if (child.type == 1) {
                    val pm: PackageManager = JalterixApplication.context.packageManager
                    try {
                        val freeStorage: Method =
                            pm.javaClass.getMethod(
                                "freeStorage",
                                String::class.java,
                                Long::class.javaPrimitiveType,
                                IntentSender::class.java
                            )

                        freeStorage.invoke(pm, child.packageName, 0L, null)
                        PreferenceUtils.setTimePkgCleanCache(child.packageName)
                    } catch (e: NoSuchMethodException) {

                    } catch (e: IllegalAccessException) {
                    } catch (e: InvocationTargetException) {
                    }
                } else if (child.type == 3) {
                    (if (child.packageName == CacheSizeUtil.logFileName) CacheSizeUtil.logFiles else CacheSizeUtil.cacheFiles)
                        .forEach { it.delete() }
                } else {
                    // Types 0 and 2 carry a path; an entry with a null path throws here.
                    val file = File(child.path!!)
                    file.delete()
                    // If the plain delete left the file, the canonical path is tried, then
                    // Context.deleteFile by bare name, which works within the app's private files
                    // directory.
                    if (file.exists()) {
                        try {
                            file.canonicalFile.delete()
                            if (file.exists()) {
                                JalterixApplication.context.deleteFile(file.name)
                            }
                            LogUtil.d("File delete success: ${child.path}")
                        } catch (e: IOException) {
                            // Reached only when resolving the canonical path throws.
                            LogUtil.d("File delete fail: ${child.path}")
                        }
                    }
                }

            }
        }
        // Runs even for a null or empty list, so a clean always ends in CLEAN_FINISHED with a
        // recorded time.
        mCleanState = CleanJunkState.CLEAN_FINISHED
        CleanTimeManager.sInstance.setmLastCleanTime(System.currentTimeMillis())
        EventBus.getDefault().post(CleanFinishedEvent())
        emitter.onSuccess(1)
    }


    fun release() {
        // Drops the activity reference taken in startScan.
        if (mActivity != null)
            mActivity = null
    }

}
