/*
 * Holds one row of the junk list: what it points at (package, label, path), its size and kind, and
 * a check flag. The check flag is the only field a caller can change after construction.
 */
package com.jalterix.clean.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One junk row: an app cache (type 1), an APK file (type 0), a download file (type 2) or the log
 * or cache files (type 3). The icon is not serialized.
 */
public class ChildItem implements Serializable {
    private final String packageName;
    private final String applicationName;
    /**
     * Being transient keeps the icon out of serialization, so a deserialized item returns null
     * from getApplicationIcon.
     */
    private final transient Drawable applicationIcon;
    private final long cacheSize;
    private final int type;
    private final String path;
    /**
     * The only mutable field; setCheck changes it after construction.
     */
    private boolean isCheck;

    public ChildItem(String packageName, String applicationName, Drawable applicationIcon,
                     long cacheSize, int type, String path, boolean isCheck) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.applicationIcon = applicationIcon;
        this.cacheSize = cacheSize;
        this.type = type;
        this.path = path;
        this.isCheck = isCheck;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public Drawable getApplicationIcon() {
        return applicationIcon;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
