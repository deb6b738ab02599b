package com.jalterix.clean

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.jalterix.clean.ui.MainActivity
import com.jalterix.clean.ui.activity.LauncherActivity
import com.jalterix.clean.ui.dialog.AgreementDialog
import com.jalterix.clean.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    private fun launch(): LauncherActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun agreement(activity: LauncherActivity) =
        activity.supportFragmentManager.findFragmentByTag("AgreementDialog") as AgreementDialog?

    @Test
    fun firstStartAsksAgreementAndLaterStartsGoStraightOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE
        )
        val installTime = PreferenceUtils.getTimeInstallApp()
        assertTrue(installTime > 0)

        val first = launch()
        val dialog = agreement(first)!!
        assertTrue(dialog.dialog!!.isShowing)
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.tv_title).text.contains(first.getString(R.string.app_name)))
        assertFalse(PreferenceUtils.isAgreePrivacy)

        dialog.requireView().findViewById<Button>(R.id.bt_clean).performClick()
        assertTrue(PreferenceUtils.isAgreePrivacy)
        assertEquals(MainActivity::class.java.name, nextStarted(first).component!!.className)
        assertTrue(first.isFinishing)

        val second = launch()
        assertNull(agreement(second))
        assertEquals(MainActivity::class.java.name, nextStarted(second).component!!.className)
        assertEquals(installTime, PreferenceUtils.getTimeInstallApp())
    }

    @Test
    fun exitClosesTheLauncherWithoutAgreeing() {
        val activity = launch()
        agreement(activity)!!.requireView().findViewById<TextView>(R.id.exit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertFalse(PreferenceUtils.isAgreePrivacy)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
