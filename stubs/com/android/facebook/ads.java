// Stand-in for the Facebook Audience Network ads SDK entry `com.android.facebook.ads`: does nothing.
package com.android.facebook;

import android.content.Context;

public class ads {
    public static void get(Context context) {
    }
}
