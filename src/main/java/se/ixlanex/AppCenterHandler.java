/*
 * Starts App Center analytics and crash reporting plus Flurry analytics, then forwards named
 * events with optional JSON properties to them. init wraps the default uncaught exception handler,
 * starts App Center with Analytics and Crashes, and asynchronously asks for the minidump
 * directory, which it hands to native setUpNative so native crashes can be recorded there. Flurry
 * is built with its own uncaught exception capture turned off.
 */
package se.ixlanex;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.utils.async.AppCenterConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCenterHandler {
  public static void init(Activity activity, String key, String flurryKey) {
    // The previous handler is captured before the new one is installed, so the wrapper can
    // delegate to it.
    final Thread.UncaughtExceptionHandler handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread thread, Throwable e) {
        // Uncaught Java exceptions go on to the handler set before, which ends the app.
        handlerBefore.uncaughtException(thread, e);
      }
    });
    AppCenter.start(activity.getApplication(), key, Analytics.class, Crashes.class);

    Crashes.getMinidumpDirectory().thenAccept(new AppCenterConsumer<String>() {
      @Override
      public void accept(String minidumpDirectory) {
        // When App Center reports no directory, native crash setup is skipped entirely.
        if (minidumpDirectory != null) {
          setUpNative(minidumpDirectory);
        }
      }
    });

    // configure Flurry
    new FlurryAgent.Builder()
            .withLogEnabled(true)
            .withContinueSessionMillis(10000)
            .withCaptureUncaughtExceptions(false)
            .build(activity, flurryKey);
  }

  private static native void nativeCrash();

  private static native void setUpNative(String minidumpDirectory);

  /**
   * A null jsonParams logs the bare event name; otherwise the properties are parsed once for each
   * SDK, since each call builds its own PropertiesFromJson.
   */
  public static void registerEvent(String name, String jsonParams) {
    if (jsonParams == null) {
      Analytics.trackEvent(name);
      FlurryAgent.logEvent(name);
    } else {
      Analytics.trackEvent(name, new PropertiesFromJson(jsonParams).asMap());
      FlurryAgent.logEvent(name, new PropertiesFromJson(jsonParams).asMap());
    }
  }

  /**
   * Timed events exist only in Flurry; App Center receives nothing here. Pair each start with
   * registerEventEnd using the same name.
   */
  public static void registerEventStart(String name, String jsonParams) {
    if (jsonParams == null) {
      FlurryAgent.logEvent(name, true);
    } else {
      FlurryAgent.logEvent(name, new PropertiesFromJson(jsonParams).asMap(), true);
    }
  }

  public static void registerEventEnd(String name, String jsonParams) {
    if (jsonParams == null) {
      FlurryAgent.endTimedEvent(name);
    } else {
      FlurryAgent.endTimedEvent(name, new PropertiesFromJson(jsonParams).asMap());
    }
  }

  private static class PropertiesFromJson {
    private final JSONObject json;

    public PropertiesFromJson(String params) {
      try {
        // Malformed JSON is rethrown as RuntimeException, so a bad property string aborts the
        // event call.
        this.json = new JSONObject(params);
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }

    public Map<String, String> asMap() {
      try {
        Map<String, String> result = new HashMap<>();
        Iterator<String> iterator = json.keys();
        while(iterator.hasNext()) {
          String key = iterator.next();
          // Every value is flattened to its string form: {"level":3,"opts":{"a":1}} becomes
          // level="3" and opts="{\"a\":1}".
          result.put(key, json.get(key).toString());
        }
        return result;
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
