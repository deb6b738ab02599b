/*
 * Serializable event wrapping one WeChatFileBean, whose reference can be replaced after creation.
 */
package com.jalterix.clean.evententity

import com.jalterix.clean.entity.WeChatFileBean
import java.io.Serializable

class EvbSanWeChatJunk(var bean: WeChatFileBean) : Serializable
