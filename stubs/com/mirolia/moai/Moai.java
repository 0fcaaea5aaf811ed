// Stand-in for the Moai engine's Java face (the engine is not rebuilt): it records and logs what
// the host hands the engine.
package com.mirolia.moai;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Moai {
    private static final String TAG = "Moai";

    public static final Map<String, Object> environment = new HashMap<>();
    /** Virtual directory → mounted path, in mount order. */
    public static final Map<String, String> mounts = new LinkedHashMap<>();
    public static String workingDirectory;

    public static void AKUSetEnvironment(String key, String value) {
        Log.i(TAG, "AKUSetEnvironment " + key + " = " + value);
        environment.put(key, value);
    }

    public static void AKUSetEnvironmentInt(String key, int value) {
        Log.i(TAG, "AKUSetEnvironmentInt " + key + " = " + value);
        environment.put(key, value);
    }

    public static void AKUMountVirtualDirectory(String virtualPath, String archive) {
        Log.i(TAG, "AKUMountVirtualDirectory " + virtualPath + " -> " + archive);
        mounts.put(virtualPath, archive);
    }

    public static void AKUSetWorkingDirectory(String path) {
        Log.i(TAG, "AKUSetWorkingDirectory " + path);
        workingDirectory = path;
    }
}
