/*
 * Robolectric tests that drive web_veiw end to end. start builds the activity from a link extra
 * and flushes the main looper. Each test then clicks views, presses back or calls the tab's
 * WebView callbacks directly. The checks cover views, the shadow WebView's recorded loads and
 * navigation counts, started activities, and download manager requests. The helpers read the
 * activity's list_webs and the shadow WebView's chrome client, so they depend on those fields and
 * on the layout ids.
 */
package com.jaltemex.ads.allsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * These six buttons appear and disappear together with the settings button, and assertButtons
     * checks each one.
     */
    private static final int[] SETTING_BUTTONS = {R.id.btn_web_back, R.id.btn_refresh, R.id.btn_web_forwa,
            R.id.btn_web_tabs, R.id.btn_web_alpha, R.id.btn_web_places};

    @Before
    public void freshProcess() {
        // The browser keeps these in statics: each test starts them as a new process does.
        web_veiw.current_pos = 0;
        web_veiw.setSetting_open(false);
    }

    @Test
    public void opensTheTileLinkAndHidesTheBannerWithoutAnAd() {
        web_veiw browser = start("google.com");
        assertEquals("https://www.google.com", shadowOf(tab(browser, 0)).getLastLoadedUrl());
        assertEquals(View.GONE, browser.findViewById(R.id.adView).getVisibility());
        assertEquals("https://web.telegram.org", shadowOf(tab(start("https://web.telegram.org"), 0)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, start("youtube.com").findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void settingsButtonShowsTheButtonsThatNavigateMoveSidesAndFade() {
        web_veiw browser = start("google.com");
        browser.findViewById(R.id.btn_web_setting).performClick();
        // Runs the main looper one second ahead, so the delayed work started by the settings click
        // has finished before visibility is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertButtons(browser, View.VISIBLE);

        View buttons = browser.findViewById(R.id.lin_btns);
        browser.findViewById(R.id.btn_web_places).performClick();
        // The first click moves lin_btns to child index 3 of its parent, and the second click
        // moves it back to index 0. This is the "move sides" behaviour.
        assertEquals(3, ((ViewGroup) buttons.getParent()).indexOfChild(buttons));
        browser.findViewById(R.id.btn_web_places).performClick();
        assertEquals(0, ((ViewGroup) buttons.getParent()).indexOfChild(buttons));

        WebView page = tab(browser, 0);
        // Two history entries give back and forward somewhere to go. The shadow counts each call
        // instead of navigating.
        shadowOf(page).pushEntryToHistory("https://www.google.com");
        shadowOf(page).pushEntryToHistory("https://www.google.com/maps");
        browser.findViewById(R.id.btn_refresh).performClick();
        browser.findViewById(R.id.btn_web_back).performClick();
        browser.findViewById(R.id.btn_web_forwa).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(1, shadowOf(page).getGoForwardInvocations());

        // Seek progress 250 is expected to give the settings button an alpha of 0.25, so the test
        // assumes the bar's value is divided by 1000.
        browser.findViewById(R.id.btn_web_alpha).performClick();
        ((SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seek_alert_alpha)).setProgress(250);
        assertEquals(0.25f, browser.findViewById(R.id.btn_web_setting).getAlpha(), 0.001f);

        // A second click on the settings button closes the panel, and all six buttons go back to
        // INVISIBLE.
        browser.findViewById(R.id.btn_web_setting).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertButtons(browser, View.INVISIBLE);
    }

    @Test
    public void linkOpensInANewTabAndTheTabsDialogSwitchesAndClosesTabs() throws Exception {
        web_veiw browser = start("google.com");
        WebView first = tab(browser, 0);
        WebView second = openInNewTab(browser, "https://www.google.com/maps");
        assertEquals(2, browser.list_webs.size());
        assertEquals("https://www.google.com/maps", shadowOf(second).getLastLoadedUrl());
        // The new tab opens in the background, and the first tab stays attached under lin_webs.
        assertTrue(shown(browser, first));

        chrome(first).onReceivedTitle(first, "Google");
        chrome(second).onReceivedTitle(second, "Maps");
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        chrome(second).onReceivedIcon(second, icon);
        // The second tab is not current (current_pos 0), so its progress of 70 leaves the bar at
        // 0. The first tab's 40 then shows.
        chrome(second).onProgressChanged(second, 70);
        assertEquals(0, ((ProgressBar) browser.findViewById(R.id.progressBar)).getProgress());
        chrome(first).onProgressChanged(first, 40);
        assertEquals(40, ((ProgressBar) browser.findViewById(R.id.progressBar)).getProgress());

        ListAdapter tabs = openTabsDialog(browser);
        assertEquals("Google", rowName(tabs, 0));
        assertEquals("Maps", rowName(tabs, 1));
        ImageView logo = tabs.getView(1, null, null).findViewById(R.id.logo_row_tabs);
        // The tabs row shows the very Bitmap that onReceivedIcon delivered.
        assertSame(icon, ((BitmapDrawable) logo.getDrawable()).getBitmap());
        tabs.getView(1, null, null).findViewById(R.id.lin_row_tabs).performClick();
        assertTrue(shown(browser, second));
        assertFalse(shown(browser, first));

        // Closing the shown second tab falls back to the first tab and keeps the activity open.
        openTabsDialog(browser).getView(1, null, null).findViewById(R.id.close_row_tabs).performClick();
        assertEquals(1, browser.list_webs.size());
        assertTrue(shown(browser, first));
        assertFalse(browser.isFinishing());
    }

    @Test
    public void backKeyGoesBackThenClosesTheTabThenLeaves() throws Exception {
        web_veiw browser = start("google.com");
        WebView first = tab(browser, 0);
        // Two entries let the first tab go back once, and the first back press uses that.
        shadowOf(first).pushEntryToHistory("https://www.google.com");
        shadowOf(first).pushEntryToHistory("https://www.google.com/search?q=a");
        WebView second = openInNewTab(browser, "https://www.google.com/maps");

        browser.onBackPressed();
        assertEquals(1, shadowOf(first).getGoBackInvocations());
        assertEquals(2, browser.list_webs.size());
        // With no history left to go back, the second press closes the current tab. The remaining
        // one shows, and the activity stays open.
        browser.onBackPressed();
        assertEquals(1, browser.list_webs.size());
        assertTrue(shown(browser, second));
        assertFalse(browser.isFinishing());
        // With one tab left and nothing to go back to, the third press finishes the activity.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void linkOfAnInstalledAppOpensThatApp() {
        web_veiw browser = start("google.com");
        WebView page = tab(browser, 0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // With no app for the scheme, the client still consumes the URL but starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(page, "chat://send?text=hi"));
        assertNull(shadowOf(browser).getNextStartedActivity());

        // An installed package and a ResolveInfo for ACTION_VIEW on the exact Uri make the
        // PackageManager resolve the link to an app.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Send";
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.chat";
        shadowOf(browser.getPackageManager()).installPackage(installed);
        shadowOf(browser.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("chat://send?text=hi")), chat);
        assertTrue(client.shouldOverrideUrlLoading(page, "chat://send?text=hi"));
        assertEquals(Uri.parse("chat://send?text=hi"), shadowOf(browser).getNextStartedActivity().getData());
        // Web URLs return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://www.google.com/maps"));
    }

    @Test
    public void downloadGoesToTheDownloadManager() {
        web_veiw browser = start("google.com");
        // The arguments are URL, user agent, content disposition, MIME type and length 10. Exactly
        // one download request for that URL is expected.
        shadowOf(tab(browser, 0)).getDownloadListener().onDownloadStart("https://www.google.com/a.pdf",
                "agent", "attachment; filename=a.pdf", "application/pdf", 10);
        DownloadManager manager = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Uri.parse("https://www.google.com/a.pdf"), shadowOf(shadowOf(manager).getRequest(0)).getUri());
    }

    @Test
    public void fileChooserResultReachesThePageAsAPickedFileOrTheCameraPhoto() {
        web_veiw browser = start("google.com");
        VideoEnabledWebChromeClient chrome = chrome(tab(browser, 0));
        final List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received.add(value);
            }
        };

        // Params asks for MODE_OPEN, so the chooser is started for one file under request code 1.
        assertTrue(chrome.onShowFileChooser(tab(browser, 0), page, new Params()));
        ShadowActivity.IntentForResult chooser = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A result with data gives the page the picked Uri.
        shadowOf(browser).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/1")));
        assertEquals(Uri.parse("content://picked/1"), received.get(0)[0]);

        chrome.onShowFileChooser(tab(browser, 0), page, new Params());
        chooser = shadowOf(browser).getNextStartedActivityForResult();
        // The camera intent is the first entry of EXTRA_INITIAL_INTENTS.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertTrue(chrome.mCM.startsWith("content://com.jaltemex.ads.allsm.provider/"));
        // A result with null data gives the page the photo Uri from mCM. The camera was told to
        // write to that same Uri.
        shadowOf(browser).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(Uri.parse(chrome.mCM), received.get(1)[0]);
        assertEquals(Uri.parse(chrome.mCM), camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void fullScreenVideoHidesThePageAndButtonsUntilItIsHidden() {
        web_veiw browser = start("google.com");
        // The settings panel is opened first, so the test can check that the buttons return after
        // full screen ends.
        browser.findViewById(R.id.btn_web_setting).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WebView page = tab(browser, 0);
        final boolean[] hidden = {false};
        View video = new View(browser);
        chrome(page).onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        // The video is attached to this tab's full-screen frame.
        assertSame(browser.list_webs.get(0).getFullscreen_custom_content(), video.getParent());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.INVISIBLE, browser.findViewById(R.id.btn_web_setting).getVisibility());
        assertButtons(browser, View.INVISIBLE);

        // While a video is full screen, back hides it instead of going back or leaving. The
        // callback fires, the view is detached, and the page and buttons return.
        browser.onBackPressed();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertNull(chrome(page).getmCustomView());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.btn_web_setting).getVisibility());
        assertButtons(browser, View.VISIBLE);
        assertFalse(browser.isFinishing());
    }

    /**
     * setup() runs create through resume, and idleMainLooper runs the work they posted. Clearing
     * the started activities leaves only the ones that the test itself triggers.
     */
    private static web_veiw start(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), web_veiw.class).putExtra("link", link);
        web_veiw browser = Robolectric.buildActivity(web_veiw.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(browser).clearNextStartedActivities();
        return browser;
    }

    static WebView tab(web_veiw browser, int i) {
        return browser.list_webs.get(i).getWebView();
    }

    /**
     * The cast relies on web_veiw setting a VideoEnabledWebChromeClient on each tab.
     */
    private static VideoEnabledWebChromeClient chrome(WebView page) {
        return (VideoEnabledWebChromeClient) shadowOf(page).getWebChromeClient();
    }

    /**
     * Long-presses the page, answers as the WebView does with the link under the finger, and
     * picks "open in new tab".
     */
    private static WebView openInNewTab(web_veiw browser, String url) throws Exception {
        // The long press must return true. Reflection then reaches the private mHandler, and the
        // message carries the link under the "url" key. Idling the looper lets the handler show
        // the popup before its "open in new tab" item is picked.
        assertTrue(shadowOf(tab(browser, 0)).getOnLongClickListener().onLongClick(tab(browser, 0)));
        Field handler = web_veiw.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        Message message = ((Handler) handler.get(browser)).obtainMessage();
        message.getData().putString("url", url);
        message.sendToTarget();
        ShadowLooper.idleMainLooper();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.open_new_tab));
        // The new tab is appended, so it is the last entry of list_webs.
        return tab(browser, browser.list_webs.size() - 1);
    }

    private static ListAdapter openTabsDialog(web_veiw browser) {
        browser.findViewById(R.id.btn_web_tabs).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the tabs button shows a dialog, and its list_alert_tabs adapter gives the rows
        // used to read names, icons and clicks.
        return ((ListView) dialog.findViewById(R.id.list_alert_tabs)).getAdapter();
    }

    private static String rowName(ListAdapter tabs, int i) {
        return ((TextView) tabs.getView(i, null, null).findViewById(R.id.name_row_tabs)).getText().toString();
    }

    /**
     * Walks up the parents to lin_webs. A tab that is not attached under it counts as not shown.
     */
    private static boolean shown(web_veiw browser, WebView page) {
        View tabs = browser.findViewById(R.id.lin_webs);
        for (ViewParent p = page.getParent(); p != null; p = p.getParent()) {
            if (p == tabs) {
                return true;
            }
        }
        return false;
    }

    private static void assertButtons(web_veiw browser, int visibility) {
        for (int id : SETTING_BUTTONS) {
            assertEquals(visibility, browser.findViewById(id).getVisibility());
        }
    }

    /**
     * A minimal FileChooserParams in single-file mode. onShowFileChooser calls only getMode, so
     * the other methods return fixed values.
     */
    private static class Params extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"*/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    }
}
