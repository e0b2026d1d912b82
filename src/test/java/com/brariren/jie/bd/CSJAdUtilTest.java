/*
 * Robolectric tests that call CSJAdUtil as the game's scripts do, for its reward and full-screen
 * videos. Each test sets a Controller record holding the code ids in cJiLiShiPinCanShu and
 * cChaPingCanShu, initialises a fresh CSJAdUtil with UnityPlayer.currentActivity and checks the
 * "ceshi" log. A load finishes only after PlaceholderAdNative.simulatedLoadMillis of simulated
 * time. Each show is therefore tried both before and after Host.idleFor that long.
 */
package com.brariren.jie.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.PlaceholderAdNative;
import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.host.Host;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's scripts call CSJAdUtil (Pangle reward and full-screen video). */
@RunWith(RobolectricTestRunner.class)
public class CSJAdUtilTest {

    @Before
    public void startGame() {
        // Drops any instance an earlier test left in the static field.
        CSJAdUtil.adUtils = null;
        Activity game = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup().get();
        assertSame(game, UnityPlayer.currentActivity);
        ShadowLog.clear(); // the game activity's own "ceshi" line
    }

    /**
     * Returns the messages logged under "ceshi" in order and then clears the log, so each call
     * sees only the lines written since the previous one; AdUtilsTest imports it too.
     */
    static List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ceshi")) {
            messages.add(item.msg);
        }
        ShadowLog.clear();
        return messages;
    }

    private static CSJAdUtil scriptsInit(Controller record) {
        BmobData.setBmobData(record);
        CSJAdUtil util = CSJAdUtil.getInstance();
        util.initParam(UnityPlayer.currentActivity);
        return util;
    }

    @Test
    public void videosLoadThenShowAndShowBeforeLoadOnlyLogs() {
        Controller record = new Controller();
        record.setcJiLiShiPinCanShu("945000001");
        record.setcChaPingCanShu("945000002");
        CSJAdUtil util = scriptsInit(record);

        // Both shows find no loaded ad and log the same line. The second does so because the load
        // still needs simulated time to finish.
        util.showRewardVideo();
        util.loadRewardVideo();
        util.showRewardVideo(); // load still under way
        Host.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("showRewardVideo: mttRewardVideoAd值为空",
                "showRewardVideo: mttRewardVideoAd值为空"), logs());

        // Letting the load time pass loads and caches the video, and the next show then plays it
        // through to the reward and the close.
        Host.idleFor(PlaceholderAdNative.simulatedLoadMillis);
        util.showRewardVideo();
        Host.idle();
        assertEquals(Arrays.asList("onRewardVideoAdLoad: 激励视频加载成功", "onRewardVideoCached: 缓存激励视频到本地",
                "onAdShow: 展示激励视频", "onVideoComplete: 激励视频播放完成",
                "onRewardVerify: 视频播放完成，可以领取奖励", "onAdClose: 关闭激励视频"), logs());
        // A dialog was created for the video and is no longer showing by the end.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The full-screen video repeats the pattern. Its early show logs one line, ahead of the
        // load lines.
        util.showFullScreenVideo();
        util.loadFullScreenVideo();
        Host.idleFor(PlaceholderAdNative.simulatedLoadMillis);
        util.showFullScreenVideo();
        Host.idle();
        assertEquals(Arrays.asList("showFullScreenVideo: mttFullVideoAd",
                "onFullScreenVideoAdLoad: 插屏视频加载成功", "onFullScreenVideoCached: 插屏视频缓存成功",
                "onAdShow: 展示插屏视频", "onVideoComplete: 插屏视频播放完成", "onAdClose: 关闭插屏视频"), logs());
    }

    /**
     * With no code ids both loads fail, each later show finds no ad, and no dialog is created.
     */
    @Test
    public void recordWithoutCodeIdsFailsEachLoadAndShowsNothing() {
        CSJAdUtil util = scriptsInit(new Controller());

        util.loadRewardVideo();
        util.loadFullScreenVideo();
        Host.idleFor(PlaceholderAdNative.simulatedLoadMillis);
        util.showRewardVideo();
        util.showFullScreenVideo();
        Host.idle();

        assertEquals(Arrays.asList("onError: 激励视频加载失败code id is empty",
                "onError: 插屏视频加载失败code id is empty",
                "showRewardVideo: mttRewardVideoAd值为空", "showFullScreenVideo: mttFullVideoAd"), logs());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
