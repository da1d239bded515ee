/*
 * Encodes a long as a base-36 string using digits 0-9 followed by letters a-z. encode splits off
 * digits with getQuotient and getRemainder, lowest first, maps each through digitChar, then
 * reverses the collected list into the result.
 */
package com.talsanor.dianyixia.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用36进制的程序生成26进制的字母及10进制的数字 <br/>
 */
public class RandomFile {

	/**
	 * 将长整数转换为36进制的字符表示
	 */
	public static String encode(long original) {
		List<Character> codeList = new ArrayList<Character>();
		// 取最小的几位(36进制数)
		long quotient = getQuotient(original);
		long remainder = getRemainder(original);

		// The lowest digit is always added, so 0 encodes to "0". For 100, quotient 2 and remainder
		// 28 give 's' here; the loop is skipped, '2' is added below, and the reversal yields "2s".
		codeList.add(digitChar(remainder));

		while (quotient >= 36) {
			long tmp = quotient;

			quotient = getQuotient(tmp);
			remainder = getRemainder(tmp);

			codeList.add(digitChar(remainder));
		}

		if (quotient > 0) {
			codeList.add(digitChar(quotient));
		}

		StringBuffer result = new StringBuffer("");

		while (!codeList.isEmpty()) {
			result.append("" + codeList.get(codeList.size() - 1));
			codeList.remove(codeList.size() - 1);
		}

		return result.toString();
	}

	private static char digitChar(long n) {
		char ch;
		if (n < 10) {
			// 0-9的数字
			ch = (char) ('0' + n);
		} else if (n < 36) {
			// 10-35范围的转换为a-z字母(只包括有限的36进制)
			ch = (char) ('W' + n);
		} else {
			// 36及以上转换为大写字母
			ch = (char) ('A' + n - 36);
		}

		return ch;
	}

	private static long getQuotient(long d) {
		return d / 36;
	}

	private static long getRemainder(long d) {
		return d % 36;
	}
}
