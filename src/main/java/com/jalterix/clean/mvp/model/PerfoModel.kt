/*
 * Forwards app scanning to BoostManager, using the activity the caller passes rather than this
 * model's own.
 */
package com.jalterix.clean.mvp.model

import com.jalterix.clean.base.BaseActivity
import com.jalterix.clean.base.framework.BaseModel
import com.jalterix.clean.manager.boost.BoostManager

class PerfoModel : BaseModel() {

    fun getStartScanApp(actvity: BaseActivity) {
        BoostManager.scanApp(actvity)
    }


}
