/*
 * Declares a model with no members beyond those it inherits from BaseModel.
 */
package com.jalterix.clean.mvp.model

import com.jalterix.clean.base.framework.BaseModel

class MainModel : BaseModel(){


}
