/*
 * Declares a model class that adds no members to BaseModel.
 */
package com.jalterix.clean.mvp.model

import com.jalterix.clean.base.framework.BaseModel

class PersonelModel : BaseModel()
