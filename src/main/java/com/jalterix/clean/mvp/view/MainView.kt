/*
 * A MvpView with no extra methods; MainActivity implements it with MainPresenter.
 */
package com.jalterix.clean.mvp.view

import com.jalterix.clean.base.framework.interf.MvpView

interface MainView: MvpView
