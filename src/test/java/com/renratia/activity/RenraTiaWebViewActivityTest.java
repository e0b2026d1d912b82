/*
 * Checks the web page activity: the native bridge's ShowForParents call opens it, and it loads its
 * URL in portrait, full screen, with mixed content refused. Its home button finishes it. When it
 * stops after finishing and a callback object was named, it sends DidDismissTocaNews to that
 * object; unityLog reads those messages from the log under the "Unity" tag. With no URL the
 * activity finishes at once.
 */
package com.renratia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renratia.NativeBridge;
import com.renratia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RenraTiaWebViewActivityTest {

    /**
     * Joins every message logged under the "Unity" tag, one per line.
     */
    private static String unityLog() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void showForParentsOpensThePageFullScreenInPortraitAndHomeCloses() {
        // A game activity is set up first so the bridge has an activity to start the page from.
        Activity game = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup().get();
        NativeBridge.ShowForParents("https://example.com/parents");
        // The intent the bridge started is used to build the page activity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<RenraTiaWebViewActivity> controller =
                Robolectric.buildActivity(RenraTiaWebViewActivity.class, intent).setup();
        RenraTiaWebViewActivity page = controller.get();

        WebView webView = page.findViewById(R.id.tb_webview);
        assertEquals("https://example.com/parents", shadowOf(webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // MIXED_CONTENT_NEVER_ALLOW means HTTP content inside the HTTPS page is not loaded.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        page.findViewById(R.id.tb_homebutton).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop();
        // Without a CALLBACK extra, finishing and stopping sends no message.
        assertFalse(unityLog().contains("DidDismissTocaNews")); // no callback was asked for
    }

    @Test
    public void callbackIsToldOnStopAndNoUrlFinishes() {
        Intent intent = new Intent()
                .putExtra(RenraTiaWebViewActivity.WEB_URL, "https://example.com/news")
                .putExtra(RenraTiaWebViewActivity.CALLBACK, "NewsListener");
        ActivityController<RenraTiaWebViewActivity> controller =
                Robolectric.buildActivity(RenraTiaWebViewActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());
        // A stop without finishing keeps the page and sends nothing.
        controller.pause().stop(); // home or screen off: the page stays
        assertFalse(unityLog(), unityLog().contains("DidDismissTocaNews"));
        controller.restart().resume();
        controller.get().findViewById(R.id.tb_homebutton).performClick();
        controller.pause().stop();
        // Once finished with the home button, the stop sends the message to the object named in
        // CALLBACK.
        assertTrue(unityLog(), unityLog().contains("NewsListener.DidDismissTocaNews()"));

        // An intent without WEB_URL finishes the activity during setup.
        assertTrue(Robolectric.buildActivity(RenraTiaWebViewActivity.class, new Intent()).setup().get().isFinishing());
    }
}
