/*
 * Declares a model class that inherits everything from BaseModel unchanged.
 */
package com.jalterix.clean.mvp.model

import com.jalterix.clean.base.framework.BaseModel

class WeChatJunkModel : BaseModel()
