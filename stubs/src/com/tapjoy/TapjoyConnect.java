// Stand-in for the Tapjoy SDK: logs the connect request.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
  public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
    Log.i("TapjoyConnect", "connect requested " + appId);
  }
}
