// Stand-in for SDL's Java host activity (SDL is not served): it loads no native library and runs
// no SDL thread, but hands the launch intent and dropped files on as SDL does.
package org.libsdl.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SDLActivity extends ComponentActivity {
    private static final String TAG = "SDL";

    /** Every file or URI handed to the engine, oldest first. */
    public static final List<String> droppedFiles = new ArrayList<>();

    protected String[] getLibraries() {
        return new String[] { "SDL2", "main" };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "Native libraries (not loaded by the stand-in): " + Arrays.toString(getLibraries()));
        processIntentToDropFile(getIntent());
    }

    protected void processIntentToDropFile(Intent intent) {
    }

    public void setWindowStyle(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * A Java body that records the name, where SDL declares this method native and passes it to
     * the C side.
     */
    public static void onNativeDropFile(String filename) {
        Log.i(TAG, "onNativeDropFile: " + filename);
        droppedFiles.add(filename);
    }
}
