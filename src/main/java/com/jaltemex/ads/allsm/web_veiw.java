/*
 * Runs a multi-tab in-app browser. Each tab is a WebView with its own chrome client and two
 * FrameLayouts, kept as one record in list_webs. Only the tab whose index equals current_pos is
 * attached to lin_webs, through the container tree that add_new_web builds. onCreate opens tab 0
 * on a URL built from the "link" extra, and prepare_web_view sets up downloads, link long-press
 * and a WebViewClient that can serve resources from local assets, files or the image pipeline's
 * caches. The popup, the tab dialog and back handling add, switch or remove tabs, and every
 * removal renumbers the records so each pos equals its list index.
 */
package com.jaltemex.ads.allsm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.transition.Explode;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.logging.FLog;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.StagingArea;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.ads.MobileAds;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Tab records stay in list_webs with pos equal to their index once any removal is done, and the
 * refresh button and the tab dialog look records up by current_pos as an index, so they depend on
 * that invariant.
 */
public class web_veiw extends Activity {
    /**
     * Index in list_webs of the tab on screen. It is static, so every instance of this activity
     * shares it, and tab selection, tab closing and renumbering change it.
     */
    protected static int current_pos = 0;
    private LinearLayout lin_webs;
    private ProgressBar progressBar;
    private ImageView img_alpha, img_back, img_fore, img_tab, img_setting, btn_refresh, btn_web_places;
    private Animation animation;
    /**
     * Button opacity as a fraction from 0 to 1 after the first slider change, where slider
     * progress 500 becomes 0.5. The starting 1000 only seeds the slider, and SeekBar clamps any
     * progress above its maximum.
     */
    private float alpha = 1000;
    /**
     * Whether the floating button panel is expanded. It is static, readable and settable through
     * the two static accessors, and onStop resets it to false.
     */
    private static boolean setting_open = false;
    private RelativeLayout relatave;
    public list_adapet_tabs list_adapet_tabs;
    /**
     * Position of the last finger-down on any tab's WebView, in that WebView's own coordinates,
     * reused to place the anchor view for the link popup.
     */
    private float[] lastTouchDownXY = new float[2];
    private com.google.android.gms.ads.AdView mAdView;

    /**
     * Every tab's WebView shares this listener. It records the down position and returns false, so
     * the WebView still receives the touch and the long press that follows.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastTouchDownXY[0] = event.getX();
                lastTouchDownXY[1] = event.getY();
            }
            return false;
        }
    };

    /**
     * Tab records in display order. After every removal they are renumbered so each record's pos
     * equals its index.
     */
    List<name_web_view> list_webs = new ArrayList<>();
    /**
     * Receives the message that WebView.requestFocusNodeHref fills after a long press. Its data
     * holds the pressed link under "url", which is null when no link was under the finger, and
     * then no popup is shown.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            final String url = (String) msg.getData().get("url");

            if (url != null) {

                // PopupMenu needs an anchor view, so a 1x1 transparent view is placed at the
                // recorded touch point; a press at (240, 610) puts the menu's anchor there. It is
                // inserted at index childCount - 1, so relatave's previous last child stays drawn
                // above it.
                final View view = new View(web_veiw.this);
                view.setLayoutParams(new android.view.ViewGroup.LayoutParams(1, 1));
                view.setBackgroundColor(Color.TRANSPARENT);
                relatave.addView(view, relatave.getChildCount() - 1);
                view.setX(lastTouchDownXY[0]);
                view.setY(lastTouchDownXY[1]);
                PopupMenu popup = new PopupMenu(web_veiw.this, view); //Define another view to place popupmenu
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {


                        switch (item.getItemId()) {
                            case R.id.open_new_tab:

                                // Opens the link as a background tab. The WebView and its
                                // containers are created but not attached through add_new_web, so
                                // the visible tab and current_pos stay the same until the tab is
                                // picked from the tab list.
                                WebView web_View_new_tab = new WebView(web_veiw.this);
                                FrameLayout main_content = new FrameLayout(web_veiw.this);
                                FrameLayout fullscreen_custom_content = new FrameLayout(web_veiw.this);
                                // The chrome client receives list_webs.size() as its position
                                // before the record is added, which is the index the record takes
                                // next: 3 when three tabs already exist.
                                VideoEnabledWebChromeClient webChromeClient = web_vedios(web_View_new_tab, list_webs.size(), fullscreen_custom_content);

                                list_webs.add(new name_web_view(list_webs.size(), "", web_View_new_tab, null, webChromeClient, main_content, fullscreen_custom_content));
                                list_adapet_tabs.notifyDataSetChanged();
                                // prepare_web_view looks the record up by index, so it must run
                                // after the add. The rotation of the settings icon is the visible
                                // sign that a tab was created.
                                prepare_web_view(list_webs.size() - 1, web_View_new_tab, url, webChromeClient);

                                animation = AnimationUtils.loadAnimation(web_veiw.this, R.anim.rotate);
                                img_setting.startAnimation(animation);
                                break;
                        }
                        return false;
                    }
                });
                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        // The anchor is removed on dismiss, whether an item was chosen or the menu
                        // was cancelled, so repeated long presses do not pile up empty views in
                        // relatave.
                        ViewGroup viewGroup = (ViewGroup) view.getParent();
                        if (viewGroup != null) viewGroup.removeView(view);
                    }
                });
                popup.show();
            }

            // The message counts as handled even when it carried no link.
            return true;
        }
    });
    private AlertDialog alertDialog = null;
    private boolean right_or_left = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content transitions must be requested before the content view is set, so this runs
        // first; the Explode enter transition set after setContentView depends on it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);

        // The Mobile Ads SDK is initialized before the layout holding the ad view is inflated and
        // long before setupBannerAd requests an ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        setContentView(R.layout.activity_web_veiw);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            explode.setDuration(500);
            getWindow().setEnterTransition(explode);
        }

        // From API 23, whenever any check fails, the listed permissions are requested in one
        // runtime request with code 1. Nothing waits for the answer, so the first page starts
        // loading anyway.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                        , Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, 1);
            }
        }
        lin_webs = findViewById(R.id.lin_webs);
        list_adapet_tabs = new list_adapet_tabs();
        btn_web_places = findViewById(R.id.btn_web_places);
        img_back = findViewById(R.id.btn_web_back);
        btn_refresh = findViewById(R.id.btn_refresh);
        img_alpha = findViewById(R.id.btn_web_alpha);
        img_fore = findViewById(R.id.btn_web_forwa);
        img_setting = findViewById(R.id.btn_web_setting);
        img_tab = findViewById(R.id.btn_web_tabs);
        progressBar = findViewById(R.id.progressBar);
        relatave = findViewById(R.id.relatave);

        // The first tab is attached to lin_webs through add_new_web before its record exists, so
        // it is visible at once, unlike tabs opened from the popup.
        WebView web_View_new_tab = new WebView(this);
        web_View_new_tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout main_content = new FrameLayout(this);
        FrameLayout fullscreen_custom_content = new FrameLayout(this);
        add_new_web(main_content, fullscreen_custom_content, web_View_new_tab);


        String link = getIntent().getStringExtra("link");
        // Tab 0's chrome client gets position 0, the index its record takes on the next line.
        VideoEnabledWebChromeClient webChromeClient = web_vedios(web_View_new_tab, 0, fullscreen_custom_content);
        list_webs.add(new name_web_view(0, "", web_View_new_tab, null, webChromeClient, main_content, fullscreen_custom_content));
        list_adapet_tabs.notifyDataSetChanged();

        if (link.equals("https://web.telegram.org")) {
            prepare_web_view(0, list_webs.get(0).getWebView(), "https://web.telegram.org", webChromeClient);
        } else if (link.equals("https://accounts.snapchat.com")) {
            prepare_web_view(0, list_webs.get(0).getWebView(), "https://accounts.snapchat.com", webChromeClient);
        } else {
            prepare_web_view(0, list_webs.get(0).getWebView(), "https://www." + link, webChromeClient);
        }
        img_setting();
        // The banner ad is requested for every link value except the one tested here.
        if (!link.equals("youtube.com")) {
            setupBannerAd();
        }

        img_alpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(web_veiw.this);
                View view = getLayoutInflater().inflate(R.layout.alert_alpha_web_view, null);
                SeekBar seekBar = view.findViewById(R.id.seek_alert_alpha);
                // Turns the stored fraction back into slider units, so 0.5 gives progress 500.
                seekBar.setProgress((int) (alpha * 1000));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The new opacity applies at once to all seven floating buttons, the
                        // settings button included; progress 250 makes them 25% opaque.
                        alpha = seekBar.getProgress();
                        alpha = alpha / 1000;
                        img_setting.setAlpha(alpha);
                        img_back.setAlpha(alpha);
                        btn_refresh.setAlpha(alpha);
                        img_fore.setAlpha(alpha);
                        img_tab.setAlpha(alpha);
                        img_alpha.setAlpha(alpha);
                        btn_web_places.setAlpha(alpha);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                alert.setView(view);
                // Kept in the field so the tab dialog's row handler can dismiss whichever dialog
                // opened last.
                alertDialog = alert.create();
                alertDialog.show();
            }
        });

        img_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(web_veiw.this);
                View view = getLayoutInflater().inflate(R.layout.alert_tabs_web_view, null);
                ListView lv_tabs = view.findViewById(R.id.list_alert_tabs);
                // The dialog uses the activity's single adapter, so closing or switching tabs
                // inside it refreshes the same list that the rest of the activity notifies.
                lv_tabs.setAdapter(list_adapet_tabs);
                alert.setView(view);
                alertDialog = alert.create();
                alertDialog.show();
            }
        });


        change_buttons_place();
    }

    /**
     * Builds a new container tree for one tab inside lin_webs. container_content holds
     * frame_content; frame_content's child 0 is the fullscreen container and child 1 is a vertical
     * layout holding main_content, which holds the WebView. Child 0 is drawn beneath child 1. Only
     * the three passed views belong to the tab record, and the wrappers are recreated on every
     * call. Callers must first detach those three views from any old parent, because addView
     * rejects a view that still has one.
     */
    private void add_new_web(FrameLayout main_content, FrameLayout fullscreen_custom_content, WebView web_View_new_tab) {
        FrameLayout container_content = new FrameLayout(this);
        container_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        lin_webs.addView(container_content);

        FrameLayout frame_content = new FrameLayout(this);
        container_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container_content.addView(frame_content);

        frame_content.addView(fullscreen_custom_content, 0);

        LinearLayout main_layout_vedio = new LinearLayout(this);
        main_layout_vedio.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        frame_content.addView(main_layout_vedio, 1);

        main_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        main_layout_vedio.addView(main_content);

        web_View_new_tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        main_content.addView(web_View_new_tab);
    }

    @Override
    protected void onStop() {
        try {
            setting_open = false;
            for (int i = 0; i < list_webs.size(); i++) {
                if (current_pos == list_webs.get(i).getPos()) {
                    if (list_webs.get(i).getVideoEnabledWebChromeClient().getmCustomView() != null) {
                        list_webs.get(i).getVideoEnabledWebChromeClient().onHideCustomView();
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            list_webs.get(i).getWebView().reload();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        super.onStop();
    }

    /**
     * The ad view's visibility follows the load result. Success shows it, and failure sets GONE so
     * it takes no layout space.
     */
    private void setupBannerAd() {
        mAdView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Answers whether an installed app can open the link. resolveActivity finds the handler for an
     * ACTION_VIEW intent on it, and getPackageInfo confirms that package. When nothing resolves,
     * the link string itself is looked up as a package name, and the NameNotFoundException this
     * throws gives false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // uri is a link: the package looked up is that of the app that opens it, if any.
            ResolveInfo app = pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 0);
            pm.getPackageInfo(app != null ? app.activityInfo.packageName : uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Back logic for the current tab, in this order: leave fullscreen video if it is shown,
     * otherwise go back in history, otherwise close the tab. Closing shows the tab before it, or
     * the new first tab when the first one closed, and finishes the activity when no tab remains.
     * Afterwards every record is renumbered so pos equals index.
     */
    private void back_meth() {
        for (int i = 0; i < list_webs.size(); i++) {
            if (current_pos == list_webs.get(i).getPos()) {
                if (list_webs.get(i).getVideoEnabledWebChromeClient().getmCustomView() != null) {
                    list_webs.get(i).getVideoEnabledWebChromeClient().onHideCustomView();
                } else if (list_webs.size() != 0) {
                    // The inner loop reuses i, so once it has run, the outer loop has nothing left
                    // to visit.
                    for (i = 0; i < list_webs.size(); i++) {
                        if (current_pos == list_webs.get(i).getPos()) {
                            if (list_webs.get(i).getWebView().canGoBack()) {
                                list_webs.get(i).getWebView().goBack();
                            } else if (!list_webs.get(i).getWebView().canGoBack() && list_webs.size() != 0) {
                                progressBar.setVisibility(View.GONE);
                                // The whole lin_webs tree is cleared and the closed WebView
                                // destroyed before a neighbour is attached with a fresh tree.
                                lin_webs.removeAllViews();
                                list_webs.remove(i).getWebView().destroy();
                                list_adapet_tabs.notifyDataSetChanged();
                                if (list_webs.size() != 0) {
                                    // Closing index 0 shows the new index 0, and closing index 2
                                    // shows index 1. The progress bar takes up the neighbour's
                                    // load state: progress 60 shows the bar at 60, and 100 hides
                                    // it.
                                    if (i == 0) {
                                        current_pos = 0;
                                        add_new_web(list_webs.get(0).getMain_content(), list_webs.get(0).getFullscreen_custom_content(), list_webs.get(0).getWebView());
                                        int par = list_webs.get(0).getWebView().getProgress();
                                        if (par != 100) {
                                            progressBar.setVisibility(View.VISIBLE);
                                            progressBar.setProgress(par);
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        current_pos = i - 1;
                                        add_new_web(list_webs.get(i - 1).getMain_content(), list_webs.get(i - 1).getFullscreen_custom_content(), list_webs.get(i - 1).getWebView());
                                        int par = list_webs.get(i - 1).getWebView().getProgress();
                                        if (par != 100) {
                                            progressBar.setVisibility(View.VISIBLE);
                                            progressBar.setProgress(par);
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                        }


                                    }
                                } else {
                                    finish();
                                }
                            }
                        }
                    }
                } else {
                    finish();
                }
            }
        }

        // Renumbering after a removal. With records at pos 0 and 2, the second becomes pos 1 with
        // chrome client id 1, and if current_pos was 2 it moves to 1. current_pos is compared
        // before setPos, which keeps the displayed tab selected.
        for (int i = 0; i < list_webs.size(); i++) {
            if (list_webs.get(i).getPos() != i) {
                if (current_pos == list_webs.get(i).getPos()) {
                    current_pos = i;
                }
                list_webs.get(i).setPos(i);
                list_webs.get(i).getVideoEnabledWebChromeClient().setId(i);

            }
        }
        list_adapet_tabs.notifyDataSetChanged();
    }

    /**
     * Hardware back runs the same logic as the on-screen back button, so back_meth decides when
     * the activity finishes.
     */
    @Override
    public void onBackPressed() {
        back_meth();
    }

    /**
     * Static accessors for the panel flag, shared by every instance.
     */
    public static boolean isSetting_open() {
        return setting_open;
    }

    public static void setSetting_open(boolean setting_open) {
        web_veiw.setting_open = setting_open;
    }

    /**
     * The settings button toggles the panel. Opening starts a rotation, and as it starts the six
     * buttons become visible: three slide horizontally and three slide upward. Closing plays the
     * reverse rotation and slides, and hides the buttons only when the rotation ends, so they stay
     * visible while sliding back. right_or_left picks the horizontal animation set that matches
     * the side the bar sits on.
     */
    private void img_setting() {
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!setting_open) {
                    setting_open = true;
                    animation = AnimationUtils.loadAnimation(web_veiw.this, R.anim.rotate);
                    img_setting.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            img_alpha.setVisibility(View.VISIBLE);
                            img_back.setVisibility(View.VISIBLE);
                            btn_refresh.setVisibility(View.VISIBLE);
                            img_fore.setVisibility(View.VISIBLE);
                            img_tab.setVisibility(View.VISIBLE);
                            btn_web_places.setVisibility(View.VISIBLE);

                            Animation animation1;
                            Animation animation2;
                            if (!right_or_left) {
                                animation1 = AnimationUtils.loadAnimation(web_veiw.this, R.anim.move_to_right);
                            } else {
                                animation1 = AnimationUtils.loadAnimation(web_veiw.this, R.anim.move_to_right2);
                            }
                            btn_refresh.startAnimation(animation1);
                            img_back.startAnimation(animation1);
                            img_fore.startAnimation(animation1);
                            animation2 = AnimationUtils.loadAnimation(web_veiw.this, R.anim.move_to_up);
                            img_tab.startAnimation(animation2);
                            img_alpha.startAnimation(animation2);
                            btn_web_places.startAnimation(animation2);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    setting_open = false;
                    animation = AnimationUtils.loadAnimation(web_veiw.this, R.anim.rotate_aks);
                    img_setting.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            Animation animation1;
                            Animation animation2;
                            if (!right_or_left) {
                                animation1 = AnimationUtils.loadAnimation(web_veiw.this, R.anim.move_to_left);
                            } else {
                                animation1 = AnimationUtils.loadAnimation(web_veiw.this, R.anim.move_to_left2);
                            }
                            btn_refresh.startAnimation(animation1);
                            img_back.startAnimation(animation1);
                            img_fore.startAnimation(animation1);

                            animation2 = AnimationUtils.loadAnimation(web_veiw.this, R.anim.move_to_dawn);
                            img_tab.startAnimation(animation2);
                            img_alpha.startAnimation(animation2);
                            btn_web_places.startAnimation(animation2);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // INVISIBLE rather than GONE keeps the buttons' space in the layout,
                            // so the bar does not shift between toggles.
                            img_alpha.setVisibility(View.INVISIBLE);
                            btn_refresh.setVisibility(View.INVISIBLE);
                            img_back.setVisibility(View.INVISIBLE);
                            img_fore.setVisibility(View.INVISIBLE);
                            img_tab.setVisibility(View.INVISIBLE);
                            btn_web_places.setVisibility(View.INVISIBLE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes list_webs by current_pos directly, relying on the renumbering that keeps
                // pos equal to index.
                list_webs.get(current_pos).getWebView().reload();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_meth();
            }
        });

        img_fore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward acts only on the tab whose pos matches current_pos, and only when it has
                // forward history.
                for (int i = 0; i < list_webs.size(); i++) {
                    if (current_pos == list_webs.get(i).getPos()) {
                        if (list_webs.get(i).getWebView().canGoForward()) {
                            list_webs.get(i).getWebView().goForward();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets up one tab's WebView and starts loading url. id must be the index of a record already
     * in list_webs, because the WebViewClient keeps that record and compares its current pos with
     * current_pos to decide whether page events touch the shared progress bar.
     */
    private void prepare_web_view(final int id, final WebView wv, String url, VideoEnabledWebChromeClient webChromeClient) {
        WebSettings wbSettings = wv.getSettings();
        wbSettings.setJavaScriptEnabled(true);
        // With multiple windows supported, requests to open a new window go to the chrome client's
        // onCreateWindow instead of loading in the same view.
        wbSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wbSettings.setSupportMultipleWindows(true);
        wbSettings.setAllowFileAccess(true);
        wbSettings.setAllowContentAccess(true);
        wbSettings.setSupportZoom(true);
        wbSettings.setBuiltInZoomControls(true);
        wbSettings.setDisplayZoomControls(false);
        wbSettings.setSavePassword(true);
        wbSettings.setSaveFormData(true);
        wbSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wbSettings.setUseWideViewPort(true);
        wbSettings.setLoadWithOverviewMode(true);
        wbSettings.setGeolocationEnabled(true);
        // Geolocation permission data is stored under the app's own data directory.
        wbSettings.setGeolocationDatabasePath(getApplicationInfo().dataDir + "/databases/");
        wbSettings.setDomStorageEnabled(true);
        wbSettings.setAppCacheEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Accepting cookies at all is a global setting on the CookieManager singleton, while
        // third-party cookies are set per WebView from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(wv, true);
        }

        // The user agent string is fixed by API level in three bands (below 19, exactly 19, above
        // 19) and replaces the WebView's default.
        String userAgent = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            userAgent = "Mozilla/5.0 (Linux; U; Android 4.1.1; en-gb; Build/KLP) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30";
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            userAgent = "Mozilla/5.0 (Linux; Android 4.4; Nexus 5 Build/_BuildID_) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36";
        }
        wbSettings.setUserAgentString(userAgent);
        // Download When Click
        if (!url.equals("https://www.youtube.com")) {
            wv.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype, long contentLength) {
                    try {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        // Lets the media scanner index the finished file, and keeps the system
                        // notification visible after completion.
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                    } catch (Exception e) {
                        Toast.makeText(web_veiw.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // Layer type by API level: hardware from 19 and software below. From 21, mixed content is
        // also allowed in compatibility mode, so an HTTPS page can load some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            wv.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        wv.setLongClickable(true);
        // A long press asks the WebView for the link under the finger. The WebView fills the
        // obtained message and sends it to mHandler. Returning true consumes the press, so the
        // WebView's own long-press handling does not start.
        wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Message msg = mHandler.obtainMessage();
                wv.requestFocusNodeHref(msg);
                return true;
            }
        });

        wv.setOnTouchListener(touchListener);
        wv.setWebChromeClient(webChromeClient);
        // The record is captured here, and its pos rather than the fixed id is compared in the
        // page callbacks, so the check still matches the right tab after renumbering.
        final name_web_view tab = list_webs.get(id);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    if (URLUtil.isNetworkUrl(url)) {
                        return false;
                    }
                    if (appInstalledOrNot(url)) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                } catch (Exception ignored) {

                }
                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    WebviewResourceMappingHelper.c = web_veiw.this;
                    String fileExt = WebviewResourceMappingHelper.getInstance()
                            .getFileExt(url);
                    if (WebviewResourceMappingHelper.getInstance()
                            .getOverridableExtensions()
                            .contains(fileExt)) {
                        String assetPath = WebviewResourceMappingHelper.getInstance()
                                .getLocalAssetPath(url);
                        if (StringUtils.isNotEmpty(assetPath)) {
                            String mimeType = WebviewResourceMappingHelper.getInstance()
                                    .getMimeType(fileExt);
                            if (StringUtils.isNotEmpty(mimeType)) {
                                try {
                                    Log.e("", assetPath);
                                    return WebviewResourceMappingHelper.getWebResourceResponseFromAsset(
                                            web_veiw.this,
                                            assetPath,
                                            mimeType, "UTF-8");
                                } catch (IOException e) {
                                    // No local asset, then load the request from network.
                                    // Avoid crashes from occurring when assets not found
                                    return super.shouldInterceptRequest(view, request);
                                }
                            }
                        }

                        String filePath = WebviewResourceMappingHelper.getInstance()
                                .getLocalFilePath(url);
                        if (StringUtils.isNotEmpty(filePath)) {
                            String mimeType = WebviewResourceMappingHelper.getInstance()
                                    .getMimeType(fileExt);
                            if (StringUtils.isNotEmpty(mimeType)) {
                                try {
                                    Log.e("", filePath);
                                    return WebviewResourceMappingHelper.getWebResourceResponseFromFile(
                                            filePath,
                                            mimeType, "UTF-8");
                                } catch (FileNotFoundException e) {
                                    return super.shouldInterceptRequest(view, request);
                                }
                            }
                        }
                    }
                    // Reached for extensions outside the overridable set and for overridable ones
                    // with no mapped asset or file, so a .jpg can still come from the image cache.
                    if (fileExt.endsWith("jpg")) {
                        try {
                            InputStream inputStream = readFromCacheSync(url);
                            if (inputStream != null) {
                                // The cached bytes are passed on as an open stream labelled
                                // "image/jpg", and the WebView reads the response from it.
                                return new WebResourceResponse("image/jpg", "UTF-8", inputStream);
                            } else
                                return super.shouldInterceptRequest(view, request);
                        } catch (Exception e) {
                            return super.shouldInterceptRequest(view, request);
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the tab on screen drives the shared progress bar; a background tab starting
                // or finishing a load leaves it alone.
                if (current_pos == tab.getPos()) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (current_pos == tab.getPos()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        wv.loadUrl(url);
    }


    /**
     * Looks up an image URL's encoded bytes without the network. The key comes from the image
     * pipeline's default key factory, with no caller context. The staging area, which holds images
     * still being written to disk, is checked first, then the main disk cache. Any exception on
     * the disk path gives null, so the caller falls back to the network.
     */
    private InputStream readFromCacheSync(String loadFromUri) {

        CacheKey cacheKey = DefaultCacheKeyFactory
                .getInstance().getEncodedCacheKey(ImageRequest.fromUri(loadFromUri),
                        null);

        EncodedImage is = StagingArea.getInstance().get(cacheKey);

        if (is != null) {
            return is.getInputStream();
        } else {

            try {
                return  readFromDiskCache(cacheKey);
            } catch (Exception e) {
                return null;
            }
        }


    }

    /**
     * Returns an open stream on the cached file, or null on a cache miss or an IOException. The
     * caller takes the stream and must consume it.
     */
    private InputStream readFromDiskCache(final CacheKey key) throws IOException {
        try {
            final BinaryResource diskCacheResource =
                    ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
            if (diskCacheResource == null) {
                FLog.v("", "Disk cache miss for %s", key.toString());
                return null;
            }
            final InputStream is =
                    diskCacheResource.openStream();
            FLog.v("", "Successful read from disk cache for %s", key.toString());
            return is;
        } catch (IOException ioe) {
            return null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            for (int i = 0; i < list_webs.size(); i++) {
                if (current_pos == list_webs.get(i).getPos()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Uri[] results = null;
                        //Check if response is positive
                        if (resultCode == RESULT_OK) {
                            if (requestCode == 1) {
                                // No pending callback means no chooser is open, so the whole
                                // method returns.
                                if (null == list_webs.get(i).getVideoEnabledWebChromeClient().mUMA) {
                                    return;
                                }
                                // RESULT_OK with no intent data is taken as a photo from the
                                // camera, whose path was kept in mCM.
                                if (data == null || data.getData() == null) {
                                    // If there is not data, then we may have taken a photo
                                    if (list_webs.get(i).getVideoEnabledWebChromeClient().mCM != null) {
                                        results = new Uri[]{Uri.parse(list_webs.get(i).getVideoEnabledWebChromeClient().mCM)};
                                    }
                                } else {
                                    String dataString = data.getDataString();
                                    if (dataString != null) {
                                        results = new Uri[]{Uri.parse(dataString)};
                                    } else {
                                        if (list_webs.get(i).getVideoEnabledWebChromeClient().multiple_files) {
                                            if (data.getClipData() != null) {
                                                final int numSelectedFiles = data.getClipData().getItemCount();
                                                results = new Uri[numSelectedFiles];
                                                for (int z = 0; z < numSelectedFiles; z++) {
                                                    results[z] = data.getClipData().getItemAt(z).getUri();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            list_webs.get(i).getVideoEnabledWebChromeClient().mUMA.onReceiveValue(results);
                            list_webs.get(i).getVideoEnabledWebChromeClient().mUMA = null;
                        } catch (Exception ignored) {

                        }
                    } else {
                        // Below API 21 only request code 1 is handled. The single-Uri callback mUM
                        // gets the chosen Uri, or null on cancel or missing data, and is then
                        // cleared.
                        if (requestCode == 1) {
                            if (null == list_webs.get(i).getVideoEnabledWebChromeClient().mUM) {
                                return;
                            }
                            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                            try {
                                list_webs.get(i).getVideoEnabledWebChromeClient().mUM.onReceiveValue(result);
                                list_webs.get(i).getVideoEnabledWebChromeClient().mUM = null;
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * pos must be the list index the new record will occupy. The client also receives the shared
     * list, adapter and progress bar, the tab's fullscreen container and WebView, and every
     * floating button.
     */
    private VideoEnabledWebChromeClient web_vedios(WebView web_view_new_tab, int pos, FrameLayout fullscreen_custom_content) {
        return new VideoEnabledWebChromeClient(this, list_webs, pos, list_adapet_tabs, progressBar, fullscreen_custom_content, web_view_new_tab, img_setting, btn_web_places, img_alpha, img_tab, img_back, img_fore, btn_refresh);
    }

    /**
     * Each tap moves the button bar to the other side. Moving right sets bottom-right gravity and
     * reinserts lin_btns at index 3; moving back sets bottom-left gravity and reinserts it at
     * index 0. The view is removed first because addView rejects a view that still has a parent.
     * right_or_left also picks the slide animations in img_setting.
     */
    private void change_buttons_place() {
        btn_web_places.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout linearLayout = findViewById(R.id.lin_container_btns);
                LinearLayout linearLayout1 = findViewById(R.id.lin_btns);
                if (!right_or_left) {
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    linearLayout.removeView(linearLayout1);
                    linearLayout.addView(linearLayout1, 3);
                    right_or_left = true;
                } else {
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    linearLayout.removeView(linearLayout1);
                    linearLayout.addView(linearLayout1, 0);
                    right_or_left = false;

                }
            }
        });
    }


    /**
     * Adapter for the tab-list dialog, backed directly by list_webs. Each row shows the tab's
     * stored bitmap and name when present; tapping the row switches to that tab, and its close
     * icon removes it.
     */
    class list_adapet_tabs extends BaseAdapter {
        @Override
        public int getCount() {
            return list_webs.size();
        }

        @Override
        public Object getItem(int position) {
            return list_webs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.row_tabs_web_view, null);
            final ImageView img_all = view.findViewById(R.id.logo_row_tabs);
            ImageView img_close = view.findViewById(R.id.close_row_tabs);
            TextView txt_name = view.findViewById(R.id.name_row_tabs);
            LinearLayout linearLayout = view.findViewById(R.id.lin_row_tabs);
            if (list_webs.get(position).getBitmap() != null) {
                img_all.setImageBitmap(list_webs.get(position).getBitmap());
            }
            if (list_webs.get(position).getName() != null) {
                txt_name.setText(list_webs.get(position).getName());
            }
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detaches the current tab's three persistent views from the wrappers that
                    // add_new_web made, so they can be added again when this tab is picked later.
                    // The record is looked up by current_pos as an index.
                    FrameLayout elementParent = ((FrameLayout) list_webs.get(current_pos).getWebView().getParent());
                    LinearLayout main_layout_vedio = (LinearLayout) list_webs.get(current_pos).getMain_content().getParent();
                    FrameLayout frame_content = (FrameLayout) list_webs.get(current_pos).getFullscreen_custom_content().getParent();
                    elementParent.removeAllViews();
                    main_layout_vedio.removeAllViews();
                    frame_content.removeAllViews();
                    lin_webs.removeAllViews();
                    add_new_web(list_webs.get(position).getMain_content(), list_webs.get(position).getFullscreen_custom_content(), list_webs.get(position).getWebView());
                    // The shared progress bar takes up the chosen tab's load state: 40 shows the
                    // bar at 40, and 100 hides it.
                    int par = list_webs.get(position).getWebView().getProgress();
                    if (par != 100) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(par);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                    // current_pos changes only after the chosen tab is attached, and the dialog
                    // kept in alertDialog is then closed.
                    current_pos = position;
                    alertDialog.dismiss();
                }
            });
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is removed first, and its WebView is destroyed only at the end,
                    // after the views are rearranged and the list renumbered.
                    WebView closed = list_webs.remove(position).getWebView();
                    notifyDataSetChanged();
                    if (list_webs.size() != 0) {
                        // Closing a tab that is not on screen changes no views; only the
                        // renumbering below runs.
                        if (current_pos == position) {
                            lin_webs.removeAllViews();
                            if (position == 0) {
                                current_pos = 0;
                                add_new_web(list_webs.get(0).getMain_content(), list_webs.get(0).getFullscreen_custom_content(), list_webs.get(0).getWebView());
                                int par = list_webs.get(0).getWebView().getProgress();
                                if (par != 100) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(par);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                current_pos = position - 1;
                                add_new_web(list_webs.get(position - 1).getMain_content(), list_webs.get(position - 1).getFullscreen_custom_content(), list_webs.get(position - 1).getWebView());
                                int par = list_webs.get(position - 1).getWebView().getProgress();
                                if (par != 100) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(par);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        finish();
                    }

                    // Renumbering example: tabs at pos 0, 1 and 2 with tab 2 on screen, and tab 0
                    // closed. The list holds pos 1 and 2. The first record becomes pos 0. The
                    // second matches current_pos 2, so current_pos moves to 1 before that record
                    // becomes pos 1.
                    for (int i = 0; i < list_webs.size(); i++) {
                        if (list_webs.get(i).getPos() != i) {
                            if (current_pos == list_webs.get(i).getPos()) {
                                current_pos = i;
                            }
                            list_webs.get(i).setPos(i);
                            list_webs.get(i).getVideoEnabledWebChromeClient().setId(i);
                        }
                    }
                    notifyDataSetChanged();
                    closed.destroy();
                }
            });
            return view;
        }
    }
}
