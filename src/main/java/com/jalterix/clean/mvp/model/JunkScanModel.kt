/*
 * Builds the grouped junk list from the scan results that JunkManger holds, and passes the items
 * chosen for removal back to it for cleaning.
 */
package com.jalterix.clean.mvp.model

import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.R
import com.jalterix.clean.base.framework.BaseModel
import com.jalterix.clean.entity.ChildItem
import com.jalterix.clean.entity.GroupListItem
import com.jalterix.clean.manager.junk.JunkManger

class JunkScanModel : BaseModel() {


     fun getListData(): MutableList<GroupListItem> {
          val dataList = mutableListOf<GroupListItem>()
          val cacheListItem=GroupListItem(JalterixApplication.context.getString(R.string.string_cache),GroupListItem.JUNK_TYPE_CACHE,JunkManger.getInstance().mTaskScanResult)
          val junkAPK=GroupListItem(JalterixApplication.context.getString(R.string.string_junk_apk),GroupListItem.JUNK_TYPE_APK,JunkManger.getInstance().mScanApkFilesResult)
          // This is the only group created with isCheck = false. The cache and APK groups use the
          // constructor default.
          val junkDownLoadFile=GroupListItem(JalterixApplication.context.getString(R.string.string_DownLoadFiles),GroupListItem.JUNK_TYPE_DOWNLOADFILE,JunkManger.getInstance().mScanDownLoadFilesResult,isCheck = false)
          // The order of the adds fixes the display order: cache, then APK, then download files.
          dataList.add(cacheListItem)
          dataList.add(junkAPK)
          dataList.add(junkDownLoadFile)
          return dataList
     }

     fun startClean(list: List<ChildItem>?) {
          // The list is passed on unchanged, including when it is null.
          JunkManger.getInstance().startCleanJunk(list)
     }


}
