// Stand-in for the Doodle Mobile billing store. It reaches no billing service and answers every
// purchase unpaid; only a test's own setPaid(true) lets a purchase succeed.
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Store {
  private static final String TAG = "Store";
  private final Goods[] goods;
  private final Handler billingHandler;
  private Activity activity;
  private boolean paid;

  public Store(String key, Goods[] goods) {
    this.goods = goods;
    // The message's what picks the goods to buy.
    billingHandler = new Handler(Looper.getMainLooper(), msg -> {
      buy(msg.what);
      return true;
    });
  }

  public Handler getBillingHandler() {
    return billingHandler;
  }

  public void onCreate(Activity activity) {
    this.activity = activity;
    Log.i(TAG, "created");
  }

  public void onDestroy() {
    activity = null;
    Log.i(TAG, "ended");
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Opens no purchase screen of its own, so no result is its to consume.
    return false;
  }

  // Called by tests only.
  public void setPaid(boolean paid) {
    this.paid = paid;
  }

  private void buy(int what) {
    if (activity == null || what < 0 || what >= goods.length) {
      Log.w(TAG, "no purchase of goods " + what + ": store not created or no such goods");
    } else if (!paid) {
      Log.i(TAG, goods[what].sku + " answered unpaid");
    } else {
      Log.i(TAG, goods[what].sku + " paid");
      goods[what].onPurchaseSuccess();
    }
  }
}
