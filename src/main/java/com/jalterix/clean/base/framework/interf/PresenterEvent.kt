/*
 * Lifecycle stages listed in the order an Android component passes through them.
 */
package com.jalterix.clean.base.framework.interf

enum class PresenterEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
