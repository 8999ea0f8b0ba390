package com.jaltemex.ads.allsm;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Tells whether a page's request can be answered from a local copy: a file of that name in the
 * app's assets under webview/, or in the app's files dir under webview/.
 */
public class WebviewResourceMappingHelper {
    /**
     * The context whose assets and files are searched. The caller sets it.
     */
    public static Context c;
    private static WebviewResourceMappingHelper instance;
    private static final String LOCAL_FOLDER = "webview";
    private final Map<String, String> mimeTypes = new HashMap<>();

    private WebviewResourceMappingHelper() {
        // MimeTypeMap is not used: it does not know every one of these everywhere.
        mimeTypes.put("js", "application/javascript");
        mimeTypes.put("css", "text/css");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("gif", "image/gif");
        mimeTypes.put("svg", "image/svg+xml");
        mimeTypes.put("woff", "font/woff");
        mimeTypes.put("ttf", "font/ttf");
    }

    public static synchronized WebviewResourceMappingHelper getInstance() {
        if (instance == null) {
            instance = new WebviewResourceMappingHelper();
        }
        return instance;
    }

    /**
     * The extension of the URL's path in lower case, without query or fragment; "" when none.
     */
    public String getFileExt(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Scripts, styles, images and fonts: the extensions of the MIME table.
     */
    public Set<String> getOverridableExtensions() {
        return mimeTypes.keySet();
    }

    /**
     * The MIME type of an overridable extension, "" for any other.
     */
    public String getMimeType(String ext) {
        String mime = mimeTypes.get(ext);
        return mime == null ? "" : mime;
    }

    /**
     * webview/ and the URL's file name when the assets hold that file, else "".
     */
    public String getLocalAssetPath(String url) {
        String name = getFileName(url);
        try {
            String[] assets = c.getAssets().list(LOCAL_FOLDER);
            if (!name.isEmpty() && assets != null && Arrays.asList(assets).contains(name)) {
                return LOCAL_FOLDER + "/" + name;
            }
        } catch (IOException ignored) {
        }
        return "";
    }

    /**
     * The absolute path of the URL's file name under the files dir's webview/ when that file
     * exists, else "".
     */
    public String getLocalFilePath(String url) {
        String name = getFileName(url);
        File file = new File(new File(c.getFilesDir(), LOCAL_FOLDER), name);
        return !name.isEmpty() && file.isFile() ? file.getAbsolutePath() : "";
    }

    public static WebResourceResponse getWebResourceResponseFromAsset(Context context, String assetPath, String mimeType, String encoding) throws IOException {
        return new WebResourceResponse(mimeType, encoding, context.getAssets().open(assetPath));
    }

    public static WebResourceResponse getWebResourceResponseFromFile(String filePath, String mimeType, String encoding) throws FileNotFoundException {
        return new WebResourceResponse(mimeType, encoding, new FileInputStream(filePath));
    }

    private String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
