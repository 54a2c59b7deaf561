// Stand-in for Paystack's API at api.paystack.co, as the served Paystack SDK (co.paystack.android 3.3.2) calls it
// for PaystackSdk.chargeCard: billing, so every card charge is declined.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The SDK first opens a transaction (GET checkout/request_inline, answered in Paystack's wrapper: status, message,
 * data), then charges the card on it (POST checkout/card/charge, answered bare). A charge answer whose status is
 * neither "1" nor "success", with no further authentication, reaches the app as the SDK's error with its message.
 */
final class PaystackStandIn {
    /** Opened transactions: id to reference. */
    private static final Map<String, String> transactions = new ConcurrentHashMap<>();
    private static final AtomicLong lastId = new AtomicLong(5_000_000L);

    private PaystackStandIn() {
    }

    /** The answer to a request on path with its query and form fields; null for a path Paystack does not serve. */
    static Map<String, Object> answer(String path, Map<String, String> query, Map<String, String> form) {
        if (path.equals("/checkout/request_inline")) {
            String email = query.get("email");
            String amount = query.get("amount");
            if (email == null || email.isEmpty() || amount == null || !amount.matches("[1-9]\\d*")) {
                return VasStandIn.map("status", false, "message", "Invalid email or amount");
            }
            String id = String.valueOf(lastId.incrementAndGet());
            String reference = query.get("reference");
            transactions.put(id, reference == null || reference.isEmpty() ? "T" + id : reference);
            return VasStandIn.map("status", true, "message", "Transaction initialized",
                    "data", VasStandIn.map("id", id, "reference", transactions.get(id)));
        }
        if (path.equals("/checkout/card/charge")) {
            String id = form.get("trans");
            String reference = id == null ? null : transactions.remove(id);
            if (reference == null) {
                return VasStandIn.map("status", "0", "message", "Transaction not found");
            }
            return VasStandIn.map("status", "0", "message", "Declined", "trans", id, "reference", reference, "auth", "none");
        }
        return null;
    }
}
