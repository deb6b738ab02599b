/*
 * Enumerates the scan and clean phases; the declaration order fixes each constant's ordinal.
 */
package com.jalterix.clean.enumbean

enum class CleanJunkState {
    SCANNING, SCAN_FINISHED, INITIATED, CLEANING, CLEAN_FINISHED
}
