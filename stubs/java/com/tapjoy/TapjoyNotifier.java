/* Stand-in for Tapjoy's balance callback (ad service, not rebuilt). */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
