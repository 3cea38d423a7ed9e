/*
 * Builds HelpActivity through its full Robolectric setup in each test. The first test checks the
 * page loaded at start, JavaScript and the reload button. The second asks the WebView client how
 * it routes a web link and a mailto link, and reads the activities that were started.
 */
package jp.co.syvovio.zipcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.syvovio.zipcamera.ui.HelpActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpPageLoadsWithJavaScriptAndReloads() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView webView = help.findViewById(R.id.webview);
        assertEquals("http://www.tvstation.example/zip/camera/help/camera_help.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Setup may already have reloaded the page, so the count is read before the click and the
        // click must add exactly one.
        int reloads = shadowOf(webView).getReloadInvocations();
        help.findViewById(R.id.help_reload_btn).performClick();
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void webLinksStayInsideAndOtherSchemesGoToTheSystem() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView webView = help.findViewById(R.id.webview);
        // false means the WebView keeps loading web links itself, so no activity may have been
        // started.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.tvstation.example/zip/camera/help/2.html"));
        assertEquals(null, shadowOf(help).getNextStartedActivity());
        // true means the client took the mailto link away from the WebView. The handed-off intent
        // must be ACTION_VIEW carrying the same string as its data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:zip@tvstation.example"));
        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:zip@tvstation.example", mail.getDataString());
    }
}
