/*
 * Checks the about-us page and the help centre as a logged-in user: the version row, the licence
 * and privacy links, saving the contact image, and the help card. webPage() takes the
 * SimpleH5WebActivity a tap started and compares its WebView's last loaded URL with the app's
 * meta-data value. It also fetches that URL over HTTP to find the page title in it. The gallery
 * test puts LegacyGallery in place of the media provider before the dialog saves.
 */
package cn.dralatia.filoink

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import backend.Backend
import cn.dralatia.filoink.account_module.aboutUs.AboutUsActivity
import cn.dralatia.filoink.account_module.h5.SimpleH5WebActivity
import cn.dralatia.filoink.account_module.profile.ProfileFragment
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.main.MainActivity
import cn.dralatia.filoink.recyclerview.RefreshLoadMoreView
import com.blankj.utilcode.util.MetaDataUtils
import cn.dralatia.filoink.TestApp.tap
import cn.dralatia.filoink.TestApp.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** About us (version, licence, privacy, contact) and the help centre. */
@RunWith(RobolectricTestRunner::class)
class InfoPagesJobsTest {
    private lateinit var backend: Backend
    private lateinit var mainStarted: Intent

    @Before
    fun start() {
        backend = TestApp.startBackend()
        // The user is only needed for the login; no test changes it.
        TestApp.user(backend)
        mainStarted = TestApp.login()
    }

    @After
    fun stop() = TestApp.stop(backend)

    /**
     * The activity's own layout root, so texts are read without the window decor.
     */
    private fun content(a: Activity): View = a.findViewById(android.R.id.content)

    private fun aboutUs(): AboutUsActivity {
        // A blank activity supplies the context the route's intent is built from.
        val about = TestApp.open(AboutUsActivity::class.java, AboutUsActivity.route().getIntent(TestApp.open(BlankActivity::class.java))!!)
        // the last row lies below a phone's first screen; the user scrolls to it
        about.findViewById<RefreshLoadMoreView>(R.id.rlView).recyclerView.scrollToPosition(9)
        // Waits for the contact row, the last one, to be bound after the scroll.
        TestApp.waitUntil("rows") { TestApp.texts(content(about)).contains("联系我们") }
        return about
    }

    /** The web page the app opened: its title, and the page the meta-data URL [key] names, as the backend serves it. */
    private fun webPage(title: String, key: String) {
        // Takes the web screen the last tap started; an earlier link's screen has already been
        // consumed.
        val web = TestApp.open(SimpleH5WebActivity::class.java, TestApp.nextStarted(SimpleH5WebActivity::class.java))
        assertTrue(TestApp.texts(web.findViewById(R.id.app_bar)).contains(title))
        val url = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The app must load exactly the configured URL, with no change to it.
        assertEquals(MetaDataUtils.getMetaDataInApp(key), url)
        // The page is fetched for real from the backend, whose page carries the title as a
        // heading.
        assertTrue(URL(url).readText().contains("<h2>$title</h2>"))
    }

    @Test
    fun aboutUsShowsTheVersionAndOpensTheLicenceAndPrivacyPages() {
        val about = aboutUs()
        val texts = TestApp.texts(content(about))
        // The version label is followed directly by the version text, 1.0.0.
        assertEquals(listOf("版本编号", "1.0.0"), texts.dropWhile { it != "版本编号" }.take(2))
        tap(content(about), "用户协议")
        webPage("用户协议", "RE_LICENSE_URL")
        tap(content(about), "隐私协议")
        webPage("隐私协议", "RE_PRIVACY_URL")
    }

    /**
     * The gallery of a device of the app's target SDK (29, legacy storage), where a picture file is listed by its path;
     * Robolectric's media provider refuses the path as Android 11 and later do.
     */
    class LegacyGallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Records nothing and writes no file; it only answers with the given uri plus id 1, so the
         * app's insert succeeds.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, 1)
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun theContactDialogSavesItsImageToTheGallery() {
        // Registered before the page opens, so the save resolves the media authority to
        // LegacyGallery.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, LegacyGallery())
        val about = aboutUs()
        tap(content(about), "联系我们")
        val dialog = ShadowDialog.getLatestDialog()!!.window!!.decorView
        TestApp.waitUntil("dialog laid out") { dialog.findViewById<View>(R.id.imQrCode)?.isLaidOut == true }
        // Snapshot of every PNG under external storage; taken before and after the save to find
        // what the save added.
        val pictures = { Environment.getExternalStorageDirectory().walk().filter { it.isFile && it.name.endsWith(".png") }.toSet() }
        val before = pictures()
        dialog.findViewById<View>(R.id.saveBtn).performClick()
        TestApp.waitUntil("saved") { ShadowToast.getLatestToast()?.view?.let { TestApp.texts(it) } == listOf("保存成功") }
        // The set difference holds only the files the save created.
        val saved = pictures() - before
        assertEquals(1, saved.size)
        assertTrue(saved.single().length() > 0)
        // Robolectric's resolver keeps each insert, so the test can require exactly one into the
        // external images table.
        val entry = shadowOf(TestApp.app.contentResolver).insertStatements.single { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
        // The DATA column must hold the saved file's absolute path, as legacy storage lists
        // pictures by path.
        assertEquals(saved.single().absolutePath, entry.contentValues.getAsString(MediaStore.MediaColumns.DATA))
    }

    @Test
    fun theHelpCentreCardOpensTheHelpPage() {
        val main = TestApp.open(MainActivity::class.java, mainStarted)
        tap(main.findViewById(R.id.mainTab), "个人中心")
        // The profile fragment stays added when other tabs show, so the test waits until it is not
        // hidden.
        TestApp.waitUntil("profile") { main.supportFragmentManager.fragments.any { it is ProfileFragment && !it.isHidden } }
        TestApp.waitUntil("help card") { TestApp.texts(content(main)).contains("帮助中心") }
        tap(content(main), "帮助中心")
        webPage("帮助中心", "HELP_CENTER_URL")
    }
}
