/*
 * Describes one app as a boost candidate, built either from a running process or from an installed
 * application. From a running process, the label and application are resolved lazily; from an
 * installed application, the item is complete and good at once. getAppInfo does the lazy lookup
 * through PackagesInfo and, on a match, fills appinfo, title and the good flag, while getAppinfo
 * only returns what is already there. Memory and the check flag are set by callers.
 */
package com.jalterix.clean.entity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * One app offered for boosting, built from a running process or from an installed application.
 */
public class TaskInfo {
    private final Context context;
    private ActivityManager.RunningAppProcessInfo processInfo;
    private ApplicationInfo appinfo;
    private String title;
    private String packageName;
    private long mem;
    private boolean isChceked;
    private boolean isGoodProcess;

    public TaskInfo(Context context, ActivityManager.RunningAppProcessInfo processInfo) {
        this.context = context;
        this.processInfo = processInfo;
        // For a process, the process name is used as the package name, and title stays null until
        // getAppInfo finds a match.
        this.packageName = processInfo.processName;
    }

    public TaskInfo(Context context, ApplicationInfo appinfo) {
        this.context = context;
        this.appinfo = appinfo;
        this.packageName = appinfo.packageName;
        this.title = context.getPackageManager().getApplicationLabel(appinfo).toString();
        this.isGoodProcess = true;
    }

    /**
     * For a running process, looks up its application by process name; the process is good only
     * when an application with that process name is installed.
     */
    public ApplicationInfo getAppInfo() {
        if (appinfo == null && processInfo != null) {
            ApplicationInfo info = new PackagesInfo(context).getInfo(processInfo.processName);
            // A returned application is kept only when its own processName equals this process's
            // name. Otherwise appinfo stays null, and the lookup runs again on the next call.
            if (info != null && processInfo.processName.equals(info.processName)) {
                PackageManager pm = context.getPackageManager();
                appinfo = info;
                title = pm.getApplicationLabel(info).toString();
                isGoodProcess = true;
            }
        }
        return appinfo;
    }

    public ApplicationInfo getAppinfo() {
        return appinfo;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getMem() {
        return mem;
    }

    /**
     * Takes an int while the field and getter are long; the value is widened on assignment.
     */
    public void setMem(int mem) {
        this.mem = mem;
    }

    public boolean isChceked() {
        return isChceked;
    }

    public void setChceked(boolean chceked) {
        isChceked = chceked;
    }

    public boolean isGoodProcess() {
        return isGoodProcess;
    }
}
