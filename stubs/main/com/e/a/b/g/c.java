// Stand-in for the WeChat pay SDK (not served; obfuscated name kept as the code shows it): makes
// the API object (see a_2).
package com.e.a.b.g;

import android.content.Context;

public final class c {
    public static a_2 a(Context context, String appId) {
        return new a_2();
    }
}
