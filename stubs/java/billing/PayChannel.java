/*
 * Stand-in for the payment channel (the billing service that takes the player's money). It pays
 * nothing: every order answers unpaid, unless a test's own call has set it to paid.
 */
package billing;

import java.util.Map;

public class PayChannel {
	private static boolean paid = false;

	/** Only tests call this. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static boolean pay(Map<String, String> order) {
		System.out.println("PayChannel: order " + order.get("gameOrderId") + " " + (paid ? "paid" : "unpaid"));
		return paid;
	}
}
