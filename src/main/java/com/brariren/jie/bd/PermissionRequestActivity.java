package com.brariren.jie.bd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renratia.activity.RenraTiaMainActivity;

import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/**
 * 启动页：申请权限，读取本包名的 Controller 记录，再进入开屏广告。
 * Launcher: asks for the permissions, then fetches this package's Controller record and opens a
 * splash screen, CSJ with the record's probability cKaiPingGaiLv, else DuoKu. Without a record the
 * game's main activity opens directly.
 */
public class PermissionRequestActivity extends Activity {
    private String TAG = "ceshi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dispatcher runs permissionRequest only once every permission is granted. A denial
        // starts nothing and leaves this screen open.
        PermissionRequestActivityPermissionsDispatcher.permissionRequestWithCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the answers to the dispatcher. Without this, permissionRequest never runs after
        // the system dialog closes.
        PermissionRequestActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs once every permission is granted.
     */
    void permissionRequest() {
        BmobQuery<Controller> query = new BmobQuery<>();
        query.addWhereEqualTo("baoMing", getPackageName());
        query.findObjects(new FindListener<Controller>() {
            @Override
            public void done(List<Controller> list, BmobException e) {
                // A failed query and an empty result are handled alike: no record is set and the
                // game starts with no splash.
                if (e != null || list == null || list.isEmpty()) {
                    Log.i(TAG, "done: 没有找到本包名的 Controller 记录 " + (e == null ? "" : e.getMessage()));
                    startActivity(new Intent(PermissionRequestActivity.this, RenraTiaMainActivity.class));
                    finish();
                    return;
                }
                // When several rows share the package name, only the first is used.
                Controller controller = list.get(0);
                // Set before the splash starts, because the splash screens read their ad ids
                // through BmobData.
                BmobData.setBmobData(controller);
                // A missing probability counts as 0, so the DuoKu splash is shown.
                Double probability = controller.getcKaiPingGaiLv();
                // Math.random() lies in [0, 1), so 1.0 always picks CSJ and 0 never does. A value
                // of 0.3 picks it on about 3 launches in 10.
                boolean showCSJ = Math.random() < (probability == null ? 0 : probability);
                startActivity(new Intent(PermissionRequestActivity.this,
                        showCSJ ? StartCSJADActivity.class : StartADActivity.class));
                finish();
            }
        });
    }
}
