// Stand-in for FMOD's Java side (not served): it keeps the context that the native library would
// use for audio output.
package org.fmod;

import android.content.Context;

public class FMOD {
    public static Context context;

    public static void init(Context context) {
        FMOD.context = context;
    }
}
