// Stand-in for Fabric: no crash server, it only keeps the kits it was started with.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Kit[] sKits;

    public static void with(Context context, Kit... kits) {
        sKits = kits;
    }

    public static Kit[] getKits() {
        return sKits;
    }

    public static boolean isInitialized() {
        return sKits != null;
    }
}
