/*
 * Holds one band of a stepped price: a distance range and its price. BiOrderStepPrice matches a
 * rounded distance d to the band when start < d <= end.
 */
package com.ixbemex.entity;

import java.io.Serializable;

public class BiOrderStep implements Serializable {

	private float start;
	private float end;
	private float price;
	
	public BiOrderStep() {
		super();
	}

	public BiOrderStep(float start, float end, float price) {
		super();
		this.start = start;
		this.end = end;
		this.price = price;
	}

	public float getEnd() {
		return end;
	}

	public float getPrice() {
		return price;
	}

	public float getStart() {
		return start;
	}

	public void setEnd(float end) {
		this.end = end;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setStart(float start) {
		this.start = start;
	}
}
