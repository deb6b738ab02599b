package com.jalterix.clean.ui.fragment

import androidx.fragment.app.Fragment

/**
 * The news tab's page; MainActivity builds its tab but does not add it.
 */
class NewsFragment : Fragment()
