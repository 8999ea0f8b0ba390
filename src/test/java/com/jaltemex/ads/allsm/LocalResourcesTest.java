/*
 * Checks which sub-resource requests the browser activity web_veiw answers itself. Each test calls
 * the WebViewClient that Robolectric recorded for the first tab's WebView directly, with a
 * hand-built request. A non-null response means the activity serves the resource locally, while
 * null leaves the fetch to the WebView. One test puts a script in a webview folder under the
 * activity's files directory; the other puts a jpg into the image pipeline's main disk cache
 * before the browser starts.
 */
package com.jaltemex.ads.allsm;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalResourcesTest {

    @Test
    public void requestsWithALocalCopyAreAnsweredFromItAndOthersGoToTheNetwork() throws IOException {
        // The script is written only after the activity has started, which shows that the local
        // copy is looked up when a request arrives.
        web_veiw browser = start();
        File folder = new File(browser.getFilesDir(), "webview");
        folder.mkdirs();
        byte[] script = "var a = 1;".getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = new FileOutputStream(new File(folder, "app.js"))) {
            out.write(script);
        }

        // The query string and fragment must not stop the match, so this URL still resolves to the
        // app.js file in the webview folder.
        WebResourceResponse local = request(browser, "https://www.google.com/static/app.js?v=2#top");
        assertEquals("application/javascript", local.getMimeType());
        assertArrayEquals(script, read(local.getData()));
        // A file with no local copy gives null, so the WebView loads it over the network itself.
        assertNull(request(browser, "https://www.google.com/static/style.css"));
        // A name that only begins with app.js does not count as a match.
        assertNull(request(browser, "https://www.google.com/app.js.html"));
    }

    @Test
    public void jpgImagesComeFromTheImagePipelineCache() throws IOException {
        Robolectric.setupActivity(MainActivity.class);
        String url = "https://www.google.com/logo.jpg";
        final byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // The key is built the same way the pipeline builds it for a plain request of this URL
        // with no caller context. That is why the browser's lookup of the same URL finds this
        // entry.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        // The WriterCallback streams the bytes into the cache entry stored under that key.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(key, new WriterCallback() {
            @Override
            public void write(OutputStream os) throws IOException {
                os.write(image);
            }
        });

        web_veiw browser = start();
        WebResourceResponse cached = request(browser, url);
        assertEquals("image/jpg", cached.getMimeType());
        assertArrayEquals(image, read(cached.getData()));
        // Another jpg with nothing cached gives null, so only cache hits are answered locally.
        assertNull(request(browser, "https://www.google.com/other.jpg"));
    }

    /**
     * Opens web_veiw with its link extra in the bare-host form that the site tiles also send.
     */
    private static web_veiw start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), web_veiw.class).putExtra("link", "google.com");
        return Robolectric.buildActivity(web_veiw.class, intent).setup().get();
    }

    /**
     * Hands the first tab's WebView, as returned by BrowserTest.tab for index 0, to the client's
     * shouldInterceptRequest. The request is a GET that is not for the main frame.
     */
    private static WebResourceResponse request(web_veiw browser, final String url) {
        WebView page = BrowserTest.tab(browser, 0);
        // Only getUrl varies per call. The other answers are fixed, and the headers are null, so
        // the client sees a plain sub-resource load.
        return shadowOf(page).getWebViewClient().shouldInterceptRequest(page, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        });
    }

    /**
     * Copies the stream one byte at a time until read returns -1 and returns everything read. The
     * stream is left open.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            out.write(b);
        }
        return out.toByteArray();
    }
}
