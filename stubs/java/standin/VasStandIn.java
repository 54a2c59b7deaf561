// Stand-in for the bill provider behind vas-api.example (api.ApiClient): look-ups over its own small data;
// charges (renewals, package changes, bank transfers, electricity) are billing and answer unpaid.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The "action" of the posted request picks the answer; null means a charge, which ServerStandIn answers 402. */
final class VasStandIn {
    static final int BANK_PAGE_SIZE = 10;

    /** Smart cards by provider and card number: holder, bouquet, renewal amount, due date. */
    static final Object[][] CARDS = {
            {"dstv", "7027914329", "Ada Obi", "DStv Compact", 15700, "2027-01-15T00:00:00"},
            {"gotv", "2019448712", "Bayo Musa", "GOtv Max", 7200, "2027-01-20T00:00:00"},
            {"startimes", "0123456789", "Efe Okoro", "Classic", 5500, "2027-01-05T00:00:00"},
    };
    /** Packages by provider: key (the variation code), name, amount. */
    static final String[][] PACKAGES = {
            {"dstv", "dstv-padi", "DStv Padi", "3600"},
            {"dstv", "dstv-yanga", "DStv Yanga", "5100"},
            {"dstv", "dstv-compact", "DStv Compact", "15700"},
            {"gotv", "gotv-jolli", "GOtv Jolli", "4850"},
            {"gotv", "gotv-max", "GOtv Max", "7200"},
            {"startimes", "nova", "Nova", "1900"},
            {"startimes", "classic", "Classic", "5500"},
    };
    /** Banks: code, name. */
    static final String[][] BANKS = {
            {"044", "Access Bank"}, {"023", "Citibank Nigeria"}, {"050", "Ecobank Nigeria"},
            {"070", "Fidelity Bank"}, {"011", "First Bank of Nigeria"}, {"214", "First City Monument Bank"},
            {"058", "Guaranty Trust Bank"}, {"030", "Heritage Bank"}, {"082", "Keystone Bank"},
            {"076", "Polaris Bank"}, {"221", "Stanbic IBTC Bank"}, {"232", "Sterling Bank"},
            {"033", "United Bank For Africa"}, {"032", "Union Bank of Nigeria"}, {"215", "Unity Bank"},
            {"035", "Wema Bank"}, {"057", "Zenith Bank"},
    };
    /** Accounts: bank code, account number, account name. */
    static final String[][] ACCOUNTS = {
            {"044", "0690000031", "ADA OBI"}, {"058", "0123456789", "BAYO MUSA"}, {"057", "2203344556", "EFE OKORO"},
    };
    /** Meters by provider: meter number, customer, address, prepaid. */
    static final Object[][] METERS = {
            {"benin", "45701234567", "Osas Igbinedion", "12 Sapele Road, Benin City", true},
            {"benin", "62011223344", "Ngozi Eze", "4 Airport Road, Benin City", false},
            {"ikeja", "54161234567", "Tunde Bello", "7 Allen Avenue, Ikeja", true},
    };

    private VasStandIn() {
    }

    @SuppressWarnings("unchecked")
    static Object answer(Map<String, Object> request) {
        String action = String.valueOf(request.get("action"));
        String provider = String.valueOf(request.get("provider")).toLowerCase();
        String number = String.valueOf(request.get("cardNo")).trim();
        switch (action) {
            case "tvCardDetails":
                for (Object[] card : CARDS) {
                    if (card[0].equals(provider) && card[1].equals(number)) {
                        return map("cardNumber", card[1], "cardHolderName", card[2], "currentBouquet", card[3],
                                "renewalAmount", card[4], "dueDate", card[5]);
                    }
                }
                return new ServerStandIn.Failure("Invalid smart card number");
            case "cablePackages": {
                List<Object> packages = new ArrayList<>();
                for (String[] p : PACKAGES) {
                    if (p[0].equals(provider)) {
                        packages.add(map("key", p[1], "variationCode", p[1], "name", p[2], "variationAmount", p[3]));
                    }
                }
                return packages;
            }
            case "banks": {
                int from = 0;
                Object next = request.get("next");
                if (next != null && !String.valueOf(next).isEmpty()) {
                    from = Integer.parseInt(String.valueOf(next));
                }
                List<Object> page = new ArrayList<>();
                for (int i = from; i < Math.min(from + BANK_PAGE_SIZE, BANKS.length); i++) {
                    page.add(map("key", BANKS[i][0], "code", BANKS[i][0], "name", BANKS[i][1], "currency", "NGN", "type", "nuban"));
                }
                int after = from + page.size();
                // The last page carries "next": null, which the app reads as the end of the list.
                com.google.gson.JsonObject reply = new com.google.gson.Gson().toJsonTree(map("data", page)).getAsJsonObject();
                reply.add("next", after < BANKS.length ? new com.google.gson.JsonPrimitive(String.valueOf(after)) : com.google.gson.JsonNull.INSTANCE);
                return reply;
            }
            case "accountDetails": {
                Map<String, Object> bank = request.get("bank") instanceof Map ? (Map<String, Object>) request.get("bank") : Map.of();
                for (String[] account : ACCOUNTS) {
                    if (account[0].equals(bank.get("code")) && account[1].equals(number)) {
                        return map("accountNumber", account[1], "accountName", account[2], "bankCode", account[0],
                                "countryCode", "NG", "accountType", "nuban");
                    }
                }
                return new ServerStandIn.Failure("Could not resolve account name");
            }
            case "meterDetails":
                for (Object[] meter : METERS) {
                    if (provider.startsWith((String) meter[0]) && meter[1].equals(number)) {
                        boolean prepaid = (Boolean) meter[4];
                        return map("meterNumber", meter[1], "customerName", meter[2], "address", meter[3],
                                "meterType", prepaid ? "PREPAID" : "POSTPAID", "prepaid", prepaid);
                    }
                }
                return new ServerStandIn.Failure("Invalid meter number");
            case "renewTvPackage":
            case "changTvPackage":
            case "transferToBank":
            case "payForElectricity":
                return null;
            default:
                return new ServerStandIn.Failure("Unknown action " + action);
        }
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
