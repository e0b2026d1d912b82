/*
 * Robolectric tests of the Crosswalk-based WebView dialog. As in the SDKWebView tests, they
 * display pages, call the page's TocaGrowTool interface and read Unity messages from the log tag.
 * They check that repeated displays share one dialog, how the two flag strings are read, that a
 * failed load closes the dialog, and that the dialog comes back when the activity is recreated.
 */
package com.renratia.xwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private ActivityController<RenraTiaNativeActivity> controller;
    private Activity game;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup();
        game = controller.get();
    }

    private Fragment dialog() {
        return game.getFragmentManager().findFragmentByTag("WebViewDialogFragment");
    }

    private XWalkView view() {
        // The XWalkView is the dialog's first child.
        return (XWalkView) ((ViewGroup) dialog().getView()).getChildAt(0);
    }

    /** The client the dialog's Crosswalk clients are reached through, as the renderer calls it. */
    private WebViewClient renderer() {
        return shadowOf(view()).getWebViewClient();
    }

    private WebViewJavascriptInterface page() {
        return (WebViewJavascriptInterface) shadowOf(view()).getJavascriptInterface("TocaGrowTool");
    }

    private static String unityLog() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void displayShowsOneDialogAndThePageClosesIt() {
        // The home button flag is " True ", with spaces and mixed case. The last display in this
        // test shows that it still counts as true.
        WebView web = new WebView("promo", "OnPromoAppear", "OnPromoDisappear", " True ", "true");
        web.display("https://example.com/promo?showHomeButton=false");
        Host.idle();
        Fragment shown = dialog();
        // A URL that already names showHomeButton is loaded exactly as given.
        assertEquals("https://example.com/promo?showHomeButton=false", shadowOf(view()).getLastLoadedUrl());
        web.display("https://example.com/other");
        Host.idle();
        // A display while the dialog is up keeps the same fragment and the same page.
        assertSame(shown, dialog());
        assertEquals(1, unityLog().split("TocaGrowTool.OnPromoAppear\\(appear\\)", -1).length - 1);

        page().handleAction("{\"action\":\"closeAction\"}");
        Host.idle();
        assertNull(dialog());
        assertTrue(unityLog().contains("TocaGrowTool.OnPromoDisappear()"));

        web.display("https://example.com/promo");
        Host.idle();
        // A display after the close builds a new dialog. This URL has no query, so the parameter
        // is appended with ?.
        assertEquals("https://example.com/promo?showHomeButton=true", shadowOf(view()).getLastLoadedUrl());
    }

    @Test
    public void nonHttpLinksGoToUnityOnlyOnAnExactTrueAndAFailedLoadCloses() {
        // Forwarding "TRUE" is not exactly "true", so custom links stay in the view.
        WebView web = new WebView("promo", "OnPromoAppear", "OnPromoDisappear", "false", "TRUE");
        web.display("https://example.com/promo");
        Host.idle();
        assertEquals("https://example.com/promo", shadowOf(view()).getLastLoadedUrl());
        renderer().shouldOverrideUrlLoading(view(), "renratia://shop");
        Host.idle();
        assertNotNull(dialog());
        assertFalse(unityLog().contains("OnWebViewCustomLink"));
        // An error for the page followed by its finish closes the dialog. The -2 is
        // WebViewClient's host lookup error code.
        renderer().onReceivedError(view(), -2, "host not found", "https://example.com/promo");
        renderer().onPageFinished(view(), "https://example.com/promo");
        assertNull(dialog());

        // The same settings, but with forwarding exactly "true".
        web = new WebView("promo", "OnPromoAppear", "OnPromoDisappear", "false", "true");
        web.display("https://example.com/promo");
        Host.idle();
        renderer().shouldOverrideUrlLoading(view(), "renratia://shop");
        Host.idle();
        assertNull(dialog());
        assertTrue(unityLog().contains("TocaGrowTool.OnWebViewCustomLink(renratia://shop)"));
    }

    @Test
    public void twoDisplaysShowOneDialogThatOutlivesAnUnopenableLinkAndComesBackOnRecreate() throws Exception {
        WebView web = new WebView("promo", "OnPromoAppear", "OnPromoDisappear", "false", "true");
        Thread unity = new Thread(() -> {
            web.display("https://example.com/promo");
            web.display("https://example.com/other");
        });
        unity.start();
        unity.join();
        Host.idle();
        assertEquals("https://example.com/promo", shadowOf(view()).getLastLoadedUrl());
        assertEquals(1, unityLog().split("TocaGrowTool.OnPromoAppear\\(appear\\)", -1).length - 1);

        shadowOf(game.getApplication()).checkActivities(true); // as a device: no app, no start
        // An empty web_url can start nothing. The dialog must stay up for the checks that follow.
        page().handleAction("{\"action\":\"linkAction\",\"web_url\":\"\"}");
        page().homeButtonIsAvailable("");
        // recreate yields a new activity, so game is reassigned and dialog() searches the new
        // fragment manager.
        game = controller.recreate().get();
        Host.idle();
        assertEquals("https://example.com/promo", shadowOf(view()).getLastLoadedUrl());
        renderer().shouldOverrideUrlLoading(view(), "renratia://shop");
        Host.idle();
        assertNull(dialog());
        assertTrue(unityLog().contains("TocaGrowTool.OnWebViewCustomLink(renratia://shop)"));
    }
}
