/*
 * Starts a junk scan through the shared JunkManger instance and passes it this model's activity.
 */
package com.jalterix.clean.mvp.model

import com.jalterix.clean.base.framework.BaseModel
import com.jalterix.clean.manager.junk.JunkManger

class HomeFragmentModel : BaseModel() {
    //扫描垃圾
    fun scanJunk() {
        JunkManger.getInstance().startScan(mvpActivity)
    }

}
