/*
 * Robolectric tests that call AdUtils as the game's scripts do, with RenraTiaNativeActivity
 * running. Each test puts a Controller record into BmobData, initialises a fresh AdUtils with
 * UnityPlayer.currentActivity, then makes banner, interstitial and reward video calls in a chosen
 * order. Results come from three places: the "ceshi" log, which CSJAdUtilTest.logs reads and
 * clears; the banner container; and ShadowDialog.
 */
package com.brariren.jie.bd;

import static com.brariren.jie.bd.CSJAdUtilTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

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

import java.util.Arrays;
import java.util.Collections;

/** The game's scripts call AdUtils (DuoKu banner, interstitial and reward video). */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    /**
     * Container laid over the game's content and passed to loadBanner; the banner appears as a
     * FrameLayout at its index 0.
     */
    private FrameLayout layout;

    @Before
    public void startGame() {
        // Clears the static instance field so no AdUtils left by an earlier test is in place.
        AdUtils.adUtils = null;
        Activity game = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup().get();
        // initParam is given UnityPlayer.currentActivity, so building the game activity must have
        // set it.
        assertSame(game, UnityPlayer.currentActivity);
        layout = new FrameLayout(game);
        // -1 is MATCH_PARENT, so the container fills the content area both ways.
        game.addContentView(layout, new FrameLayout.LayoutParams(-1, -1));
        ShadowLog.clear(); // the game activity's own "ceshi" line
    }

    /**
     * The record goes into BmobData before the instance is fetched, as the launcher does, since
     * MyData reads the seat ids from it.
     */
    private static AdUtils scriptsInit(Controller record) {
        BmobData.setBmobData(record);
        AdUtils util = AdUtils.getInstance();
        util.initParam(UnityPlayer.currentActivity);
        return util;
    }

    @Test
    public void bannerInterstitialAndRewardVideoShowThroughTheStandIn() {
        Controller record = new Controller();
        record.setpBanner("banner-seat");
        record.setpChaPing("interstitial-seat");
        record.setpShiPin("reward-seat");
        AdUtils util = scriptsInit(record);

        util.loadBanner(layout);
        util.showBanner();
        Host.idle();
        FrameLayout frame = (FrameLayout) layout.getChildAt(0);
        assertEquals(1, layout.getChildCount());
        assertEquals("AD", ((TextView) frame.getChildAt(0)).getText().toString());

        util.loadAndShowInterstitial();
        Host.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Closed before logs(), which returns the banner and interstitial success lines together
        // and empties the log.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(Arrays.asList("onSuccess: Banner广告展示成功", "onSuccess: 插屏广告展示成功"), logs());

        // A show before any load logs nothing, and neither does a show straight after
        // loadRewardVideo; the cached line appears only once Host.idle runs.
        util.showRewardVideo();
        util.loadRewardVideo();
        util.showRewardVideo(); // cache not ready yet: nothing plays
        Host.idle();
        assertEquals(Collections.singletonList("缓存成功"), logs());

        util.showRewardVideo();
        Host.idle();
        assertEquals(Arrays.asList("视频播放完成,可以获取奖励", "关闭"), logs());
    }

    /**
     * Only the banner seat is set. The reward load fails on its empty seat and is logged first,
     * yet the banner still shows from its own seat.
     */
    @Test
    public void bannerKeepsItsOwnSeatWhenARewardVideoLoadsBeforeItShows() {
        Controller record = new Controller();
        record.setpBanner("banner-seat");
        AdUtils util = scriptsInit(record);

        util.loadBanner(layout);
        util.loadRewardVideo();
        util.showBanner();
        Host.idle();

        assertEquals(Arrays.asList("加载激励视频失败：seat id is empty", "onSuccess: Banner广告展示成功"), logs());
        assertEquals(1, ((FrameLayout) layout.getChildAt(0)).getChildCount());
    }

    @Test
    public void recordWithoutSeatIdsFailsEachLoadAndShowsNothing() {
        AdUtils util = scriptsInit(new Controller());

        util.loadBanner(layout);
        util.showBanner();
        util.loadAndShowInterstitial();
        util.loadRewardVideo();
        Host.idle();
        util.showRewardVideo();
        Host.idle();

        assertEquals(Arrays.asList("onFailed: Banner广告展示失败-1", "onFailed: 插屏展示失败-1",
                "加载激励视频失败：seat id is empty"), logs());
        // loadBanner still added its frame to the container, but the frame is empty, and no
        // interstitial dialog was ever created.
        assertEquals(0, ((FrameLayout) layout.getChildAt(0)).getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
