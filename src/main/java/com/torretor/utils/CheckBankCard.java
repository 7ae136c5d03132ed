package com.torretor.utils;

public class CheckBankCard {

	/** Luhn check of a card number made of digits only. */
	public static boolean checkBankCard(String card) {
		if (card == null || !card.matches("\\d+"))
			return false;
		int sum = 0;
		for (int i = card.length() - 1, k = 0; i >= 0; i--, k++) {
			int d = card.charAt(i) - '0';
			if (k % 2 == 1) {
				d *= 2;
				if (d > 9)
					d -= 9;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}
}
