// Stand-in for the Doodle Mobile billing goods: one sku, told when its purchase succeeds.
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {
  public final String sku;

  public Goods(String sku) {
    this.sku = sku;
  }

  public abstract void onPurchaseSuccess();
}
