/*
 * Sends string messages from Java to a Unity game object through UnityPlayer.UnitySendMessage and
 * logs each call first. The constants name the target game object and the methods called on it.
 * They must match the object and method names on the Unity side, or the message reaches no
 * handler.
 */
package com.renratia.utils;

import com.renratia.Logging;
import com.unity3d.player.UnityPlayer;

public class UnityMessenger {
    private static final String TAG = UnityMessenger.class.getSimpleName();
    /**
     * The game object name that callers pass as goController.
     */
    public static final String GO_CONTROLLER = "TocaGrowTool";
    public static final String CONTROLLER_ON_PARENTS_TAP = "OnParentsTap";
    public static final String CONTROLLER_ON_PROMO_TAP = "OnPromoTap";
    public static final String CONTROLLER_ON_SETTINGS_TAP = "OnSettingsTap";
    public static final String CONTROLLER_ON_WEB_VIEW_CUSTOM_LINK = "OnWebViewCustomLink";


    public static final String CONTROLLER_ON_PARENTS_ERROR = "OnParentsError";
    public static final String CONTROLLER_ON_PROMO_ERROR = "OnPromoError";
    public static final String CONTROLLER_ON_SETTINGS_ERROR = "OnSettingsError";

    public static final String CONTROLLER_INVOKE_ON_WEB_VIEW_WILL_APPEAR = "InvokeOnWebViewWillAppear";
    public static final String CONTROLLER_INVOKE_ON_WEB_VIEW_DID_DISAPPEAR = "InvokeOnWebViewDidDisappear";
    public static final String CONTROLLER_INVOKE_ON_PROMO_WEB_VIEW_WILL_APPEAR = "InvokeOnPromoWebViewWillAppear";
    public static final String CONTROLLER_INVOKE_ON_PROMO_WEB_VIEW_DID_DISAPPEAR = "InvokeOnPromoWebViewDidDisappear";
    public static final String CONTROLLER_INVOKE_ON_PARENTS_WEB_VIEW_WILL_APPEAR = "InvokeOnParentsWebViewWillAppear";
    public static final String CONTROLLER_INVOKE_ON_PARENTS_WEB_VIEW_DID_DISAPPEAR = "InvokeOnParentsWebViewDidDisappear";

    /**
     * Logs a null param as the text "null" in the log message, then passes all three arguments to
     * Unity unchanged. It returns nothing, so the Java side gets no result from the Unity method.
     */
    public static void sendMessage(String goController, String method, String param) {
        Logging.log(TAG, new StringBuilder("sendMessage(")
                .append(goController)
                .append(", ")
                .append(method)
                .append(", '")
                .append(param != null ? param : "null")
                .append("')").toString());
        UnityPlayer.UnitySendMessage(goController, method, param);
    }

}
