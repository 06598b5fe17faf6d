/*
 * Multiplies a price by a count in decimal arithmetic, so the product carries no binary rounding
 * error.
 */
package com.solvera.util;

import java.math.BigDecimal;

/**
 * 精确计算
 */
public class BigNumber {
	/** price x num, rounded half-up to two decimals, e.g. (12.5, 3) gives "37.50". */
	public static String mulByTwoBit(Double price, long num) {
		return new BigDecimal(price.toString()).multiply(BigDecimal.valueOf(num))
				.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
}
