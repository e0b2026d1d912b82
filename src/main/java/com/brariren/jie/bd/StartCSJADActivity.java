/*
 * Loads a splash ad through TTAdSdk into a full-screen LinearLayout, then opens
 * RenraTiaMainActivity. onCreate creates the TTAdNative and calls loadSplashAd. Its listener jumps
 * to the main screen on a load error, on the 3000 ms load timeout, on skip and when the countdown
 * ends. mForceGoMain is set by an ad click or by onStop, and it makes the next onResume jump, so
 * coming back from another screen ends the splash.
 */
package com.brariren.jie.bd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.renratia.activity.RenraTiaMainActivity;

public class StartCSJADActivity extends Activity {
    private TTAdNative mTTAdNative;
    private LinearLayout mSplashContainer;
    //是否强制跳转到主页面
    private boolean mForceGoMain;
    private String TAG = "ceshi";
    //开屏广告加载超时时间(ms)
    private static final int AD_TIME_OUT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplashContainer = new LinearLayout(this);
        mSplashContainer.setOrientation(LinearLayout.VERTICAL);
        // Called before setContentView, because Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置Activity显示内容
        setContentView(mSplashContainer);
        //step1:创建TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //step2:创建AdSlot对象并请求广告
        loadSplashAd();
    }
    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(BmobData.bmobData.getcKaiPingCanShu())
                .setOrientation(MyData.getOrientation())
                .setSupportDeepLink(true)//支持DeepLink的开关
                .setImageAcceptedSize(1080, 1920)//限制加载的图片大小
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "onError: 穿山甲开屏加载失败："+message);
                goToMainActivity();
            }
            @Override
            public void onTimeout() {
                Log.i(TAG, "onTimeout: 穿山甲开屏加载超时");
                goToMainActivity();
            }
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.i(TAG, "onSplashAdLoad: 穿山甲开屏加载成功");
                // With a null ad nothing is shown and this callback does not jump.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Clears earlier content so the container holds just this ad view.
                mSplashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mSplashContainer.addView(view);

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // The flag makes the next onResume, after the user returns from the opened
                        // page, call goToMainActivity.
                        Log.i(TAG, "onAdClicked: 开屏广告点击");
                        //此时不跳转，展示开屏的全屏广告页
                        mForceGoMain = true;
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i(TAG, "onAdShow: 开屏广告展示");
                    }
                    @Override
                    public void onAdSkip() {
                        Log.i(TAG, "onAdSkip: 开屏广告跳过");
                        goToMainActivity();
                    }
                    @Override
                    public void onAdTimeOver() {
                        Log.i(TAG, "onAdTimeOver: 开屏广告倒计时结束");
                        goToMainActivity();
                    }
                });
            }
        }, AD_TIME_OUT);
    }
    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // Starts the main screen before clearing the ad view and finishing, so this splash does
        // not stay in the back stack.
        startActivity(new Intent(this, RenraTiaMainActivity.class));
        mSplashContainer.removeAllViews();
        finish();
    }
    @Override
    protected void onResume() {
        // Checked before super.onResume; on first start the flag is false, so the ad stays up.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Any stop, including one caused by an ad click opening another screen, makes the next
        // resume leave the splash.
        mForceGoMain = true;
    }
}
