/*
 * Loads and shows two kinds of TTAdSdk ads, rewarded video and full-screen video, for one
 * Activity. getInstance hands every caller the same object, which keeps the Activity given to
 * initParam and the last ad each load method received. Each load method asks the SDK for an ad and
 * returns at once; the SDK later passes the ad to a callback that stores it in a field. The
 * matching show method reads that field. initParam must run before loading, and a load must
 * complete before its show call, or the show call logs and returns. The download listener turns
 * app-download progress into toasts.
 */
package com.brariren.jie.bd;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class CSJAdUtil {
    private String TAG="ceshi";
    public static CSJAdUtil adUtils;

    public Activity activity;
    /**
     * Shared across calls to the reward ad's download listener: it is set on the first
     * onDownloadActive and cleared by onIdle.
     */
    private boolean mHasShowDownloadActive=false;
    private FrameLayout mBannerContainer;
    private TTInteractionAd interactionAd;
    /**
     * Written only by the load callback and read by showRewardVideo; it stays null until the first
     * successful load.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTFullScreenVideoAd mttFullVideoAd;

    /**
     * Creates the instance on the first call only, so the Activity and loaded ads set through one
     * caller are seen by all others.
     */
    public static CSJAdUtil getInstance()
    {
        if(adUtils==null)
        {
            adUtils=new CSJAdUtil();
        }
        return adUtils;
    }

    /**
     * The stored Activity is used to create the loader, to show ads and as the toast context;
     * calling again replaces it for every later call.
     */
    public void initParam(Activity activity)
    {
        this.activity=activity;
    }

    //加载激励视频
    public void loadRewardVideo()
    {
        // The slot id is read through BmobData.bmobData when this runs, so that data must be set
        // before loading.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(BmobData.bmobData.getcJiLiShiPinCanShu())
                .setOrientation(MyData.getOrientation())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                // 广告接收奖励的名称
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("")
                .setMediaExtra("")
                .setOrientation(MyData.getOrientation())
                .build();
        // Loading is asynchronous, so the method returns before any callback. The slot asks for a
        // reward named 金币 with amount 3, and size 1080 by 1920.
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // A failure only logs, so mttRewardVideoAd keeps its old value: null on a first
                // attempt, or the earlier ad.
                Log.i(TAG, "onError: 激励视频加载失败"+s);
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "onRewardVideoCached: 缓存激励视频到本地");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    Log.i(TAG, "onRewardVideoAdLoad: 激励视频加载成功");
                    // A later successful load overwrites this, so showRewardVideo always uses the
                    // newest ad.
                    mttRewardVideoAd = ttRewardVideoAd;
            }
        });
    }

    public void showRewardVideo()
    {
        //判断是否有缓存
        if(mttRewardVideoAd==null)
        {
            // Reached when show runs before onRewardVideoAdLoad has fired or after every load has
            // failed.
            Log.i(TAG, "showRewardVideo: mttRewardVideoAd值为空");
            return;
        }

        //激励视频展示
        mttRewardVideoAd.showRewardVideoAd(activity);
        // Every interaction callback below only logs.
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow: 展示激励视频");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "onAdVideoBarClick: 点击激励视频进度条");
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "onAdClose: 关闭激励视频");
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "onVideoComplete: 激励视频播放完成");
            }

            @Override
            public void onVideoError() {
                Log.i(TAG, "onVideoError: 激励视频播放异常");
            }

            // The message is logged on every call, whatever the boolean b holds.
            @Override
            public void onRewardVerify(boolean b, int i, String s) {
                //在此处领取奖励,
                //奖励数量i
                Log.i(TAG, "onRewardVerify: 视频播放完成，可以领取奖励");
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "onSkippedVideo: 跳过视频");
            }
        });

        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                // Clearing the flag lets the next active download show its toast again.
                mHasShowDownloadActive = false;

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {
                // Repeated progress calls show the toast once, until onIdle resets the flag.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Toast.makeText(activity, "下载中，点击下载区域暂停", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {
                Toast.makeText(activity, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {
                Toast.makeText(activity, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {
                Toast.makeText(activity, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInstalled(String s, String s1) {
                Toast.makeText(activity, "安装完成，点击下载区域打开", Toast.LENGTH_LONG).show();
            }
        });
    }

    //加载全屏视频
    public void loadFullScreenVideo()
    {
        // This slot uses the cChaPingCanShu value and sets no reward name or amount.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(BmobData.bmobData.getcChaPingCanShu())
                .setOrientation(MyData.getOrientation())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(MyData.getOrientation())
                .build();

        // Asynchronous like the rewarded load; the ad arrives in onFullScreenVideoAdLoad.
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // Only logs, so mttFullVideoAd keeps its earlier value or stays null.
                Log.i(TAG, "onError: 插屏视频加载失败"+s);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    Log.i(TAG, "onFullScreenVideoAdLoad: 插屏视频加载成功");
                    // Stored for showFullScreenVideo; a newer load replaces it.
                    mttFullVideoAd = ttFullScreenVideoAd;
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.i(TAG, "onFullScreenVideoCached: 插屏视频缓存成功");
            }
        });
    }

    public void showFullScreenVideo()
    {
        //判断是否有缓存
        if(mttFullVideoAd==null)
        {
            // Reached when no full-screen ad has loaded yet.
            Log.i(TAG, "showFullScreenVideo: mttFullVideoAd");
            return;
        }

        //全屏视频广告播放
        mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow: 展示插屏视频");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "onAdVideoBarClick: 点击插屏视频");
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "onAdClose: 关闭插屏视频");
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "onVideoComplete: 插屏视频播放完成");
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "onSkippedVideo: 跳过插屏视频");
            }
        });

        // The field is not cleared here, so calling again shows the same ad object.
        mttFullVideoAd.showFullScreenVideoAd(activity);

    }
}
