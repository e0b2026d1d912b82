package com.renratia.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.renratia.licensing.PartnerLicenseListener;
import com.renratia.licensing.PartnerLicenseManager;
import com.renratia.licensing.RenraTiaPolicy;
import com.renratia.utils.ResourceUtil;

public abstract class LicensingActivity extends FragmentActivity implements LicenseDialogFragment.LicenseDialogListener
{
        /**
         * Chooses which android.util.Log method log() calls; only ERROR also passes the throwable
         * along.
         */
        protected enum LogLevel { DEBUG, INFO, WARNING, ERROR }

        // Partner-licensing specific functionality
        private static final String PARTNER_LICENSING_METADATA = "com.renratia.licensing.classname";
        /**
         * Set true only by initPartnerLicensing after the partner manager is created; when true,
         * onCreate and onDestroy go to mPartnerLicenseManager instead of Google Play.
         */
        private boolean mUsesPartnerLicensing = false;
        /**
         * Assigned in onCreate as the inverse of doNotCheckLicense(), after partner init has
         * already run.
         */
        private boolean mUsesGoogleLicensing = false;
        private PartnerLicenseManager mPartnerLicenseManager;

		private static final String TAG = "LicensingActivity";
    private Handler mHandler;
		private ProgressDialogFragment mProgressDialogFragment;
    private RenraTiaLicenseCheckerCallback mLicenseCheckerCallback;
    /**
     * Last reason passed to dontAllow; onPositiveClick reads it to decide whether the positive
     * button opens the store or runs the check again.
     */
    private int mPolicyResponse;
    private String errorMessage;

	/***********************************************************************
	*                                                                      *
	* Google Play Licensing.                                               *
	*                                                                      *
	***********************************************************************/
	// GENERATE YOUR OWN RANDOM NUMBERS FOR THE SALT
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
   /**
    * Created in onCreate only on the Google Play path and otherwise stays null, which is why
    * onDestroy checks it; dontAllow and onPositiveClick reuse it to retry.
    */
   private LicenseChecker mLicenseChecker;

		// Error constants
    public static final int ERROR_INVALID_PACKAGE_NAME = 1;
    public static final int ERROR_NON_MATCHING_UID = 2;
    public static final int ERROR_NOT_MARKET_MANAGED = 3;
    public static final int ERROR_CHECK_IN_PROGRESS = 4;
    public static final int ERROR_INVALID_PUBLIC_KEY = 5;
    public static final int ERROR_MISSING_PERMISSION = 6;


		/**
		 *	Skips the license check for Amazon builds, system apps and
		 *	builds without a Google Play license key.
		 *
		 */
		private boolean doNotCheckLicense()
		{
		// Any one of the three conditions is enough, tested left to right with short-circuit:
		// build_for_amazon false, is_system_app false and a key of only spaces still gives true,
		// because isNullOrEmpty trims.
		log(LogLevel.DEBUG, TAG, "doNotCheckLicense(). checking configuration for build_for_amazon and is_system_app");

		/**
			if no google_play key is provided, the license check is skipped
			_by default_ and there is no need for configuration override to use google play licensing
		*/
      return
				 ResourceUtil.getResourceBoolean(this, "build_for_amazon") ||
				 isSystemApp() || isNullOrEmpty(ResourceUtil.getResourceString(this, "google_play_license_key"));
		}

		/**
		 * Reads application-level meta-data, not activity-level. Every failure is logged and
		 * leaves mUsesPartnerLicensing false, so onCreate falls back to the Google Play decision.
		 */
		private void initPartnerLicensing()
		{
				log(LogLevel.DEBUG, TAG, "initPartnerLicensing();");
				// Check Manifest.xml for PARTNER_LICENSING_METADATA
				try {

						ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
						Bundle bundle = ai.metaData;
						// If the application declares no meta-data, bundle is null and this call
						// throws NullPointerException, which the catch below logs.
						String className = bundle.getString(PARTNER_LICENSING_METADATA);

						// Check if value is found at metadata.
						if(className != null && className.trim().toString().length() > 0)
						{

								// Stuff class name in the Manager
								mPartnerLicenseManager = instantiate(className, PartnerLicenseManager.class);
								// instantiate returns null when loading or constructing the class
								// throws one of the caught exceptions.
								if(mPartnerLicenseManager != null)
								{
										mUsesPartnerLicensing = true;
								} else {
										log(LogLevel.WARNING, TAG, "Failed to instantiate PartnerLicenseManager. mPartnerLicensManager was null.");
								}
						} else {
								log(LogLevel.WARNING, TAG, "Failed to find class name in Manifest!");
						}
				}
				catch (PackageManager.NameNotFoundException e) {
					log(LogLevel.ERROR, TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage(), e);
				}
				catch (NullPointerException e)
				{
					log(LogLevel.ERROR, TAG, "Failed to load meta-data, NullPointer: " + e.getMessage(), e);
				}
    }

		/**
		 * Whitespace counts as empty, so "  " gives true, the same as null.
		 */
		private boolean isNullOrEmpty(String s)
		{
				if(s == null || s.trim().length() == 0)
				{
						return true;
				}
				return false;
		}

    /**
     * Reads meta-data of this activity component rather than of the application; returns null when
     * the lookup throws NameNotFoundException.
     */
    protected Bundle getMetaData(){
        Bundle bundle = null;
        try {
            ActivityInfo ai = this.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            bundle = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Driven by a boolean resource, not by package flags; it is protected and non-final, so a
     * subclass override is what doNotCheckLicense uses.
     */
    protected boolean isSystemApp(){
			return ResourceUtil.getResourceBoolean(this, "is_system_app");
    }

		/**
		 * Needs a public no-argument constructor. A ClassCastException from type.cast is not among
		 * the caught exceptions and reaches the caller.
		 */
		private <T> T instantiate(String className, Class<T> type){
				try{
						return type.cast(Class.forName(className).newInstance());
				} catch(InstantiationException
								| IllegalAccessException
								| ClassNotFoundException e){
					log(LogLevel.ERROR, TAG, "Exception while instantiating Partner Licensing Class for classname: " + className + ". Exception: " + e.getClass().getSimpleName(), e);
					return null;
				}
		}

    /**
     * Same as the four-argument form with no throwable.
     */
    protected void log(LogLevel level, String tag, String msg)
    {
        log(level, tag, msg, null);
    }

    protected void log(LogLevel level, String tag, String msg, Throwable tr)
    {
        switch(level)
        {
            case DEBUG:
                android.util.Log.d(tag, msg);
                break;
            case INFO:
                android.util.Log.i(tag, msg);
                break;
            case WARNING:
                android.util.Log.w(tag, msg);
                break;
            case ERROR:
                // Only this branch uses tr; DEBUG, INFO and WARNING drop any throwable passed in.
                if(tr != null)
                    android.util.Log.e(tag, msg, tr);
                else
                    android.util.Log.e(tag, msg);
						break;
        }
    }

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
        log(LogLevel.DEBUG, TAG, "LicensingActivity.onCreate()");
				super.onCreate(savedInstanceState);

        log(LogLevel.DEBUG, TAG, "Calling initPartnerLicensing()");
				// Must run before the branch below, which reads mUsesPartnerLicensing;
				// doNotCheckLicense is still evaluated even when partner licensing is used.
				initPartnerLicensing();
				
        mUsesGoogleLicensing = !doNotCheckLicense();

				if (!mUsesPartnerLicensing) {

            if(mUsesGoogleLicensing){
                log(LogLevel.DEBUG, TAG, "Starting Google License check in onCreate.");
                // Bound to the thread running onCreate; the callback posts its dialogs through it
                // so they are shown on that thread.
                mHandler = new Handler();

                String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                // Construct the LicenseChecker with a policy.
                AESObfuscator obf = new AESObfuscator(SALT, this.getPackageName(), deviceId);
                // Show a loading indicator while the license is checked
                mProgressDialogFragment = new ProgressDialogFragment();
                // Shown before checkAccess starts; allow, dontAllow and applicationError each
                // dismiss it.
                mProgressDialogFragment.show(getSupportFragmentManager(), "loader");

                String licenseKey = null;
                try {
                    licenseKey = ResourceUtil.getResourceString(this, "google_play_license_key");
                    // LicenseChecker gets the application context rather than the activity.
                    mLicenseChecker = new LicenseChecker(getApplicationContext(), new RenraTiaPolicy(this, obf), licenseKey);

                    mLicenseCheckerCallback = new RenraTiaLicenseCheckerCallback();
                    // Returns without waiting; the result arrives later in one of the callback's
                    // three methods.
                    mLicenseChecker.checkAccess(mLicenseCheckerCallback);
                } catch (NullPointerException ex){
                    // Licensing is only skipped on a failure here if the app is debuggable.
                    try {
                        ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), 0);
                        // Tests the FLAG_DEBUGGABLE bit: flags with that bit set give a non-zero
                        // AND, so isDebug is true.
                        boolean isDebug = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
                        if (isDebug) {
                            onLicensed();
                        }
                    } catch (Exception exception){
                        exception.printStackTrace();
                    }
                }
            }else{
                // No licensing is used, so pass right through in onCreate.
                log(LogLevel.DEBUG, TAG, "No license stuff to pull. Will call onLicensed()");
                // Runs synchronously inside onCreate, so a subclass that calls super.onCreate
                // first sees onLicensed before the rest of its own onCreate.
                onLicensed();
            }

        } else {
						log(LogLevel.DEBUG, TAG, "calling mPartnerLicenseManager onCreate.");
						// The partner manager decides the outcome; onLicensed runs only when it
						// calls onLicenseCheckOk.
						mPartnerLicenseManager.onCreate(this, new PartnerLicenseListener(){
								@Override
								public void onLicenseCheckOk(){
									log(LogLevel.DEBUG, TAG, "Partner license check returns ok. onLicenseCheckOk() called.");
									onLicensed();
								}
						});
				}

		}

		@Override
		protected void onDestroy()
		{
				// Partner teardown happens before super.onDestroy and the Google checker's
				// teardown after it.
				if(mUsesPartnerLicensing)
				{
						log(LogLevel.DEBUG, TAG, "onDestroy()");
						mPartnerLicenseManager.onDestroy(this);
				}
        super.onDestroy();
        if(mLicenseChecker != null)
            mLicenseChecker.onDestroy();
		}

		/**
		 * Subclass entry point once access is granted. It may run inside onCreate, from the Google
		 * callback, from the partner listener, or from the debuggable fallback.
		 */
		protected abstract void onLicensed();

  /**
   * Inner (non-static) class, so it reads and writes the activity's fields directly.
   */
  private class RenraTiaLicenseCheckerCallback implements LicenseCheckerCallback
  {
      @Override
      public void allow(int policyReason) {
        // onLicensed runs before the progress dialog is dismissed.
        onLicensed();
        mProgressDialogFragment.dismiss();
      }

      @Override
      public void dontAllow(int policyReason) {
          mProgressDialogFragment.dismiss();
          // Kept so that onPositiveClick can tell which dialog its button belongs to.
          mPolicyResponse = policyReason;
          System.out.println("policy dontAllow: " + policyReason);
          // If the reason received from the policy is NOT_LICENSED,
          // the user needs to buy a license

          if (mPolicyResponse == Policy.NOT_LICENSED) {
              // Building and showing the dialog is posted to mHandler rather than done here; its
              // buttons return through onPositiveClick and onNegativeClick.
              mHandler.post(new Runnable() {
                @Override
                public void run() {
                  new LicenseDialogFragment.Builder()
                      .setTitle(ResourceUtil.
                          getResourceIdentifier(LicensingActivity.this, "unlicensed.title", ResourceUtil.DefType.string))
                      .setMessage(ResourceUtil.getResourceString(LicensingActivity.this, "unlicensed.message"))
                      .setPositiveButton(ResourceUtil.
                          getResourceIdentifier(LicensingActivity.this, "unlicensed.positive", ResourceUtil.DefType.string))
                      .setNegativeButton(ResourceUtil.
                          getResourceIdentifier(LicensingActivity.this, "unlicensed.negative", ResourceUtil.DefType.string))
                      .create().show(getSupportFragmentManager(), "google-play");
                }
              });
          } else if(mPolicyResponse == Policy.RETRY)
          {
            // RETRY starts the check again at once with the same callback and no dialog. Any other
            // reason neither shows a dialog nor retries.
            mLicenseChecker.checkAccess( mLicenseCheckerCallback );

          }
      }

      @Override
      public void applicationError(int errorCode) {
          mProgressDialogFragment.dismiss();
          String result;
          // Maps this class's ERROR_ constants 1 to 6 to their names for the log; any other code,
          // e.g. 7, logs as "unknown". The name is only logged, never shown.
          switch (errorCode) {
              case ERROR_INVALID_PACKAGE_NAME:
                  result = "ERROR_INVALID_PACKAGE_NAME";
                  break;
              case ERROR_NON_MATCHING_UID:
                  result = "ERROR_NON_MATCHING_UID";
                  break;
              case ERROR_NOT_MARKET_MANAGED:
                  result = "ERROR_NOT_MARKET_MANAGED";
                  break;
              case ERROR_CHECK_IN_PROGRESS:
                  result = "ERROR_CHECK_IN_PROGRESS";
                  break;
              case ERROR_INVALID_PUBLIC_KEY:
                  result = "ERROR_INVALID_PUBLIC_KEY";
                  break;
              case ERROR_MISSING_PERMISSION:
                  result = "ERROR_MISSING_PERMISSION";
                  break;
              default:
                  result = "unknown";
                  break;
          }

          log(LogLevel.DEBUG, TAG, "applicationError: " + result);
          
          // The error dialog has only a neutral button, handled by onNeutralClick, which finishes
          // the activity.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              new LicenseDialogFragment.Builder()
                  .setTitle(
                      ResourceUtil.getResourceIdentifier(LicensingActivity.this, "error.title", ResourceUtil.DefType.string))
                  .setMessage(errorMessage)
                  .setNeutralButton(
                      ResourceUtil.getResourceIdentifier(LicensingActivity.this,
                          "error.neutral", ResourceUtil.DefType.string))
                  .create().show(getSupportFragmentManager(), "error");
            }
          });
      }
    }

    @Override
    public void onPositiveClick()
    {
        // NOT_LICENSED opens this app's store page and RETRY reruns the check; any other stored
        // value makes the click do nothing.
        if(mPolicyResponse == Policy.NOT_LICENSED) {
            System.out.println("Going to market...");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("http://market.android.com/details?id="+ getPackageName()));
            startActivity(marketIntent);
        }else if(mPolicyResponse == Policy.RETRY) {
            mLicenseChecker.checkAccess( mLicenseCheckerCallback );
        }
    }

    @Override
    public void onNeutralClick()
    {
        // The isFinishing guard keeps repeated clicks from calling finish again.
        if(!this.isFinishing())
            finish();
    }

    @Override
    public void onNegativeClick()
    {
        System.out.println("User cancelled, quit");
        if(!this.isFinishing())
            finish();
    }
}
