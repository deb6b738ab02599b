package com.jalterix.clean.base

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs; each subclass inflates its own layout.
 */
abstract class BaseDialog : DialogFragment()
