package com.brariren.jie.bd;

/**
 * 广告参数：读取 BmobData 中的 Controller 记录。
 * Ad parameters for the ad utils, read from the Controller record in BmobData, so that record
 * must be set (by the launch) before any of these run.
 */
public class MyData {
    /**
     * The game runs in landscape: the value the ad SDKs are given for landscape.
     */
    private static final int LANDSCAPE = 2;

    /**
     * Fixed here, not read from the record, so every ad SDK is told landscape whatever the record
     * holds.
     */
    public static int getOrientation() {
        return LANDSCAPE;
    }

    //开屏广告位
    public static String getSplashId() {
        return BmobData.getBmobData().getpKaiPing();
    }

    public static String getBannerSeatId() {
        // Read anew on each call, so a record set later is seen by the next load.
        return BmobData.getBmobData().getpBanner();
    }

    //插屏广告位
    public static String getInterstitialSeatId() {
        return BmobData.getBmobData().getpChaPing();
    }

    //激励视频广告位
    public static String getRewardSeatId() {
        return BmobData.getBmobData().getpShiPin();
    }
}
