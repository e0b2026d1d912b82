/*
 * Shows one URL from the launching intent in a full-screen, portrait WebView, and can send a Unity
 * message naming a caller-supplied object once the activity finishes. onCreate reads the URL and
 * an optional callback name, then inflates the layout and finds its views by resource name through
 * ResourceUtil. It wires the home button to finish(), configures WebSettings, installs the two
 * client subclasses and loads the page. The callback string is the only state carried from
 * creation to onStop, which sends the dismissal message. onDestroy then releases the WebView.
 */
package com.renratia.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.renratia.utils.ResourceUtil;
import com.renratia.utils.UnityMessenger;

/**
 * Shows the URL passed in the launching intent in a WebView and notifies Unity
 * when the activity is dismissed.
 */
public class RenraTiaWebViewActivity extends Activity {

    /**
     * Intent extra key for the URL to show. Without it, onCreate finishes before touching any
     * view.
     */
    public static final String WEB_URL = "weburl_key";
    /**
     * Intent extra key for the Unity object that receives the dismissal message. This extra is
     * optional.
     */
    public static final String CALLBACK = "callback_key";

    private static final String TAG = "RenraTiaWebViewActivity";


    /**
     * Set only in onCreate when a URL was given. It is destroyed and set back to null in
     * onDestroy.
     */
    private WebView webView;
    private ImageButton homeButton;
    /**
     * Unity object name from the intent. If it is null or only whitespace, onStop sends nothing.
     */
    private String callback;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.i("ceshi","onCreate: 调用了TocaBocaWebViewActivity");
        super.onCreate(savedInstanceState);

        // Remove the title bar; this has to happen before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Load the respective UI for the activity that will just show the webview.
        setContentView(ResourceUtil.getResourceIdentifier(this, "activity_renratia_webview", ResourceUtil.DefType.layout));

        // Force the Activity to Portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Hide the status bar on this one.
        getWindow().setFlags(
               WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Enable hardware acceleration
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Get the launched URL from the Activity parameters
        String linkURL = getIntent().getStringExtra(WEB_URL);
        // Finishing here leaves webView, homeButton and callback null. onDestroy's null check
        // covers this path, and onStop sends nothing because callback is null.
        if ( linkURL == null ) {
            Log.d(TAG, "No URL submitted for Web activity");
            this.finish();
            return;
        }

        // Callback we can use when the built-in web view closes
        callback = getIntent().getStringExtra(CALLBACK);

        // Get the WebView from the Resource File
        webView = (WebView)findViewById(ResourceUtil.getResourceIdentifier(this, "tb_webview", ResourceUtil.DefType.id));

        // Get the Home Button, set on Click to close the activity.
        homeButton = (ImageButton)findViewById(ResourceUtil.getResourceIdentifier(this, "tb_homebutton", ResourceUtil.DefType.id));
        // Closing through finish() makes isFinishing() true, and that is the condition onStop
        // needs before it notifies Unity.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set Web Settings
        initWebSettings();

        // Set WebView Settings
        webView.setWebChromeClient(new RenraTiaWebChromeClient());
        // Except for onUnhandledInputEvent, every override in both clients only delegates to the
        // framework default. Navigation, errors and page dialogs therefore behave as in a plain
        // WebView.
        webView.setWebViewClient(new RenraTiaWebViewClient());
        // Passing true also deletes the disk cache, so each launch fetches the page anew instead
        // of reusing files from an earlier visit.
        webView.clearCache(true);

        // Launch the URL in the WebView
        webView.loadUrl(linkURL);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null when onCreate finished early for lack of a URL.
        if ( webView != null ) {
            webView.destroy();
        }
        webView = null;
        homeButton = null;
    }

    /**
     * onStop also runs when the activity is only backgrounded. The isFinishing() test keeps that
     * case from sending the message, and trim() makes a callback made only of spaces count as
     * absent.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Notify Unity that the WebView was dismissed, once the activity is really going away
        if ( isFinishing() && callback != null && callback.trim().length() > 0 ) {
            UnityMessenger.sendMessage(callback, "DidDismissTocaNews", "");
        }
    }

    /**
     * Initializes the WebSettings used by the WebView attached to this activity
     */
    private void initWebSettings() {

        // Web Settings
        WebSettings ws = webView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setAllowFileAccessFromFileURLs(false);
            ws.setAllowUniversalAccessFromFileURLs(false);
        }

        ws.setAllowContentAccess(false);
        ws.setAppCacheEnabled(true);
        ws.setBuiltInZoomControls(false);
        // LOAD_DEFAULT follows HTTP cache headers. Because onCreate empties the cache first,
        // cached copies only help for resources reused during this visit.
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The Web SQL database is off, while DOM storage (localStorage) is turned on two lines
        // below.
        ws.setDatabaseEnabled(false);
        ws.setDefaultTextEncodingName( "UTF-8" );
        ws.setDisplayZoomControls(false);
        ws.setDomStorageEnabled(true);
        // Pages may ask for location. Those requests reach onGeolocationPermissionsShowPrompt in
        // the chrome client, which defers to the framework default.
        ws.setGeolocationEnabled(true);
        // Scripts run, but window.open without a user gesture is not honoured.
        ws.setJavaScriptCanOpenWindowsAutomatically(false);
        ws.setJavaScriptEnabled(true);
        // A wide viewport honours the page's viewport meta tag. With overview mode off, pages are
        // not zoomed out to fit, and all zoom gestures and controls are disabled.
        ws.setLoadWithOverviewMode(false);
        ws.setLoadsImagesAutomatically(true);
        ws.setNeedInitialFocus(true);
        ws.setSupportZoom(false);
        ws.setUseWideViewPort(true);

        // JellyBean API 17
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Audio and video do not autoplay; playback waits for a user gesture.
            ws.setMediaPlaybackRequiresUserGesture(true);
        }

        // Lollipop API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load any HTTP subresource.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }


    /**
     * Pass-through WebViewClient used by the WebView.
     */
    private class RenraTiaWebViewClient extends WebViewClient
    {
        /**
         * The default returns false, so the WebView loads every link itself instead of handing it
         * to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        public void onLoadResource(WebView view, String url) { super.onLoadResource(view, url); }

        /**
         * The framework calls this overload only on API 21 and later, where WebResourceRequest
         * exists. The null from super lets the WebView fetch the resource normally.
         */
        @TargetApi(21)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }

        /**
         * This override does not call super, unlike the others here. The framework's default
         * handling of input the page left unhandled therefore does not run.
         */
        @Override
        public void onUnhandledInputEvent(WebView view, InputEvent event) {

        }

        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        /**
         * The default implementation cancels the load, so a page with a certificate error is not
         * shown.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @TargetApi(21)
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            // The default cancels the request, so no client certificate is offered.
            super.onReceivedClientCertRequest(view, request);
        }

        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // The default cancels the request, so pages behind HTTP authentication fail instead of
            // showing a login prompt.
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }

    }

    /**
     * Pass-through WebChromeClient used by the WebView.
     */
    private class RenraTiaWebChromeClient extends WebChromeClient
    {
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
        }

        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
        }

        public void onReceivedIcon(WebView view, Bitmap icon)
        {
            super.onReceivedIcon(view, icon);
        }

        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed)
        {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        public void onHideCustomView()
        {
            super.onHideCustomView();
        }

        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg)
        {
            // The default returns false, so no new window is created for pages that ask for one.
            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }

        public void onRequestFocus(WebView view)
        {
            super.onRequestFocus(view);
        }

        public void onCloseWindow(WebView window)
        {
            super.onCloseWindow(window);
        }

        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // Returning the default false lets the WebView show its own dialog. The same applies
            // to the confirm, prompt and before-unload handlers below.
            return super.onJsAlert(view, url, message, result);
        }

        public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
            return super.onJsConfirm(view, url, message, result);
        }

        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
        {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
        {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        public void onGeolocationPermissionsHidePrompt()
        {
            super.onGeolocationPermissionsHidePrompt();
        }

        @TargetApi(21)
        public void onPermissionRequest(PermissionRequest request)
        {
            // The default denies the request, so pages get no camera or microphone access.
            super.onPermissionRequest(request);
        }

        @TargetApi(21)
        public void onPermissionRequestCanceled(PermissionRequest request)
        {
            super.onPermissionRequestCanceled(request);
        }

        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            return super.onConsoleMessage(consoleMessage);
        }

        public Bitmap getDefaultVideoPoster()
        {
            return super.getDefaultVideoPoster();
        }

        public View getVideoLoadingProgressView()
        {
            return super.getVideoLoadingProgressView();
        }

        public void getVisitedHistory(ValueCallback<String[]> callback)
        {
            super.getVisitedHistory(callback);
        }

        @TargetApi(21)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
        {
            // The default returns false, so a file input on the page gets no picker.
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

    }
}
