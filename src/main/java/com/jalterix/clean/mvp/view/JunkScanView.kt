/*
 * An empty view contract that inherits everything it requires from MvpView.
 */
package com.jalterix.clean.mvp.view

import com.jalterix.clean.base.framework.interf.MvpView

interface JunkScanView :MvpView
