/*
 * Starts TbWebViewActivity directly and checks its screen: the progress bar is present, the
 * support action bar is hidden, and the web view last loaded the shared server's URL plus
 * /PrivacyLink.
 */
package com.tb.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TbWebViewActivityTest extends AdTestBase {
    @Test
    public void opensPrivacyPageOfServerWithoutActionBar() {
        TbWebViewActivity page = Robolectric.buildActivity(TbWebViewActivity.class).setup().get();
        assertNotNull(page.findViewById(R.id.a_webview_progressBar));
        assertFalse(page.getSupportActionBar().isShowing());
        WebView web = page.findViewById(R.id.a_webview_webView);
        assertEquals(server.url() + "/PrivacyLink", shadowOf(web).getLastLoadedUrl());
    }
}
