/*
 * Declares nothing beyond MvpView, so any MvpView requirement is its only demand.
 */
package com.jalterix.clean.mvp.view

import com.jalterix.clean.base.framework.interf.MvpView

interface WeChatJunkListView :MvpView
