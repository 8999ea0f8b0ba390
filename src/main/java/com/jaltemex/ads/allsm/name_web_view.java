/*
 * Holds the state of one browser tab as web_veiw's list_webs keeps it. The web view, chrome client
 * and both frames are fixed at construction, while pos, title and icon can change.
 * VideoEnabledWebChromeClient finds its entry by comparing getWebView with its own view, then
 * writes through setName and setBitmap before refreshing the tabs adapter.
 */
package com.jaltemex.ads.allsm;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * One browser tab: its place in the list, the page's title and icon, its web view with its chrome
 * client, and the two frames that hold the page and a full-screen video.
 */
public class name_web_view {
    /**
     * The tab's index. It is kept separately from the chrome client's id, so both must be updated
     * when tabs move.
     */
    private int pos;
    /**
     * The page title, which the tabs dialog row shows. The chrome client replaces it on
     * onReceivedTitle.
     */
    private String name;
    private WebView webView;
    /**
     * The page icon. The chrome client replaces it on onReceivedIcon, and the tabs dialog shows
     * the same Bitmap instance.
     */
    private Bitmap bitmap;
    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
    private FrameLayout main_content;
    /**
     * The frame that a full-screen video is attached to while the web view is GONE.
     */
    private FrameLayout fullscreen_custom_content;

    public name_web_view(int pos, String name, WebView webView, Bitmap bitmap,
                         VideoEnabledWebChromeClient videoEnabledWebChromeClient,
                         FrameLayout main_content, FrameLayout fullscreen_custom_content) {
        this.pos = pos;
        this.name = name;
        this.webView = webView;
        this.bitmap = bitmap;
        this.videoEnabledWebChromeClient = videoEnabledWebChromeClient;
        this.main_content = main_content;
        this.fullscreen_custom_content = fullscreen_custom_content;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WebView getWebView() {
        return webView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public VideoEnabledWebChromeClient getVideoEnabledWebChromeClient() {
        return videoEnabledWebChromeClient;
    }

    public FrameLayout getMain_content() {
        return main_content;
    }

    public FrameLayout getFullscreen_custom_content() {
        return fullscreen_custom_content;
    }
}
