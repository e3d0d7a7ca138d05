/*
 * Stand-in for an outside SDK that no package registry serves. It only lets the home screen's
 * call run: init does nothing.
 */
package com.zer.android.newsdk;

import android.content.Context;

public class ZAndroidSDK {

    public static void init(Context context) {
    }
}
