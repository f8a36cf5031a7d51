// Stand-in for the lending backend, which can't be had: part of the replacement server in stubs/server (see README).
package lending.server;

/**
 * Stands in for the payment processors behind the backend (a billing service, not rebuilt): every order
 * stays unpaid. Only test code may switch it to paid; nothing in the app or its settings reaches this class.
 */
public final class Billing {
	private static volatile boolean paid;

	private Billing() {
	}

	/** For tests only: make the processor report every order as paid (true) or unpaid (false, the default). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	static boolean isPaid(String orderno) {
		return paid;
	}
}
