/*
 * An empty interface that extends MvpView and adds no methods of its own.
 */
package com.jalterix.clean.mvp.view

import com.jalterix.clean.base.framework.interf.MvpView

interface PersonelView :MvpView
