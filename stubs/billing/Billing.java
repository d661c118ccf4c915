/*
 * Billing stand-in for the payment service behind the order page (GoodGmActivity); no payment
 * provider can be reached here. Every payment answers unpaid: nothing is charged and nothing is
 * bought. Only a test may set paid.
 */
package billing;

import android.util.Log;

public class Billing {
    /** The answer to a payment; false (unpaid) unless a test sets it. */
    public static boolean paid = false;

    /** Pays for an order; true only when the payment went through. */
    public static boolean pay(String courseId, String price) {
        Log.i("Billing", "billing stand-in: order for course " + courseId + ", price " + price + ", paid " + paid);
        return paid;
    }
}
