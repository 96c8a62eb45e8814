// Stand-in for the ad SDK's manager: there are no ads to clear, so clear() does nothing.
package com.admogo;

public class AdMogoManager {
	public static void clear() {
	}
}
