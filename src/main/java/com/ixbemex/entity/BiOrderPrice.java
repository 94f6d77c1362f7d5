package com.ixbemex.entity;

import java.io.Serializable;

/**
 * Implementations turn a distance into a charge.
 */
public interface BiOrderPrice extends Serializable {

	/**
	 * 通过里程计算收费金额
	 * @param distance
	 * @return
	 */
	public float computeDriveMoney(double distance);
}
