/*
 * Serializable holder for a list of strings, so the list can be passed wherever a Serializable is
 * required.
 */
package com.jalterix.clean.entity

import java.io.Serializable

class LstPkgNameTaskInfo(var lst: List<String>) : Serializable {

}
