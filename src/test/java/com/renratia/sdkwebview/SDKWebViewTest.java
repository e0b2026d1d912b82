/*
 * Robolectric tests of SDKWebView, which shows a page in a dialog fragment over the game activity.
 * The tests act as the page's script by calling the JavaScript interface registered under
 * "TocaGrowTool", and drive the WebViewClient as the renderer would. Results are read from the
 * shadows: the last loaded URL, the next started intent, and the "Unity" log tag, where messages
 * to Unity appear as "TocaGrowTool.<method>(<arg>)". Host.idle runs the posted main-thread work
 * before each check.
 */
package com.renratia.sdkwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.host.Host;
import com.renratia.plugin.MixpanelQueue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SDKWebViewTest {

    private ActivityController<RenraTiaNativeActivity> controller;
    private Activity game;

    @Before
    public void startGame() {
        // Cleared before the activity is built, so no tracker tied to an earlier test's app
        // carries into this one.
        MixpanelQueue.forgetTracker();
        controller = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup();
        game = controller.get();
    }

    private SDKWebView display(String forwardLinks, String url) {
        // The fourth argument governs the showHomeButton parameter appended to the URL. The last
        // argument decides whether non-http links are handed to Unity.
        SDKWebView web = new SDKWebView("news", "OnAppear", "OnDisappear", "true", forwardLinks);
        web.display(url);
        // The dialog is only present after posted work has run, so every display is followed by an
        // idle.
        Host.idle();
        return web;
    }

    private Fragment dialog() {
        return game.getFragmentManager().findFragmentByTag("SDKWebViewDialogFragment");
    }

    private WebView webView() {
        // The web view is the dialog's first child. This helper and page() throw a
        // NullPointerException when no dialog is shown.
        return (WebView) ((ViewGroup) dialog().getView()).getChildAt(0);
    }

    /** The page's side: what its script calls on the "TocaGrowTool" interface. */
    private SDKWebViewJavascriptInterface page() {
        return (SDKWebViewJavascriptInterface) shadowOf(webView()).getJavascriptInterface("TocaGrowTool");
    }

    private static String unityLog() {
        // Joins every message logged under the Unity tag, so a contains check sees all calls sent
        // to Unity so far in the test.
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    private Intent nextStarted() {
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Adds the activity and its filter to the shadow package manager, so intents matching the
     * filter resolve to that activity.
     */
    private static void answer(ShadowPackageManager packages, ComponentName activity, IntentFilter filter) {
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void displayShowsTheUrlWithTheHomeButtonAndCloseTellsUnity() {
        SDKWebView web = display("false", "https://example.com/news?x=1");
        // The parameter is appended with & because the URL already has a query, and x=1 is kept.
        assertEquals("https://example.com/news?x=1&showHomeButton=true", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(unityLog().contains("TocaGrowTool.OnAppear(appear)"));

        web.close();
        Host.idle();
        assertNull(dialog());
        assertTrue(unityLog().contains("TocaGrowTool.OnDisappear(disappear)"));
    }

    @Test
    public void linkAndStoreActionsOpenTheirTargets() {
        display("false", "https://example.com/news");
        ShadowPackageManager packages = shadowOf(game.getPackageManager());

        // A web_url that is an http address is started as an intent whose data is that URL.
        page().handleAction("{\"action\":\"linkAction\",\"web_url\":\"https://example.com/more\"}");
        assertEquals("https://example.com/more", nextStarted().getDataString());

        ComponentName otherGame = new ComponentName("com.other.game", "com.other.game.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        answer(packages, otherGame, launcher);
        // A web_url that is a package name starts that package's launcher activity, which resolves
        // through the filter registered just above.
        page().handleAction("{\"action\":\"linkAction\",\"web_url\":\"com.other.game\"}");
        assertEquals(otherGame, nextStarted().getComponent());

        String store = "{\"action\":\"storeAction\",\"store_url\":\"market://details?id=com.other.game\","
                + "\"web_url\":\"https://example.com/store\"}";
        page().handleAction(store); // no store app: the web page instead
        assertEquals("https://example.com/store", nextStarted().getDataString());

        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        answer(packages, new ComponentName("com.android.vending", "com.android.vending.Details"), market);
        answer(packages, new ComponentName("com.amazon.venezia", "com.amazon.venezia.Details"), market);
        page().handleAction(store); // installer unknown: the first store app that answers
        // Which of the two stores answers first is up to the package manager. The other one is
        // made the installer, so the final check shows that the installer's store wins over order.
        String first = nextStarted().getComponent().getPackageName();
        String installer = first.equals("com.android.vending") ? "com.amazon.venezia" : "com.android.vending";
        game.getPackageManager().setInstallerPackageName(game.getPackageName(), installer);
        page().handleAction(store);
        Intent toStore = nextStarted();
        assertEquals(installer, toStore.getComponent().getPackageName());
        // The store intent carries store_url, not web_url.
        assertEquals("market://details?id=com.other.game", toStore.getDataString());
    }

    @Test
    public void eventActionTracksPreferencesAreKeptAndCloseActionCloses() throws Exception {
        display("false", "https://example.com/news");

        // One action both tracks an event with properties and saves preferences. The second action
        // saves only color: it replaces red with blue and leaves seen=1 in place.
        page().handleAction("{\"action\":\"eventAction\",\"analytics\":{\"event_name\":\"News Read\","
                + "\"event_properties\":{\"story\":\"7\"}},\"save_to_preferences\":{\"seen\":1,\"color\":\"red\"}}");
        page().handleAction("{\"action\":\"eventAction\",\"save_to_preferences\":{\"color\":\"blue\"}}");
        assertEquals("7", MixpanelQueue.events(game).get("News Read").getString("story"));
        // getPreferences returns the saved values as a JSON string.
        JSONObject preferences = new JSONObject(page().getPreferences());
        assertEquals(1, preferences.getInt("seen"));
        assertEquals("blue", preferences.getString("color"));

        page().handleAction("{\"action\":\"closeAction\"}");
        Host.idle();
        assertNull(dialog());
        // A close from the page sends OnDisappear with an empty argument, whereas close() sends
        // "disappear".
        assertTrue(unityLog().contains("TocaGrowTool.OnDisappear()"));
    }

    @Test
    public void nonHttpLinksGoToUnityAndCloseWhenForwardingIsAsked() {
        display("true", "https://example.com/news");
        // An http link stays in the web view, so the dialog remains.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "https://example.com/other");
        Host.idle();
        assertNotNull(dialog());
        // With forwarding on, a custom-scheme link closes the dialog and passes its URL to Unity's
        // OnWebViewCustomLink.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "renratia://shop");
        Host.idle();
        assertNull(dialog());
        assertTrue(unityLog().contains("TocaGrowTool.OnWebViewCustomLink(renratia://shop)"));
    }

    @Test
    public void twoDisplaysShowOneDialogThatComesBackOnRecreate() throws Exception {
        // Home button flag "false", so URLs load unchanged; forwarding "true".
        SDKWebView web = new SDKWebView("news", "OnAppear", "OnDisappear", "false", "true");
        // Both displays are made off the main thread, before any posted work runs. The second
        // display must neither replace the first page nor send a second OnAppear.
        Thread unity = new Thread(() -> {
            web.display("https://example.com/news");
            web.display("https://example.com/other");
        });
        unity.start();
        unity.join();
        Host.idle();
        assertEquals("https://example.com/news", shadowOf(webView()).getLastLoadedUrl());
        // Counts occurrences by splitting; the -1 limit keeps trailing empty pieces, so the count
        // is the number of pieces minus one.
        assertEquals(1, unityLog().split("TocaGrowTool.OnAppear\\(appear\\)", -1).length - 1);

        // A call from the page just before the activity is recreated. The restored dialog must
        // still show the first page and still forward custom links.
        page().homeButtonIsAvailable("");
        // recreate yields a new activity, so game is reassigned and dialog() searches the new
        // fragment manager.
        game = controller.recreate().get();
        Host.idle();
        assertEquals("https://example.com/news", shadowOf(webView()).getLastLoadedUrl());
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "renratia://shop");
        Host.idle();
        assertNull(dialog());
        assertTrue(unityLog().contains("TocaGrowTool.OnWebViewCustomLink(renratia://shop)"));
    }
}
