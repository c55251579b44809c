// Stand-in for the Crashlytics kit: nothing is reported, since there is no crash server.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
