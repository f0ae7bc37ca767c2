/*
 * Full-screen activity that hosts one scan delegate and forwards its lifecycle, result,
 * permission, back and touch events to it. Callers start it through launchScannerActivity or
 * launchConfirmActivity, which tag the intent with a launch type and the caller's current
 * orientation; onCreate reads both to lock orientation and pick the delegate. An instance restored
 * from saved state finishes immediately instead of rebuilding its delegate.
 */
package com.netease.mpay.oversea.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.netease.mpay.oversea.scan.ui.BaseScanDelegate;
import com.netease.mpay.oversea.scan.ui.ConfirmLoginDelegate;
import com.netease.mpay.oversea.scan.ui.ScannerDelegate;
import com.netease.mpay.oversea.tools.Utils;

public class QrScannerActivity extends Activity {

  @SuppressWarnings("unused")
  private static final String TAG = QrScannerActivity.class.getSimpleName();
  private BaseScanDelegate scannerController;

  private static int getOrientation(Activity activity) {
    // Only a landscape configuration maps to landscape; portrait, square and undefined
    // configurations all lock to portrait.
    return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  }

  protected static void launchWithOrientation(Activity activity, Intent intent, int requestCode) {
    int orientation = getOrientation(activity);
    intent.putExtra("activity_orientation", orientation);
    // The request code equals the launch type, 1 for the scanner and 2 for the confirm screen, so
    // the caller's onActivityResult can tell the two apart.
    activity.startActivityForResult(intent, requestCode);
  }

  private void markNeedRebuild(Bundle savedInstanceState) {
    // Set on every save so that a later onCreate receiving this bundle knows the activity is being
    // recreated.
    savedInstanceState.putBoolean("need_rebuild", true);
  }

  private boolean needRebuild(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      return savedInstanceState.getBoolean("need_rebuild", false);
    }
    return false;
  }

  public static void launchConfirmActivity(Activity activity, Intent intent) {
    intent.putExtra("launch_type", 2);
    intent.setClass(activity, QrScannerActivity.class);
    launchWithOrientation(activity, intent, 2);

  }

  public static void launchScannerActivity(Activity activity, Intent intent) {
    intent.putExtra("launch_type", 1);
    intent.setClass(activity, QrScannerActivity.class);

    launchWithOrientation(activity, intent, 1);
  }

  protected BaseScanDelegate createController(@NonNull Intent intent) {
    int launchType = intent.getIntExtra("launch_type", -1);
    BaseScanDelegate qrScannerController;
    // A missing or unknown launch type falls back to a plain BaseScanDelegate.
    switch (launchType) {
      case 2:
        qrScannerController = new ConfirmLoginDelegate(this);
        break;
      case 1:
        qrScannerController = new ScannerDelegate(this);
        break;
      default:
        qrScannerController = new BaseScanDelegate(this);
        break;
    }

    return qrScannerController;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    scannerController.onActivityResult(requestCode, resultCode, data);

  }

  @Override
  public void onBackPressed() {
    // The delegate returns true when it consumed the back press; only otherwise does the default
    // handling run.
    if (!scannerController.onBackPressed()) {

      super.onBackPressed();

    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Language is reapplied from ScannerConfig before the delegate sees the new configuration.
    Utils.changeLanguage(this, ScannerConfig.language);
    scannerController.onConfigurationChanged(newConfig);

  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }

    // 这三行应该在setContentView之前
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Orientation comes from the extra written at launch; an intent built without it leaves
    // orientation unspecified.
    setRequestedOrientation(intent.getIntExtra("activity_orientation",
        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
    Utils.changeLanguage(this, ScannerConfig.language);

    // The controller is created before the rebuild check, so onDestroy still has a delegate to
    // notify after the early finish below.
    scannerController = createController(intent);

    // A bundle carrying the rebuild flag means the activity is being recreated; it closes instead
    // of calling the delegate's onCreate.
    if (needRebuild(savedInstanceState)) {
      finish();
      return;
    }

    scannerController.onCreate(savedInstanceState);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The null check covers the path where a missing intent made onCreate finish before any
    // controller existed.
    if (scannerController != null) {
      scannerController.onDestroy();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    scannerController.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String permissions[], @NonNull int[] grantResults) {
    scannerController.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    scannerController.onRestart();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    scannerController.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    scannerController.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    markNeedRebuild(outState);
    scannerController.onSaveInstanceState(outState);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    scannerController.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    scannerController.onStop();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The delegate's return value alone decides whether the touch counts as handled.
    return scannerController.onTouchEvent(event);
  }
}
