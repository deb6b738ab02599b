/*
 * Declares a model class with nothing beyond what BaseModel provides.
 */
package com.jalterix.clean.mvp.model

import com.jalterix.clean.base.framework.BaseModel

class WeChatJunkListModel : BaseModel()
