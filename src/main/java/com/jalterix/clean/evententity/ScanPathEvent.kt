/*
 * Serializable event pairing a nullable, reassignable path with a fixed Int type.
 */
package com.jalterix.clean.evententity

import java.io.Serializable

class ScanPathEvent(var path: String?, val type: Int) : Serializable
