/*
 * Keeps a static paid flag and owned set under the class lock; owned() returns a copy.
 */
package playstore;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play's billing service, which can't run here. It answers every purchase
 * unpaid (user cancelled, -1005) and lists no purchase. Only a test's own call to setPaid(true)
 * makes it paid: then a purchase succeeds (0) and its product is owned, and buying an owned
 * product answers 7.
 */
public final class PlayStore {

    private static boolean paid;
    private static final Set<String> owned = new HashSet<>();

    private PlayStore() {
    }

    /** For tests only; setPaid(false) also forgets what was bought. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
        if (!value) {
            owned.clear();
        }
    }

    public static synchronized int buy(String sku) {
        if (owned.contains(sku)) {
            return 7;
        }
        if (!paid) {
            return -1005;
        }
        owned.add(sku);
        return 0;
    }

    public static synchronized Set<String> owned() {
        return new HashSet<>(owned);
    }
}
