/*
 * Scans the device for user apps and kills their background processes, doing the work on an RxJava
 * io thread that is tied to an activity's lifetime. On Lollipop and below it walks the running
 * processes and measures each one's memory; on newer releases it takes a random subset of launcher
 * apps instead. Each app found is posted as an AppInfoEvent after a short pause, and the full list
 * follows as a ScanAppEvent. The stored locked list decides whether an app starts checked, and the
 * ignore list removes apps before killing.
 */
package com.jalterix.clean.manager.boost

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build

import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.base.BaseActivity
import com.jalterix.clean.entity.TaskInfo
import com.jalterix.clean.evententity.AppInfoEvent
import com.jalterix.clean.evententity.ScanAppEvent
import com.jalterix.clean.utils.PreferenceUtils
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Random

import org.greenrobot.eventbus.EventBus

@SuppressLint("NewApi")
object BoostManager {
    /**
     * Pause in milliseconds on the io thread before each found app is posted, which spaces out the
     * per-app events.
     */
    private const val TIME_DELAY = 50L
    private val mPackageManager by lazy { JalterixApplication.context.packageManager }

    //过滤白名单.
    private fun checkLockedItem(context: Context, checkApp: String): Boolean {
        // Exact string match on the package or process name; a locked app is still listed but
        // starts unchecked.
        val listAppLocked = PreferenceUtils.listAppLocked
        return listAppLocked.contains(checkApp)
    }

    /**
     * Every activity that answers MAIN with the LAUNCHER category, or null when the query throws,
     * including OutOfMemoryError.
     */
    private val launcherableApps: List<ResolveInfo>?
        get() {
            val mainIntent = Intent(Intent.ACTION_MAIN, null)
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            try {
                val pm = JalterixApplication.context.packageManager
                return pm.queryIntentActivities(mainIntent, 0)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * Keeps tasks whose packageName equals no ignore entry; for example, input [a, b, c] with
     * ignore [b] gives [a, c], and an empty input gives a new empty list.
     */
    private fun getLstTaskFillterIgnore(lstInput: List<TaskInfo>): List<TaskInfo> {

        val lstIgnore = PreferenceUtils.listAppIgnore
        val lstResult = ArrayList<TaskInfo>()

        if (lstInput.isEmpty()) return lstResult
        // An empty ignore list returns the input list itself, not a copy.
        if (lstIgnore.isEmpty()) return lstInput

        for (taskInfo in lstInput) {
            if (lstIgnore.none { taskInfo.packageName == it }) lstResult.add(taskInfo)
        }
        return lstResult
    }

    /**
     * nextInt(randomParam + 1) yields 0..randomParam and only 0 drops an app, so each app survives
     * with chance p/(p+1); for example, 30 apps give p = 2, keeping each with chance 2/3, about 20
     * apps.
     */
    private val randomApps: List<ResolveInfo>
        get() {
            val result = ArrayList<ResolveInfo>()
            val lstApps = launcherableApps as MutableList<ResolveInfo> //get list user app from main activity
            val size = lstApps.size //#APP COUNT
            var randomParam = when { //#RANDOM PARAMETER
                size < 20 -> 3
                size < 50 -> 2
                size < 100 -> 2
                else -> 1
            } //get random app
            if (size == 0) return result
            for (appInfo in lstApps) {
                val random = Random()
                val number = random.nextInt(randomParam + 1)
                if (number != 0)
                    result.add(appInfo)
            }

            return result
        }

    /**
     * True only when neither flag is set, so updated system apps are treated as system apps too.
     */
    private fun isUserApp(ai: ApplicationInfo): Boolean {
        val mask = ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP
        return ai.flags and mask == 0
    }

    /**
     * Each task left after ignore filtering has its package passed to killBackgroundProcesses,
     * then the emitter gets 1 to finish the Single.
     */
    private fun killBackgroundApps(needKillAppList: List<TaskInfo>, e: SingleEmitter<Int>) {

        val context = JalterixApplication.context
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        for (taskInfo in getLstTaskFillterIgnore(needKillAppList)) {
            mActivityManager.killBackgroundProcesses(taskInfo.appinfo?.packageName)
        }

        e.onSuccess(1)
    }

    /**
     * Runs on the io thread from scanApp; results leave only through EventBus, and the emitted 1
     * just completes the Single.
     */
    private fun scanRunningApps(e: SingleEmitter<Int>) {

        val context = JalterixApplication.context
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val lstRunningProcess: List<ActivityManager.RunningAppProcessInfo>
        var maxMemory = 0

        lstRunningProcess = mActivityManager.runningAppProcesses
        val lstTaskinfo = ArrayList<TaskInfo>()

        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            for (appProcess in lstRunningProcess) {

                try {
                    val processName = appProcess.processName
                    // The process name is used as a package name, so a process whose name is not
                    // an installed package throws here and is skipped by the catch below.
                    val ai = mPackageManager.getApplicationInfo(processName, 0)
                    val mCurProcess = context.packageName
                    // Substring match, so any process whose name contains this app's package, such
                    // as its own sub-processes, is skipped.
                    if (processName.contains(mCurProcess)) continue

                    //Continue if app is android system base on normal app.
                    if (!isUserApp(ai)) continue

                    //START SCANNING
                    val taskInfo = TaskInfo(context, appProcess)
                    val isLocked = checkLockedItem(context, processName)

                    taskInfo.isChceked = !isLocked
                    taskInfo.appInfo
                    if (taskInfo.isGoodProcess) {
                        val memInfo = mActivityManager.getProcessMemoryInfo(intArrayOf(appProcess.pid))
                        for (m in memInfo) {
                            // totalPss is in KiB, so multiplying by 1024 gives bytes; for example,
                            // 2048 KiB becomes 2,097,152.
                            taskInfo.setMem(m.totalPss * 1024)

                            // Largest PSS seen so far, in bytes
                            maxMemory = if (m.totalPss * 1024 > maxMemory) m.totalPss * 1024 else maxMemory
                        }

                        // maxMemory is the largest value across all processes scanned so far, so
                        // once one process has shown positive PSS, this no longer skips later
                        // ones.
                        if (maxMemory <= 0) continue

                        Thread.sleep(TIME_DELAY)
                        lstTaskinfo.add(taskInfo)
                        EventBus.getDefault().post(AppInfoEvent(taskInfo))
                    }
                } catch (exx: Exception) {
                    continue
                }

            }
        } else {
            // No memory is measured on this path, and launchers are listed per activity, so a
            // package with two launcher activities can be added twice.
            for (ri in randomApps) {

                try {
                    // A failure anywhere in this block falls into the empty catch, and that app is
                    // silently left out.
                    val packageInfo = mPackageManager.getPackageInfo(ri.activityInfo.packageName, PackageManager.GET_ACTIVITIES)
                            ?: continue
                    val info = mPackageManager.getApplicationInfo(packageInfo.packageName, 0)
                    val mCurProcess = context.packageName
                    if (packageInfo.packageName.contains(mCurProcess) || !isUserApp(info)) continue

                    //START SCANNING
                    val taskInfo = TaskInfo(context, info)
                    taskInfo.isChceked = !checkLockedItem(context, packageInfo.packageName)

                    // Same pacing as the older branch: each app is posted on its own before the
                    // final list.
                    Thread.sleep(TIME_DELAY)
                    lstTaskinfo.add(taskInfo)
                    EventBus.getDefault().post(AppInfoEvent(taskInfo))
                } catch (exx: Exception) {
                }

            }
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Keeps, per package name, the task with the largest memory use
            val lstFillterAppHaveMaxMemory = HashMap<String?, TaskInfo>()
            for (taskInfo in lstTaskinfo) {
                if (taskInfo.mem.toInt() != 0) {
                    if (lstFillterAppHaveMaxMemory.containsKey(taskInfo.packageName)) {
                        val info = lstFillterAppHaveMaxMemory[taskInfo.packageName]
                        val memInfo = info?.mem

                        if (memInfo!! < taskInfo.mem) {
                            lstFillterAppHaveMaxMemory[taskInfo.packageName] = taskInfo
                        }
                    } else {
                        lstFillterAppHaveMaxMemory.put(taskInfo.packageName, taskInfo)
                    }
                }

                lstFillterAppHaveMaxMemory.put(taskInfo.packageName, taskInfo)
            }
        }

        // Posted after every per-app event, carrying the whole list, including any repeated
        // packages.
        EventBus.getDefault().post(ScanAppEvent(lstTaskinfo))
        e.onSuccess(1)
    }

    /**
     * Fire and forget: subscribe has no handlers, bindUntilEvent disposes the work when the
     * activity is destroyed, and any exception while building the chain is swallowed.
     */
    fun killApp(activity: BaseActivity, needKillAppList: List<TaskInfo>) {
        try {
            val single = Single.create<Int> { e ->
                killBackgroundApps(needKillAppList, e)
            }
            single.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe()
        } catch (e: Exception) {
        }
    }

    /**
     * Starts a scan; callers get results from AppInfoEvent and ScanAppEvent, not from the Single,
     * and the subscription ends at the activity's DESTROY event.
     */
    @SuppressLint("CheckResult")
    fun scanApp(activity: BaseActivity) {
        val single = Single.create<Int> { e ->
            scanRunningApps(e)
        }
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe()
    }
}
