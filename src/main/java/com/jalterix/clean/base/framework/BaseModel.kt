/*
 * Base model that holds the MVP activity a presenter passes in through setActivity; the field
 * stays null until then.
 */
package com.jalterix.clean.base.framework

import mvp.Model

open class BaseModel :Model {

    open var mvpActivity: BaseMvpActivity<*>? = null

    fun setActivity(activity: BaseMvpActivity<*>) {
        this.mvpActivity = activity
    }
}
