/*
 * Shows DuoKu SSP banner, interstitial and rewarded video ads for one Activity through a single
 * shared instance. initParam must run first, because every SDK call passes the Activity it stores.
 * loadBanner adds an empty container to a caller's layout and builds the banner entity, and
 * showBanner hands both to the SDK, so loadBanner must come before showBanner. The interstitial
 * builds its entity and shows it in one call. loadRewardVideo caches a video, its onReady callback
 * sets a flag, and showRewardVideo plays the cached entity only once that flag is set. Orientation
 * and slot ids come from MyData's static getters.
 */
package com.brariren.jie.bd;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.TimeOutListener;

/**
 * 百度聚屏广告工具包
 */
public class AdUtils {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static AdUtils adUtils;
    public Activity activity;

    private FrameLayout adBannerTop;
    private String TAG = "ceshi";
    private ViewEntity viewEntity;
    private ViewEntity bannerEntity;

    private FrameLayout currentBanner;
    /**
     * Set to true only by the cacheVideo onReady callback, and no code in this class sets it back
     * to false.
     */
    private boolean videoIsReady = false;

    public static AdUtils getInstance(){
        if(adUtils == null){
            adUtils = new AdUtils();
        }
        return adUtils;
    }

    public void initParam(Activity act){
        activity = act;
    }

    /**
     * 创建Banner广告容器
     */
    private  FrameLayout initBannerAd(ViewGroup layout) {
        // Spans the full width and takes its content's height, and is attached to the caller's
        // layout before the SDK fills it.
        FrameLayout ad_banner = new FrameLayout(activity);
        ad_banner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(ad_banner);
        Log.i("FrameLayout","FrameLayout");
        return ad_banner;
    }

    /**
     * 准备顶部BannerAd
     */
    public void loadBanner(FrameLayout layout) {
        adBannerTop = initBannerAd(layout);
        // Kept in a field so showBanner can reuse it; the type and position codes go to the SDK as
        // they are.
        bannerEntity = new ViewEntity();
        bannerEntity.setType(0);
        bannerEntity.setPostion(2);
        bannerEntity.setDirection(MyData.getOrientation());
        bannerEntity.setSeatId(MyData.getBannerSeatId());

        // showBanner renders into this field, so each loadBanner call adds another container and
        // sends later banners to the newest one.
        currentBanner = adBannerTop;
        Log.i("currentBanner",currentBanner.toString());
    }

    /**
     * 显示顶部BannerAd
     */
    public void showBanner() {
        // The listener only logs; the SDK reports a failure as an int code.
        DuoKuAdSDK.getInstance().showBannerView(activity, bannerEntity, currentBanner, new
                TimeOutListener() {
                    @Override
                    public void onSuccess(String s) {
                        Log.i(TAG, "onSuccess: Banner广告展示成功" );
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.i(TAG, "onFailed: Banner广告展示失败" + i );
                    }

                    @Override
                    public void onClick(int i) {
                        Log.i("onClick","onClick");
                    }
                });
    }

    /**
     * 加载并显示插屏广告
     */
    public void loadAndShowInterstitial() {
        // This local variable shadows the viewEntity field, so the cached reward video entity is
        // left alone.
        ViewEntity viewEntity = new ViewEntity();
        viewEntity.setType(1);
        viewEntity.setDirection(MyData.getOrientation());
        viewEntity.setSeatId(MyData.getInterstitialSeatId());

        DuoKuAdSDK.getInstance().showBlockView(activity, viewEntity, new
                TimeOutListener() {
                    @Override
                    public void onSuccess(String s) {
                        Log.i(TAG, "onSuccess: 插屏广告展示成功");
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.i(TAG, "onFailed: 插屏展示失败" + i);
                    }
                    @Override
                    public void onClick(int i) {

                    }
                });
    }

    /**
     * 加载激励视频
     */
    public void loadRewardVideo() {
        // Stored in the field because showRewardVideo must pass the same entity that was cached.
        viewEntity = new ViewEntity();
        viewEntity.setType(4);
        viewEntity.setDirection(MyData.getOrientation());
        viewEntity.setSeatId(MyData.getRewardSeatId());
        DuoKuAdSDK.getInstance().cacheVideo(activity, viewEntity, new CallBackListener() {
            @Override
            public void onReady() {
                Log.i("ceshi","缓存成功");
                videoIsReady = true;
            }

            @Override
            public void onComplete() {
                Log.i("ceshi","视频播放完成,可以获取奖励");
            }

            @Override
            public void onClick(int i) {
                // Code 1 is logged as a close and any other code as an ad click.
                Log.i("ceshi",i==1 ? "关闭": "点击广告");
            }

            @Override
            public void onFailMsg(String s) {
                Log.i("ceshi","加载激励视频失败："+s);
            }
        });
    }

    public void showRewardVideo() {
        // If no cache has reported ready, the call does nothing and does not start a load.
        if(videoIsReady){
            DuoKuAdSDK.getInstance().showVideoImmediate(activity, viewEntity);
        }
    }
}
