// Stand-in for the SponsorPay SDK: logs each start.
package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

public class SponsorPay {
  public static void start(String appId, String userId, String securityToken, Activity activity) {
    Log.i("SponsorPay", "started " + appId);
  }
}
