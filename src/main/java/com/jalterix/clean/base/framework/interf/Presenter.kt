/*
 * Contract for binding a view to a presenter and later releasing it.
 */
package com.jalterix.clean.base.framework.interf

interface Presenter {
    fun attachView(view: MvpView)

    fun detachView()
}
