/*
 * Checks that AppCenterHandler passes custom events into AppCenter's own store, rejects property
 * strings that are not JSON, and leaves the previous uncaught exception handler in the chain. The
 * event test reads AppCenter's local SQLite log database directly, taking the last row of type
 * event and looking for the event name and its property in the stored JSON.
 */
package se.ixlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AppCenterHandlerTest extends BridgeTestBase {
    @Test
    public void anEventReachesAppCenterWithItsProperties() throws Exception {
        launch();

        // The numeric property 3 is expected to be stored as the string "3".
        AppCenterHandler.registerEvent("level_complete", "{\"level\":3}");
        // Answered on AppCenter's own thread once what was asked before it is stored.
        Analytics.isEnabled().get();

        // AppCenter starts once a process, so it keeps the context of the first launch.
        Context appCenterContext = ReflectionHelpers.getField(AppCenter.getInstance(), "mContext");
        String path = appCenterContext.getDatabasePath("com.microsoft.appcenter.persistence").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                Cursor logs = db.rawQuery("SELECT log FROM logs WHERE type = ?", new String[] { "event" })) {
            assertTrue(logs.moveToLast());
            // The stored log is the assertion message, so a failure prints what was actually
            // written.
            assertTrue(logs.getString(0), logs.getString(0).contains("\"name\":\"level_complete\""));
            assertTrue(logs.getString(0), logs.getString(0).contains("\"name\":\"level\",\"value\":\"3\""));
        }
    }

    @Test
    public void eventPropertiesMustBeJson() {
        launch();

        // All three event calls must reject malformed JSON with an unchecked exception.
        assertThrows(RuntimeException.class, () -> AppCenterHandler.registerEvent("level_complete", "{level"));
        assertThrows(RuntimeException.class, () -> AppCenterHandler.registerEventStart("battle", "{level"));
        assertThrows(RuntimeException.class, () -> AppCenterHandler.registerEventEnd("battle", "{level"));
    }

    @Test
    public void anUncaughtExceptionGoesOnToTheHandlerBefore() {
        List<Throwable> reached = new ArrayList<>();
        // The default handler is process-wide, so the former one is kept and restored in finally;
        // otherwise the recording handler would remain for every later test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before launch, so it is the handler the app finds there and must pass crashes
        // on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reached.add(e));
        try {
            launch();
            RuntimeException crash = new RuntimeException("crash");

            // Calls whatever launch left as the default, which must hand the crash on exactly
            // once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(Arrays.asList(crash), reached);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
