/*
 * Shows a full-screen splash ad from DuoKuAdSDK, then opens RenraTiaMainActivity. onCreate builds
 * the layout and schedules getSplashScreenView 500 ms later. A failed ad jumps straight to the
 * main screen, while a close callback of type 1 goes through next(). The flags canJump and
 * isBackGround are updated by onPause, onStop and onResume, and a jump requested while the
 * activity is paused or stopped is deferred to the next onResume.
 */
package com.brariren.jie.bd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.TimeOutListener;
import com.renratia.activity.RenraTiaMainActivity;

public class StartADActivity extends Activity {
    public boolean canJump = false;
    public boolean isBackGround = false;
    private FrameLayout container;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(linearLayout);
        // The runnable runs on this thread's looper after onCreate returns, so container below is
        // already assigned when getSplashScreenView uses it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSplashScreenView();
            }
        }, 500);
        container = new FrameLayout(this);
        // Height 0 with weight 1 lets the container take all the vertical space of the otherwise
        // empty column.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        linearLayout.addView(container, params);
    }

    /**
     * 用于开屏广告展示
     */
    public void getSplashScreenView() {
        ViewEntity ve = new ViewEntity();
        ve.setType(2);
        ve.setDirection(MyData.getOrientation());
        ve.setSeatId(MyData.getSplashId());
        DuoKuAdSDK.getInstance()
                .showSplashScreenView(this, ve, container, new TimeOutListener() {
                    @Override
                    public void onSuccess(String s) {
                        Log.i("ceshi", "开屏展示成功");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // A failed ad sends the user straight to the main screen, and finish()
                        // means Back from there does not return to this splash.
                        try {
                            Intent intent = new Intent(StartADActivity.this, RenraTiaMainActivity.class);
                            startActivity(intent);
                            StartADActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("ceshi", "开屏展示失败：" + errorCode);
                    }

                    @Override
                    public void onClick(final int type) {
                        Log.i("ad_", "闪屏关闭回调 ： " + type);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Close callbacks of any other type are only logged.
                                    if (type == 1) {
                                        next();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                });
    }

    private void next() {
        Log.i("ad_", "闪屏关闭回调是否跳转 ： " + canJump);
        // Example: a close while paused but not stopped finds canJump false, so it only sets it
        // true, and the following onResume calls next() again to jump. While stopped, canJump is
        // true but isBackGround blocks the jump until onResume clears it.
        if (canJump) {
            if (!isBackGround) {
                Intent intent = new Intent(StartADActivity.this, RenraTiaMainActivity.class);
                StartADActivity.this.startActivity(intent);
                StartADActivity.this.finish();
            }
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks a pending jump so that coming back to the foreground ends the splash in onResume.
        canJump = true;
        isBackGround = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBackGround = false;
        // canJump starts false, so the first onResume does not jump; setting it true afterwards
        // lets a foreground close callback jump at once.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onDestroy() {
        // Lets the SDK release its splash before the activity is torn down.
        DuoKuAdSDK.getInstance().onDestorySplash();
        super.onDestroy();
    }

    @Override
    //屏蔽返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be left with the Back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
