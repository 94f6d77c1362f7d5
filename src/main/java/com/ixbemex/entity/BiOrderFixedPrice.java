/*
 * Flat price model, chosen for compute type 3: computeDriveMoney ignores the distance and always
 * returns fixedPrice.
 */
package com.ixbemex.entity;

public class BiOrderFixedPrice implements BiOrderPrice {

	private float fixedPrice;

	public BiOrderFixedPrice() {
	}

	public float getFixedPrice() {
		return fixedPrice;
	}

	public void setFixedPrice(float fixedPrice) {
		this.fixedPrice = fixedPrice;
	}

	@Override
	public float computeDriveMoney(double distance) {
		return fixedPrice;
	}
}
