package com.android.vending.billing;

/**
 * Stand-in for the app store's billing service, which cannot be reached here. It answers every
 * purchase unpaid; only a test's own call to answerPaid may make it answer paid.
 */
public class BillingService {
    private static boolean paid = false;

    /** For tests only: makes the store answer the next purchases as paid, or unpaid again. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /** Asks the store to buy the product; true when the store answers that it was paid. */
    public static boolean purchase(String product) {
        return paid;
    }
}
