/*
 * Contract that views implement so presenters can show a short message.
 */
package com.jalterix.clean.base.framework.interf

interface MvpView {
    fun toastMsg(message: String)
}
