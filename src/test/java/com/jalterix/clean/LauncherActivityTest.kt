/*
 * Robolectric tests that start LauncherActivity the way the home screen does and check the consent
 * flow. On first start an AgreementDialog appears. Agreeing stores PreferenceUtils.isAgreePrivacy,
 * starts MainActivity and finishes the launcher. Exiting finishes the launcher without agreeing or
 * starting anything. The clickable spans in the agreement text start WebViewActivity, whose
 * INTENT_TYPE extra picks the page URL and title. Each test goes launch(), then agreement(), then
 * clicks. PreferenceUtils is shared state, so a second launch() in the same test sees what the
 * first one stored.
 */
package com.jalterix.clean

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import com.jalterix.clean.ui.MainActivity
import com.jalterix.clean.ui.activity.LauncherActivity
import com.jalterix.clean.ui.activity.WebViewActivity
import com.jalterix.clean.widget.CustomeTitleBar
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

    /**
     * setup() runs create, start and resume. Idling the main looper then runs posted work, such as
     * the dialog fragment's commit, before callers look for the dialog.
     */
    private fun launch(): LauncherActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Returns null when no fragment with that tag was added, which is how the test checks that a
     * later start shows no dialog.
     */
    private fun agreement(activity: LauncherActivity) =
        activity.supportFragmentManager.findFragmentByTag("AgreementDialog") as AgreementDialog?

    @Test
    fun firstStartAsksAgreementAndLaterStartsGoStraightOn() {
        // Grants these four permissions before any launch, so every check of them reports granted
        // during both launches in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE
        )
        // The install time is read before the first launch and must already be positive. The
        // assertion at the end checks that neither launch overwrites it.
        val installTime = PreferenceUtils.getTimeInstallApp()
        assertTrue(installTime > 0)

        val first = launch()
        val dialog = agreement(first)!!
        assertTrue(dialog.dialog!!.isShowing)
        // The dialog title must contain the app name string.
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.tv_title).text.contains(first.getString(R.string.app_name)))
        assertFalse(PreferenceUtils.isAgreePrivacy)

        // bt_clean is the agree button here. nextStarted polls through waitUntil, because the
        // start of MainActivity may come only after posted or background work.
        dialog.requireView().findViewById<Button>(R.id.bt_clean).performClick()
        assertTrue(PreferenceUtils.isAgreePrivacy)
        assertEquals(MainActivity::class.java.name, nextStarted(first).component!!.className)
        assertTrue(first.isFinishing)

        // A second launch in the same test sees the stored agreement, so no dialog is added and
        // MainActivity is started directly.
        val second = launch()
        assertNull(agreement(second))
        assertEquals(MainActivity::class.java.name, nextStarted(second).component!!.className)
        assertEquals(installTime, PreferenceUtils.getTimeInstallApp())
    }

    @Test
    fun exitClosesTheLauncherWithoutAgreeing() {
        val activity = launch()
        // The main looper is idled after the click so the exit's posted work has run before
        // isFinishing is checked.
        agreement(activity)!!.requireView().findViewById<TextView>(R.id.exit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertFalse(PreferenceUtils.isAgreePrivacy)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun agreementLinksOpenTheirPages() {
        val launcher = launch()
        val content = agreement(launcher)!!.requireView().findViewById<TextView>(R.id.tv_agr_content)
        val text = content.text as Spanned
        // Finds the first occurrence of the link text and clicks the one span covering it;
        // single() fails if none or several overlap. Robolectric only records the started intent,
        // so the page is built from it here.
        fun open(link: String): WebViewActivity {
            val start = text.indexOf(link)
            text.getSpans(start, start + link.length, ClickableSpan::class.java).single().onClick(content)
            val intent = shadowOf(launcher).nextStartedActivity
            return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        }
        // Pairs the URL that the WebView's shadow last loaded with the text of the title bar.
        fun shown(page: WebViewActivity) =
            shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl to
                page.findViewById<CustomeTitleBar>(R.id.titleBar).titleView!!.text.toString()

        val user = open("用户协议")
        // The default 0 would mean the extra is missing. The first link sends type 1 and the
        // second sends type 2.
        assertEquals(1, user.intent.getIntExtra(WebViewActivity.INTENT_TYPE, 0))
        assertEquals(WebViewActivity.USER_URL to "用户协议", shown(user))
        val privacy = open("产品隐私说明")
        assertEquals(2, privacy.intent.getIntExtra(WebViewActivity.INTENT_TYPE, 0))
        assertEquals(WebViewActivity.URL_PRIVATE, shown(privacy).first)

        // Type 3 matches neither link: the page loads an empty URL and takes the app name as its
        // title.
        val other = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(launcher, WebViewActivity::class.java).putExtra(WebViewActivity.INTENT_TYPE, 3)).setup().get()
        assertEquals("" to launcher.getString(R.string.app_name), shown(other))
    }
}
