package com.jalterix.clean.widget.bottomtab

import androidx.fragment.app.Fragment

/**
 *
 * Tab数据模型
 */
class TabPagerInfo(var text: String, var normalIcon: Int, var checkIcon: Int, var fragment: Class<out Fragment>)
