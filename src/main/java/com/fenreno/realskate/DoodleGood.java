/*
 * Billing item that, on a successful purchase, optionally marks the game ad-free, adds its gem
 * count to the saved total, and tells Unity's BillingManager which sku succeeded.
 */
package com.fenreno.realskate;

import com.doodlemobile.gamecenter.billing.Goods;
import com.unity3d.player.UnityPlayer;

public class DoodleGood extends Goods {

	private RealSkate game;
	private boolean adFree;
	private int num;

	public DoodleGood(RealSkate game, String sku, boolean adFree, int num) {
		super(sku);
		this.game = game;
		this.adFree = adFree;
		this.num = num;
	}

	@Override
	public void onPurchaseSuccess() {
		if (adFree) {
			game.dataHelper.setAdFree();
		}
		game.dataHelper.setGem(game.dataHelper.getGem() + num);
		
		UnityPlayer.UnitySendMessage("BillingManager", "onPurchaseSuccess", sku);
	}


}
