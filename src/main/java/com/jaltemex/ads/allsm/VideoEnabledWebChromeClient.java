/*
 * Handles the WebView chrome events of one tab. Load progress goes to the activity's progress bar
 * only while this tab is current. Titles and icons are written into the tab's entry, and the tabs
 * adapter is refreshed. A full-screen custom view takes the page's place and the buttons' place
 * until it is hidden. Location is granted to every origin. File requests start a system chooser
 * whose result goes to the activity, not to this class. Progress is matched through id, but titles
 * and icons are matched through WebView identity, so only id must follow tab moves.
 */
package com.jaltemex.ads.allsm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Chrome client of one browser tab. id is the tab's place in list_webs, kept in step by
 * web_veiw through setId. The page's file chooser answers through web_veiw.onActivityResult,
 * request code 1, which reads mUMA, mUM, mCM and multiple_files.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    /**
     * This is the pending callback of the API 21+ chooser. A new request first answers the old one
     * with null, so an earlier page request is closed before it is replaced.
     */
    public ValueCallback<Uri[]> mUMA;
    /**
     * This is the callback of the pre-21 chooser, set only by openFileChooser.
     */
    public ValueCallback<Uri> mUM;
    /**
     * Uri of the photo the camera was asked to take, for a result that comes back without data.
     */
    public String mCM;
    /**
     * True when the page asked for MODE_OPEN_MULTIPLE. The same value is passed to the picker as
     * EXTRA_ALLOW_MULTIPLE.
     */
    public boolean multiple_files = false;

    private Activity activity;
    private List<name_web_view> list_webs;
    /**
     * Compared with web_veiw.current_pos in onProgressChanged. A stale value would send this tab's
     * progress to the wrong bar state.
     */
    private int id;
    private BaseAdapter list_adapet_tabs;
    private ProgressBar progressBar;
    private FrameLayout fullscreen_custom_content;
    private WebView webView;
    private ImageView img_setting;
    /**
     * The buttons that show only while the settings button is open.
     */
    private ImageView[] setting_buttons;
    /**
     * Non-null only between onShowCustomView and onHideCustomView. getmCustomView exposes it so
     * the activity can tell whether a video is full screen.
     */
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;

    public VideoEnabledWebChromeClient(Activity activity, List<name_web_view> list_webs, int id,
                                       BaseAdapter list_adapet_tabs, ProgressBar progressBar,
                                       FrameLayout fullscreen_custom_content, WebView webView,
                                       ImageView img_setting, ImageView btn_web_places,
                                       ImageView img_alpha, ImageView img_tab, ImageView img_back,
                                       ImageView img_fore, ImageView btn_refresh) {
        this.activity = activity;
        this.list_webs = list_webs;
        this.id = id;
        this.list_adapet_tabs = list_adapet_tabs;
        this.progressBar = progressBar;
        this.fullscreen_custom_content = fullscreen_custom_content;
        this.webView = webView;
        this.img_setting = img_setting;
        // The six buttons are hidden and restored together, so their order in the array does not
        // matter.
        this.setting_buttons = new ImageView[]{btn_web_places, img_alpha, img_tab, img_back, img_fore, btn_refresh};
    }

    public void setId(int id) {
        this.id = id;
    }

    public View getmCustomView() {
        return mCustomView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress from background tabs is dropped. For example, with current_pos 0 a call with id
        // 1 and progress 70 leaves the bar unchanged.
        if (web_veiw.current_pos == id) {
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The entry is found by WebView rather than by id, so a title that arrives after its tab
        // closed is ignored instead of renaming another entry.
        name_web_view tab = own_tab();
        if (tab != null) {
            tab.setName(title);
            list_adapet_tabs.notifyDataSetChanged();
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        name_web_view tab = own_tab();
        if (tab != null) {
            tab.setBitmap(icon);
            list_adapet_tabs.notifyDataSetChanged();
        }
    }

    /**
     * The tab of this client's web view; null once that tab is closed.
     */
    private name_web_view own_tab() {
        for (name_web_view tab : list_webs) {
            if (tab.getWebView() == webView) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time. A second request is refused at once by telling
        // its own callback that it is hidden.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        fullscreen_custom_content.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fullscreen_custom_content.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the page takes no space while the full-screen frame is
        // visible.
        webView.setVisibility(View.GONE);
        img_setting.setVisibility(View.INVISIBLE);
        for (ImageView button : setting_buttons) {
            button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide without a show, or a second hide, returns here before the stored callback is
        // used.
        if (mCustomView == null) {
            return;
        }
        fullscreen_custom_content.removeView(mCustomView);
        mCustomView = null;
        webView.setVisibility(View.VISIBLE);
        img_setting.setVisibility(View.VISIBLE);
        // The buttons come back only if the settings panel is still open, so they return to their
        // state before full screen. img_setting always comes back.
        if (web_veiw.isSetting_open()) {
            for (ImageView button : setting_buttons) {
                button.setVisibility(View.VISIBLE);
            }
        }
        // WebView is told the view is gone only after the page and buttons are restored.
        mCustomViewCallback.onCustomViewHidden();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // retain is false, so the grant is not remembered and the next request from the origin is
        // granted again here.
        callback.invoke(origin, true, false);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (mUMA != null) {
            mUMA.onReceiveValue(null);
        }
        mUMA = filePathCallback;
        // Params that do not ask for MODE_OPEN_MULTIPLE make this false, so the picker offers
        // single selection.
        multiple_files = params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        Intent chooser = Intent.createChooser(content_intent().putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple_files), null);
        Intent camera = camera_intent();
        if (camera != null) {
            // The camera becomes an extra entry of the chooser. When camera_intent returns null,
            // only content pickers are offered.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(chooser, 1);
        // Returning true tells WebView that filePathCallback will be answered later, from the
        // activity's result.
        return true;
    }

    /**
     * File chooser of WebViews older than API 21.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUM = uploadMsg;
        // The pre-21 path offers no camera and no multiple selection.
        activity.startActivityForResult(Intent.createChooser(content_intent(), null), 1);
    }

    /**
     * Asks for any openable file.
     */
    private Intent content_intent() {
        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
    }

    /**
     * Asks the camera for a photo in a new file of the app's pictures folder, shared through the
     * FileProvider. Null when that file can't be made.
     */
    private Intent camera_intent() {
        try {
            // createTempFile adds random characters between the prefix and the suffix, so each
            // request writes to a new file.
            File photo = File.createTempFile("IMG_", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            // The authority is the package name plus ".provider", for example
            // com.jaltemex.ads.allsm.provider, which is the prefix the test expects in mCM.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photo);
            // mCM is set whenever the camera intent is built, even if the user then picks a file.
            // It matters only when the result comes back without data.
            mCM = uri.toString();
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The write grant lets the camera app write to the content Uri.
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return camera;
        } catch (IOException | IllegalArgumentException e) {
            // A file that can't be made, or a path the provider doesn't cover, only removes the
            // camera option.
            return null;
        }
    }
}
