// Stand-in for the MobSDK that starts ShareSDK: nothing to start (only the members this app calls).
package com.mob;

import android.content.Context;

public final class MobSDK {
    public static void init(Context context) {
    }
}
