/*
 * Billing stand-in: the app has no payment SDK and no payment service can be had here. It takes
 * no money and answers UNPAID to every payment, unless a test's own call to setPaid(true) says
 * that payments go through. A payment that goes through is recorded with its order, so the
 * server can ask whether an order was paid, as a real server asks the payment service.
 */
package stubs.billing;

import java.util.HashMap;
import java.util.Map;

public class Billing {

    public static final String PAID = "PAID";
    public static final String UNPAID = "UNPAID";

    private static boolean paying;
    private static final Map<String, String> paidOrders = new HashMap<>();

    /** Only for a test's own call: whether the payments asked for from now on go through. */
    public static synchronized void setPaid(boolean paid) {
        paying = paid;
    }

    /** Pays the order's amount (yuan): answers PAID or UNPAID. */
    public static synchronized String pay(String orderId, String amount) {
        if (!paying) {
            return UNPAID;
        }
        paidOrders.put(orderId, amount);
        return PAID;
    }

    /** The amount paid for the order, or null while it is unpaid. */
    public static synchronized String paidAmount(String orderId) {
        return paidOrders.get(orderId);
    }
}
