/*
 * Single-method listener contract; implementers react in onStopAnimation.
 */
package com.jalterix.clean.callback

interface AnimationCallBack {
    //停止动画
    fun onStopAnimation()
}
