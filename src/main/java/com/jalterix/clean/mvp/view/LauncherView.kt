/*
 * Adds nothing to MvpView; implementers need only satisfy that base contract.
 */
package com.jalterix.clean.mvp.view

import com.jalterix.clean.base.framework.interf.MvpView

interface LauncherView: MvpView
