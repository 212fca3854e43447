package billing;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here: it knows the products
 * it is created with and answers every purchase unpaid. Only a test's own call to answerPaid
 * makes it answer paid.
 */
public class Store {
    private static boolean paid;
    private final String[] skuIds;

    public Store(String publicKey, String[] skuIds) {
        this.skuIds = skuIds;
    }

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /** True when the product is known and the purchase is paid. */
    public boolean buy(String skuId) {
        boolean bought = paid && Arrays.asList(skuIds).contains(skuId);
        Log.i("Store", "buy " + skuId + (bought ? ": paid" : ": unpaid"));
        return bought;
    }
}
