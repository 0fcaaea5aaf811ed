/*
 * Hosts the SDL-based game: onCreate starts audio, analytics, review, billing, ads and Play Games
 * helpers, and setupEnvironment later passes app and device facts to the Moai engine when
 * onAfterLoad is called. onCreate stores the activity in a static field, and the static entry
 * points vibrate, onAfterLoad and subscribeToBattleTopic all use it, so they must not run before
 * onCreate. A launch URI is held until setupEnvironment has run and then handed to the engine as a
 * dropped file, while URIs arriving in onNewIntent are passed on at once. The battle topic
 * subscription runs only when notifications are enabled or the permission is granted.
 */
package se.ixlanex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.devtodev.core.DevToDev;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mirolia.moai.Moai;
import com.mirolia.moai.MoaiSimpleAudio;

import java.util.Locale;

import org.fmod.FMOD;
import org.libsdl.app.SDLActivity;

public class IxlanexActivity extends SDLActivity
{
	private static final String TAG = "IxlanexActivity";

	private boolean _initComplete = false;
	/**
	 * Set in onCreate; static callers throw NullPointerException if they run before it is set.
	 */
	private static IxlanexActivity instance;

	/**
	 * times uses Android waveform timings, alternating off and on durations in milliseconds and
	 * starting with a delay, so [0, 100, 50, 200] buzzes 100 ms, pauses 50 ms, then buzzes 200 ms.
	 */
	public static void vibrate(long[] times) {
		Vibrator v = (Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE);
		// Deprecated in API 26
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A repeat index of -1 plays the pattern once.
			v.vibrate(VibrationEffect.createWaveform(times, -1));
		} else {
			v.vibrate(times, -1);
		}
	}
	
	@Override
	protected String[] getLibraries()
	{
		// SDL loads these native libraries by name, fmod before moai.
		return new String[] { "fmod", "moai" };
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setWindowStyle(true);
		FMOD.init(this);
		MoaiSimpleAudio.onCreate(this);

		DevToDev.init(this, getString(R.string.devToDevAppId), getString(R.string.devToDevSecret));

		AppCenterHandler.init(this, getString(R.string.appCenterSecret), getString(R.string.flurryKey));

		ReviewPrompt.init(this);

		GoogleBilling.createInstance(this);

		AdManager.init(this);
		PlayGamesManager.init(this);

		// This must come before the permission check, because that check can run
		// subscribeToBattleTopic at once, and it reads instance.
		instance = this;
		askNotificationPermissionIfNeeded(IxlanexActivity::subscribeToBattleTopic);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			DisplayCutout cutout = getWindowManager()
					.getDefaultDisplay()
					.getCutout();

			if (cutout != null) {
				// Transparent, so the area under the cutout shows no solid colour.
				getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				// Only the wider side inset is kept, so left 0 and right 80 gives 80; it stays 0
				// below Android Q or when there is no cutout.
				cutOutPixels = Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
			}
		}
	}

	private Uri _onLaunchIntentUri;

	@Override
	protected void processIntentToDropFile(Intent intent) {
		// Keep the launch URI until the environment is set up.
		if (intent.getData() != null) {
			IxlanexLog.i("Got intent with data: " + intent.getData().toString());
			_onLaunchIntentUri = intent.getData();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This makes getIntent return the newest intent rather than the one that first launched
		// the activity.
		setIntent(intent);
		if (intent.getData() != null) {
			IxlanexLog.i("onNewIntent: Got intent with data: " + intent.getData().toString());
			onNativeDropFile(intent.getData().toString());
		}
		// This is checked on its own, so an intent with both data and a levelUrl extra sends two
		// drop events.
		if (intent.hasExtra("levelUrl")) {
			String levelUrl = intent.getExtras().getString("levelUrl");
			IxlanexLog.i("onNewIntent: Got intent with extra levelUrl: " + levelUrl);
			onNativeDropFile(levelUrl);
		}
	}

	static public void onBeforeUpdate()
	{

	}
	
	static public void onAfterLoad()
	{
		// Runs on the stored instance, so onCreate must have run first.
		instance.setupEnvironment();
	}

	private static void subscribeToBattleTopic() {
		String topic = "topic_battle_started";
		// The subscription and its completion logging run on the UI thread, whatever thread this
		// is called from.
		instance.runOnUiThread(() ->
				FirebaseMessaging.getInstance().subscribeToTopic(topic)
						.addOnCompleteListener(task -> {
							String msg = "Subscribed";
							if (!task.isSuccessful()) {
								msg = "Subscribe failed: " + task.getException().toString();
							}
							Log.d(TAG, msg);
						})
		);
	}

	/**
	 * Field initializers run before onCreate, so this default is in place when onCreate may
	 * overwrite it.
	 */
	private int cutOutPixels = 0;

	private void setupEnvironment()
	{
		IxlanexInfo.setupFromActivity(this);

		Moai.AKUSetEnvironment( "appDisplayName", getAppDisplayName());
		Moai.AKUSetEnvironment( "appID", getPackageName());
		Moai.AKUSetEnvironment( "appVersion", getAppVersion());
		Moai.AKUSetEnvironment( "cacheDirectory", getCacheDir().getAbsolutePath());
		Moai.AKUSetEnvironment( "countryCode", Locale.getDefault().getCountry());
		Moai.AKUSetEnvironment( "cpuabi", android.os.Build.CPU_ABI);
		Moai.AKUSetEnvironment( "devBrand", android.os.Build.BRAND);
		// Uses the value computed in onCreate, which must therefore run before setupEnvironment.
		Moai.AKUSetEnvironmentInt("devCutoutPixels", cutOutPixels);
		Moai.AKUSetEnvironment( "devName", android.os.Build.DEVICE);
		Moai.AKUSetEnvironment( "devManufacturer", android.os.Build.MANUFACTURER);
		Moai.AKUSetEnvironment( "devModel", android.os.Build.MODEL);
		Moai.AKUSetEnvironment( "devProduct", android.os.Build.PRODUCT);
		Moai.AKUSetEnvironment( "documentDirectory", getFilesDir().getAbsolutePath());
		Moai.AKUSetEnvironment( "languageCode", Locale.getDefault().getLanguage());
		Moai.AKUSetEnvironmentInt("numProcessors", Runtime.getRuntime().availableProcessors());
		Moai.AKUSetEnvironment( "osBrand", "Android");
		Moai.AKUSetEnvironment( "osVersion", android.os.Build.VERSION.RELEASE);

		// The APK file is mounted as the "bundle" virtual directory, so engine paths under bundle/
		// read from inside the package.
		Moai.AKUMountVirtualDirectory("bundle", getApkPath());

		// This must follow the mount, since the working directory lies inside it.
		Moai.AKUSetWorkingDirectory("bundle/assets/lua");

		// The URI kept by processIntentToDropFile is delivered only now, after the environment and
		// working directory are ready.
		if(_onLaunchIntentUri != null) {
			SDLActivity.onNativeDropFile(_onLaunchIntentUri.toString());
		}

		_initComplete = true;
	}

	private String getAppDisplayName()
	{
		try
		{
			// Any lookup failure is rethrown unchecked, so startup fails here rather than passing
			// on a missing name.
			return getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(getPackageName(), 0)).toString();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private String getAppVersion()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private String getApkPath()
	{
		try
		{
			// sourceDir is the path of the installed base APK file.
			return getPackageManager().getApplicationInfo(getPackageName(), 0).sourceDir;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Holds the action to run if the pending permission request is granted; it is set before
	 * launch() is called.
	 */
	private Runnable _onPermissionRequestGranted;

	/**
	 * Registered as a field initializer, so registration happens during construction, before the
	 * activity starts, as AndroidX requires.
	 */
	private final ActivityResultLauncher<String> requestPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
				if (isGranted) {
					_onPermissionRequestGranted.run();
				}
			});
	private void askNotificationPermissionIfNeeded(Runnable onPermissionRequestGranted) {
		// If notifications are already enabled, or the permission is already granted, the action
		// runs at once; otherwise it runs only if the user grants the request, and a denial runs
		// nothing.
		if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			if (ContextCompat.checkSelfPermission(
					this, Manifest.permission.POST_NOTIFICATIONS) ==
					PackageManager.PERMISSION_GRANTED) {
				onPermissionRequestGranted.run();
			} else {
				_onPermissionRequestGranted = onPermissionRequestGranted;
				// Request the permission.
				requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
			}
		} else {
			onPermissionRequestGranted.run();
		}
	}
}
