/*
 * Scans fixed folders on shared external storage for a messaging app's cache, pictures, videos and
 * downloaded files, groups what it finds by month, and deletes the entries a user selected.
 * startScan resets all shared lists and totals, then starts four RxJava tasks on the IO scheduler.
 * Each task walks its folder with recursionFile, which sorts files by path keywords into the four
 * lists through addData and the synchronized add methods, then regroups its list under month title
 * rows in conversionData. A main-thread timer stops all tasks after ten seconds, fills in
 * per-month sizes with setTitleTotalSize and calls scanEnd; startClean then deletes selected files
 * from the lists that scan built.
 */
package com.jalterix.clean.manager.wechat

import android.annotation.SuppressLint
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.entity.WeChatFileBean
import com.jalterix.clean.evententity.EvbSanWeChatJunk
import com.jalterix.clean.manager.junk.CleanTimeManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.TimeZone
import kotlin.math.roundToLong
import kotlin.math.sqrt

object WeChaJunkMange {

    /**
     * Receives scanEnd once the ten-second timer in startScan has stopped the tasks and recomputed
     * the title totals; the call runs on the thread that called startScan.
     */
    interface ScanCallBack {
        fun scanEnd()
    }

    /**
     * Both sizes are set at each scan start from separate reads of logFileSize, and each read
     * draws a new random factor, so the two values can differ.
     */
    var sanAninmationSize: Long = 0//更新物理扫描页面大小
    var logFileTotalSize: Long = 0//物理扫描界面日志文件展示的大小
    /**
     * The four backing lists stay null until the first startScan, are replaced by empty lists at
     * each scan start, filled by the add methods, and then replaced again by conversionData with
     * the month-grouped version.
     */
    var cacheListWeChat:MutableList<WeChatFileBean>?=null
    var videoListWeChat: MutableList<WeChatFileBean>?=null
    var chatPicListWeChat: MutableList<WeChatFileBean>?=null
    var downloadWeChatFileList: MutableList<WeChatFileBean>?=null
    /**
     * Collects absolute paths of files matched by the emoji/image/imgcache rule in recursionFile;
     * startScan does not clear it, so it grows across scans.
     */
    var path: MutableList<String>? = ArrayList()
    //缓存池
    var chatPicPathList: MutableList<WeChatFileBean>?
        get() = chatPicListWeChat
        set(value) {
            chatPicListWeChat = value
        }
    /**
     * The four ...PathList properties read and write the same backing fields as the ...ListWeChat
     * lists, so assigning through either name replaces the same list.
     */
    var cachePathList: MutableList<WeChatFileBean>?
        get() = cacheListWeChat
        set(value) {cacheListWeChat = value}
     var downloadFilePathList: MutableList<WeChatFileBean>?
         get() = downloadWeChatFileList
         set(value) {downloadWeChatFileList = value}
     var videoPathList: MutableList<WeChatFileBean>?
        get() = videoListWeChat
        set(value) {videoListWeChat = value}

    /**
     * Per-type selection flags read and written through getIsHasSelect and setIsHasSelect; nothing
     * shown here derives them from the isSelect state of single entries.
     */
    var isHasSelectPic=false
    var isHasSelectVideo=false
    var isHasSelectDownload=false
    var isHasSelectCache=false
    var isNeedScan=true

    /**
     * Type codes stored in each entry and used by every when block to pick a list; TYPE_JUNK
     * appears only in startClean, where it records the clean time.
     */
    const val TYPE_PIC_PATH = 3      //扫描 类型 的图片视频
    const val TYPE_DOWNLOAD_FILE_PATH = 4     //扫描 类型 的文件
    const val TYPE_VIDEO_PATH = 2     //扫描 类型 的视频
    const val TYPE_CACHE = 1          //扫描 类型 的缓存
    const val TYPE_JUNK = 5          //扫描 类型 的垃圾

    /**
     * Set by startScan and cleared by the timeout; recursionFile checks it before each directory
     * entry, so every walk stops soon after it turns false.
     */
    private var isScan=false
    private const val TAG = "WeChaJunkMange"
    private var mWeChatCleanMange:WeChaJunkMange?= null
    /**
     * These paths are relative to the external storage root; getImages puts
     * Environment.getExternalStorageDirectory() in front of them.
     */
    private val STORAGE_PATH_WECHAT_MICROMSG: String = "/Android/data/com.tencent.mm/MicroMsg/"
    private val STORAGE_PATH_WECHAT_CACHE: String = "/Android/data/com.tencent.mm/cache/"
    private val STORAGE_PATH_WECHAT_PICTURES: String = "/Pictures/Weixin/"
    private val STORAGE_PATH_WECHAT_DOWNLOAD: String = "/Download/WeiXin/"

    private var mScanCallBack: ScanCallBack?=null
    /**
     * Handles of the four scan tasks, kept so dispose and the timeout can stop them.
     */
    private var downloadTask: Disposable? = null
    private var cacheTask: Disposable? = null
    private var picPathTask: Disposable?= null
    private var videoPathTask: Disposable? = null

    /**
     * Returns the object itself; a Kotlin object is already a single instance, so the check only
     * fills mWeChatCleanMange on the first call and the result is never null.
     */
    fun getInstance(): WeChaJunkMange? {
        if (mWeChatCleanMange == null) {
            synchronized(WeChaJunkMange::class.java) {
                if (mWeChatCleanMange == null) {
                    mWeChatCleanMange = WeChaJunkMange
                }
            }
        }
        return mWeChatCleanMange
    }

    /**
     * Deletes the file of each entry marked isSelect, resolving the path to its canonical file
     * first; a null list does nothing, and any exception for one entry is swallowed so the loop
     * moves on, leaving that entry in the list with no report.
     */
    private fun onListPathdelete(list: List<WeChatFileBean>?) {
        if (list != null) {
            for (weChatFileBean in list) {
                if (weChatFileBean.isSelect) {
                    try {
                        val file = File(weChatFileBean.filePath)
                        if (file.exists()) {
                            val canonicalFile = file.canonicalFile
                            try {
                                canonicalFile.delete()
                                // If the file is still present after the first delete and lies in
                                // the app's private files directory, it is deleted through that
                                // directory.
                                if (file.exists() && canonicalFile.parentFile == JalterixApplication.context.filesDir.canonicalFile) {
                                    JalterixApplication.context.deleteFile(file.name)
                                }
                            } catch (e: IOException) {
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Stops all four scan tasks and drops the callback; the timer posted by startScan is not
     * removed, so it still recomputes title totals, while its scanEnd call finds no callback.
     */
    fun dispose() {
        downloadTask?.dispose()
        cacheTask?.dispose()
        picPathTask?.dispose()
        videoPathTask?.dispose()
        mScanCallBack=null
    }
    //成员变量大小
    var cacheTotaSize = 0L
        private set
    /**
     * Running byte totals per type, reset to zero by startScan and raised by each add method as
     * files are found; only this object can write them.
     */
    var videoTotalSize = 0L
        private set
    var picTotaSize = 0L
        private set
    var downloadFileTotaSize = 0L
        private set

    /**
     * Month keys appended by conversionData, one per month in its map, for the picture, video and
     * cache lists; the download list gets none.
     */
    var cachePathHeadList: MutableList<String>? = null
    var videoPathHeadList: MutableList<String>? = null
    var chatPicPathHeadList: MutableList<String>? = null
    var downloadFilePathHeadList: MutableList<String>? = null

    /**
     * A missing folder makes listFiles return null, so the walk ends at once and the list stays
     * empty.
     */
    private fun getImages(path: String) {
        val file =
            File(Environment.getExternalStorageDirectory().toString() + path)
        recursionFile(file)
    }

    /**
     * Builds one entry whose month key has the year and a month without a leading zero, appends it
     * through the matching synchronized add method, and posts it on the EventBus for listeners.
     * Cache entries start selected, so cleaning TYPE_CACHE deletes them unless they are
     * deselected.
     */
    private fun addData(type: Int, file: File) {
        val weChatFileBean = WeChatFileBean()
        weChatFileBean.date = getTimeString(Date(file.lastModified()), "yyyy/M")
        weChatFileBean.fileName = file.name
        weChatFileBean.fileSize = file.length()
        weChatFileBean.filePath = file.absolutePath
        weChatFileBean.lastModified = file.lastModified()
        weChatFileBean.type = type
        when (type) {
            TYPE_PIC_PATH       -> {
                chatPicPathListAdd(weChatFileBean)
            }
            TYPE_VIDEO_PATH     -> {
                videoPathListAdd(weChatFileBean)
            }
            TYPE_CACHE          -> {
                weChatFileBean.isSelect=true
                cachePathListAdd(weChatFileBean)
            }
            TYPE_DOWNLOAD_FILE_PATH -> {
                downloadFilePathListAdd(weChatFileBean)
            }
        }
        try {
            EventBus.getDefault().post(EvbSanWeChatJunk(weChatFileBean))
            // The 30 ms pause per file runs on the IO thread, so a folder of 400 files takes at
            // least 12 seconds, longer than the ten-second timeout that stops the walk.
            Thread.sleep(30)
        } catch (e: InterruptedException) {
        }
    }

    /**
     * Must run on a thread with a Looper, because Handler() binds to the calling thread's looper;
     * the lists are reset before the tasks start so the add methods find non-null lists.
     */
    fun startScan(scanCallBack: ScanCallBack?){
        logFileTotalSize = logFileSize
        sanAninmationSize = logFileSize
        isScan = true
        mScanCallBack=scanCallBack
        cacheTotaSize = 0
        videoTotalSize = 0
        picTotaSize = 0
        downloadFileTotaSize = 0
        cacheListWeChat = ArrayList()
        videoListWeChat = ArrayList()
        chatPicListWeChat = ArrayList()
        downloadWeChatFileList = ArrayList()
        cachePathHeadList = ArrayList()
        videoPathHeadList = ArrayList()
        chatPicPathHeadList = ArrayList()
        downloadFilePathHeadList = ArrayList()

        // The four tasks run in parallel and write shared state, which is why the add and grouping
        // methods are synchronized; recursionFile sorts by path keywords, so a task can add to any
        // list, e.g. the MicroMsg walk adds videos and downloads.
        downloadTask =
            scan(STORAGE_PATH_WECHAT_DOWNLOAD, TYPE_DOWNLOAD_FILE_PATH)
        cacheTask =
            scan(STORAGE_PATH_WECHAT_CACHE, TYPE_CACHE)
        picPathTask =
            scan(STORAGE_PATH_WECHAT_PICTURES, TYPE_PIC_PATH)
        videoPathTask =
            scan(STORAGE_PATH_WECHAT_MICROMSG, TYPE_VIDEO_PATH)
        // Ten seconds after start, every scan task is disposed whether or not it has finished.
        // Clearing isScan also makes recursionFile return early. The title totals of all four
        // lists are recalculated before scanEnd is called.
        Handler().postDelayed({
                                  isScan = false
                                  cacheTask?.dispose()
                                  picPathTask?.dispose()
                                  videoPathTask?.dispose()
                                  downloadTask?.dispose()
                                  setTitleTotalSize(TYPE_CACHE)
                                  setTitleTotalSize(TYPE_PIC_PATH)
                                  setTitleTotalSize(TYPE_VIDEO_PATH)
                                  setTitleTotalSize(TYPE_DOWNLOAD_FILE_PATH)
                                  mScanCallBack?.scanEnd()
                              }, 10000)
    }
    /**
     * Runs the walk and the grouping inside a Single on the IO scheduler, observed on the main
     * thread with no consumer; the returned Disposable is the only handle to the task.
     */
    private fun scan(mPath: String, mType: Int): Disposable {
        return Single.create<Int?> { e ->
            getImages(mPath)

            when (mType) {
                TYPE_PIC_PATH -> conversionData(chatPicPathList, TYPE_PIC_PATH)
                TYPE_DOWNLOAD_FILE_PATH -> conversionData(downloadFilePathList, TYPE_DOWNLOAD_FILE_PATH)
                TYPE_VIDEO_PATH -> conversionData(videoPathList, TYPE_VIDEO_PATH)
                TYPE_CACHE -> conversionData(cachePathList, TYPE_CACHE)
            }
            e.onSuccess(mType)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * Groups entries by month key in a HashMap and rebuilds the list with a title row before each
     * month, so month order follows map iteration, not file dates; entries with an empty key are
     * dropped. Only later titles get childTotalSize here: months A (3 MB, 2 MB) and B (1 MB), with
     * A first, give title A (0), 3, 2, title B (1 MB), 1, and title A is filled in by
     * setTitleTotalSize.
     */
    @Synchronized
    private fun conversionData(listData: List<WeChatFileBean>?, type: Int) {
        // Placeholder that the first key replaces before any comparison.
        var lastMonth = "sf"
        val map = HashMap<String, MutableList<WeChatFileBean>>()
        for (i in listData!!.indices) {
            if (!TextUtils.isEmpty(listData[i].date)) {
                var list = map[listData[i].date]
                if (list == null) {
                    list = ArrayList<WeChatFileBean>()
                }
                listData[i].title = listData[i].date
                list.add(listData[i])
                map.put(listData[i].date!!, list)
            }
        }
        var isFirst = true
        val list: MutableList<WeChatFileBean> = ArrayList<WeChatFileBean>()
        for ((month, monthFiles) in map) {
            if (isFirst) {
                lastMonth = month
                val titleBean = WeChatFileBean()
                titleBean.title = month
                titleBean.date = month
                titleBean.isTitle = true
                list.add(titleBean)
                isFirst = false
            }
            // Each map key occurs once, so this branch is taken only for the first month; later
            // months always take the else branch.
            if (lastMonth == month) {
                list.addAll(monthFiles)
            } else {
                lastMonth = month
                val titleBean = WeChatFileBean()
                titleBean.title = month
                titleBean.date = month
                titleBean.isTitle = true
                var monthSize: Long = 0
                for (i in monthFiles.indices) {
                    monthSize += monthFiles[i].fileSize
                }
                titleBean.childTotalSize = monthSize
                list.add(titleBean)
                list.addAll(monthFiles)
            }
            // The field is assigned on every iteration, so it holds the partial list until the
            // loop ends; the head lists get one key per month.
            when (type) {
                TYPE_PIC_PATH -> {
                    chatPicPathList = list
                    chatPicPathHeadList!!.add(month)
                }
                TYPE_DOWNLOAD_FILE_PATH -> downloadFilePathList = list
                TYPE_VIDEO_PATH -> {
                    videoPathList = list
                    videoPathHeadList!!.add(month)
                }
                TYPE_CACHE -> {
                    cachePathList = list
                    cachePathHeadList!!.add(month)
                }
            }
        }
    }

    /**
     * Sorts each file by keywords in its absolute path, with the first matching branch winning,
     * and adds the file to a list only when that list exists.
     */
    private fun recursionFile(dir: File) {
        val files = dir.listFiles() ?: return
        for (i in files.indices) {
            val file = files[i]
            // Checked before each entry, including subdirectories, so clearing isScan unwinds the
            // whole recursion.
            if (!isScan) {
                return
            }
            if (file.isDirectory) {
                recursionFile(file)
            } else {
                val absolutePath = file.absolutePath
                // Any file under the app's cache folder counts as cache, even a picture or video.
                if (absolutePath.contains("com.tencent.mm") && absolutePath.contains("cache")) {
                    if (cacheListWeChat != null) {
                        addData(TYPE_CACHE, file)
                    }
                } else if ((absolutePath.contains("com.tencent.mm") || absolutePath.contains("WeiXin")) && (absolutePath.contains(
                        "emoji"
                    ) || absolutePath.contains("image") || absolutePath.contains("imgcache"))
                ) {
                    path?.add(absolutePath)
                    if (cacheListWeChat != null) {
                        addData(TYPE_CACHE, file)
                    }
                } else if (absolutePath.contains("Pictures") || absolutePath.contains("Weixin")) {
                    if (!absolutePath.contains(".jpg") && !absolutePath.contains(".png")) {
                        if (absolutePath.contains(".mp4") && videoListWeChat != null) {
                            addData(TYPE_VIDEO_PATH, file)
                        }
                    } else if (chatPicListWeChat != null) {
                        addData(TYPE_PIC_PATH, file)
                    }
                } else if (absolutePath.contains("com.tencent.mm") && absolutePath.contains("MicroMsg")) {
                    if (absolutePath.contains(".mp4") && videoListWeChat != null) {
                        addData(TYPE_VIDEO_PATH, file)
                    }
                    // A MicroMsg file can match more than one test here and be added to several
                    // lists.
                    if (absolutePath.contains("Download") && downloadWeChatFileList != null) {
                        addData(TYPE_DOWNLOAD_FILE_PATH, file)
                    }
                    if (absolutePath.contains("video") && (absolutePath.contains(".jpg") || absolutePath.contains(
                            ".png"
                        )) && chatPicListWeChat != null
                    ) {
                        addData(TYPE_PIC_PATH, file)
                    }
                }
                // Checked apart from the branches above: a file at Download/WeiXin/report.pdf
                // misses every branch and is added here as a download.
                if (absolutePath.contains("Download/WeiXin") && downloadWeChatFileList != null) {
                    addData(TYPE_DOWNLOAD_FILE_PATH, file)
                }
            }
        }
    }

    /**
     * Returns 1000 when CleanTimeManager says no clean is needed; otherwise takes seconds since
     * the last clean, capped at one hour, and a random n from 79 to 88, and returns sqrt(2 ×
     * seconds × n), rounded, times 1,000,000. At the cap with n = 79, sqrt(568800) ≈ 754.2, giving
     * 754,000,000.
     */
    val logFileSize: Long
        get() {
            if (!CleanTimeManager.sInstance.isWeChatNeedClean()){
                return 1000
            }
            var nowTime=System.currentTimeMillis()
            var lastCleanTime=CleanTimeManager.sInstance.lastCleanWeChatTime
            var soFarTIme=nowTime-lastCleanTime
            if (soFarTIme>60*60*1000){
                soFarTIme=60*60*1000
            }
            soFarTIme/=1000
            var n=Random().nextInt(10)+1+78
            return (sqrt(2*soFarTIme*n.toDouble()).roundToLong() *1000000L)
        }


    /**
     * Unknown type codes fall back to the cache flag.
     */
    fun getIsHasSelect(type: Int): Boolean {
        return when(type){
            TYPE_CACHE ->isHasSelectCache
            TYPE_VIDEO_PATH ->isHasSelectVideo
            TYPE_DOWNLOAD_FILE_PATH ->isHasSelectDownload
            TYPE_PIC_PATH->isHasSelectPic
            else-> isHasSelectCache
        }
    }

    fun setIsHasSelect(type: Int,isHasSelect: Boolean){
        when(type){
            TYPE_CACHE -> isHasSelectCache=isHasSelect
            TYPE_VIDEO_PATH -> isHasSelectVideo=isHasSelect
            TYPE_DOWNLOAD_FILE_PATH -> isHasSelectDownload=isHasSelect
            TYPE_PIC_PATH->isHasSelectPic=isHasSelect
        }
    }

    /**
     * Throws a NullPointerException if called before startScan creates the lists; unknown type
     * codes return the cache list.
     */
    fun  getTypeList(type: Int):MutableList<WeChatFileBean>{
       return when(type){
            TYPE_CACHE ->cacheListWeChat!!
            TYPE_VIDEO_PATH ->videoListWeChat!!
            TYPE_DOWNLOAD_FILE_PATH ->downloadWeChatFileList!!
            TYPE_PIC_PATH->chatPicListWeChat!!
           else-> cacheListWeChat!!
       }
    }

    /**
     * The add methods lock the object, so they never interleave with each other or with
     * conversionData; each adds to whatever list the field holds now, which after conversionData
     * is the grouped list.
     */
    @Synchronized
    fun cachePathListAdd(weChatFileBean: WeChatFileBean) {
        if (cacheListWeChat != null) {
            cacheTotaSize += weChatFileBean.fileSize
            cacheListWeChat!!.add(weChatFileBean)
        }
    }

    @Synchronized
    fun videoPathListAdd(weChatFileBean: WeChatFileBean) {
        if (videoListWeChat != null) {
            videoTotalSize += weChatFileBean.fileSize
            videoListWeChat!!.add(weChatFileBean)
        }
    }

    @Synchronized
    fun chatPicPathListAdd(weChatFileBean: WeChatFileBean) {
        if (chatPicListWeChat != null) {
            picTotaSize += weChatFileBean.fileSize
            chatPicListWeChat!!.add(weChatFileBean)
        }
    }

    @Synchronized
    private fun downloadFilePathListAdd(weChatFileBean: WeChatFileBean) {
        if (downloadWeChatFileList != null) {
            downloadFileTotaSize += weChatFileBean.fileSize
            downloadWeChatFileList!!.add(weChatFileBean)
        }
    }



    /**
     * 按pattern格式化dt,失败时返回空字符串
     */
    @SuppressLint("SimpleDateFormat")
    private fun getTimeString(dt:Date, pattern:String): String {
        var timeString =""
        try {
            val sdf = SimpleDateFormat(pattern)
            // The device's default time zone decides which month a file modified near a month
            // boundary falls into.
            sdf.timeZone = TimeZone.getDefault()
            timeString = sdf.format(dt)
        }catch (e:Exception){ }
        return timeString
    }

     /**
      * Deletes the selected files of the list for the type but keeps their entries and the size
      * totals unchanged; TYPE_JUNK only records the current time as the last clean, which
      * logFileSize reads.
      */
     fun startClean(type: Int) {
        when (type) {
            TYPE_PIC_PATH -> {
                onListPathdelete(chatPicPathList)
            }
            TYPE_DOWNLOAD_FILE_PATH -> {
                onListPathdelete(downloadFilePathList)
            }
            TYPE_VIDEO_PATH -> {
                onListPathdelete(videoPathList)
            }
            TYPE_CACHE -> {
                onListPathdelete(cachePathList)
            }
            TYPE_JUNK ->{
                CleanTimeManager.sInstance.lastCleanWeChatTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * For each title row, sums the sizes of non-title entries whose date equals its title and
     * writes that sum into the title, replacing any value conversionData set; listBean and
     * weChatFileList point at the same list, so the final assignment stores that list again.
     */
    @Synchronized
    private fun setTitleTotalSize(type: Int) {
        var weChatFileList: MutableList<WeChatFileBean>? = null
        var titleSize = 0L

        var listBean: MutableList<WeChatFileBean> = ArrayList()
        when (type) {
            TYPE_PIC_PATH -> {
                weChatFileList = chatPicPathList
                listBean= chatPicPathList!!
            }
            TYPE_DOWNLOAD_FILE_PATH -> {
                weChatFileList = downloadFilePathList
                listBean= downloadFilePathList!!
            }
            TYPE_VIDEO_PATH ->{
                weChatFileList = videoPathList
                listBean= videoPathList!!
            }
            TYPE_CACHE -> {
                weChatFileList = cachePathList
                listBean= cachePathList!!
            }
        }
        // Title A followed by files of 3 MB and 2 MB dated A gets childTotalSize 5 MB, whatever
        // their position in the list.
        for ((index, weChatFileBean) in weChatFileList.orEmpty().withIndex()) {
            if (weChatFileBean.isTitle) {
                for (fileBean in weChatFileList.orEmpty()) {
                    if (!fileBean.isTitle && fileBean.date != null &&
                        fileBean.date == weChatFileBean.title
                    ) {
                        titleSize += fileBean.fileSize
                    }
                }
                listBean[index].childTotalSize=titleSize
                titleSize = 0
            }
        }
        when (type) {
            TYPE_PIC_PATH -> {
                chatPicPathList = listBean
            }
            TYPE_DOWNLOAD_FILE_PATH -> {
                downloadFilePathList = listBean
            }
            TYPE_VIDEO_PATH ->{
                videoPathList = listBean
            }
            TYPE_CACHE -> {
                cachePathList = listBean
            }
        }
    }

    /**
     * 是否安装了微信
     *
     */
    fun isWeixinAvilible(): Boolean {
        try {
            val pm = JalterixApplication.context.packageManager
            val packageInfo = pm.getInstalledPackages(0)
            if (packageInfo != null) {
                for (i in packageInfo.indices) {
                    val pn = packageInfo[i].packageName
                    if (pn == "com.tencent.mm") {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            return false
        }

        return false
    }

}
