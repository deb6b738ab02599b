/*
 * Declares no members, so implementers meet only the MvpView contract.
 */
package com.jalterix.clean.mvp.view

import com.jalterix.clean.base.framework.interf.MvpView

interface PerfoView :MvpView
