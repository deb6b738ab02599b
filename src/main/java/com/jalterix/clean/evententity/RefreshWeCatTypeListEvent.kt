package com.jalterix.clean.evententity

/**
 * Asks the WeChat type list to recount the selected size of this type.
 */
class RefreshWeCatTypeListEvent(val type: Int)
