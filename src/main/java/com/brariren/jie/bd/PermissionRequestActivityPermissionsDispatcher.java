/*
 * Runs PermissionRequestActivity.permissionRequest() once ten location, calendar, account,
 * contact, call log, phone and storage permissions are held. permissionRequestWithCheck either
 * calls it at once or asks the system for them. The activity must forward its permission result to
 * onRequestPermissionsResult, which calls it again when the grant results pass.
 */
package com.brariren.jie.bd;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * PermissionRequestActivity 的运行时权限申请分发类。
 * 权限全部已授予时直接执行 permissionRequest()，否则先发起申请，授权通过后再执行。
 */
final class PermissionRequestActivityPermissionsDispatcher {
  private static final int REQUEST_PERMISSIONREQUEST = 0;

  /**
   * The same array is both checked and requested, so a permission added here is covered on both
   * paths.
   */
  private static final String[] PERMISSION_PERMISSIONREQUEST = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_CALENDAR", "android.permission.GET_ACCOUNTS", "android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG", "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private PermissionRequestActivityPermissionsDispatcher() {
  }

  static void permissionRequestWithCheck(PermissionRequestActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONREQUEST)) {
      target.permissionRequest();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONREQUEST, REQUEST_PERMISSIONREQUEST);
    }
  }

  static void onRequestPermissionsResult(PermissionRequestActivity target, int requestCode,
      int[] grantResults) {
    // Only request code 0 is handled; if verifyPermissions rejects the results, permissionRequest
    // is not called from here.
    switch (requestCode) {
      case REQUEST_PERMISSIONREQUEST:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.permissionRequest();
      }
      break;
      default:
      break;
    }
  }
}
