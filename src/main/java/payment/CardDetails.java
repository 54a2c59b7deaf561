/*
 * Holds one payment card's details: the constructor normalises the card number and keeps a short
 * suffix for display, and static accessors read each field from a passed instance. Only the
 * number, last four digits, expiry month and year, and CVC are assigned in this class, and the
 * accessors take the object as an argument, so callers write CardDetails.getCvc(card).
 */
package payment;

public final class CardDetails {
    private String number;
    private String last4digits;
    private Integer expiryMonth;
    private Integer expiryYear;
    private String cvc;
    private String name;
    private String type;
    private String country;
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String addressLine4;
    private String addressPostalCode;
    private String addressCountry;

    public CardDetails(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
        // Stored number keeps digits only; last4digits is taken from the raw input
        this.number = number.replaceAll("[^\\d]", "");
        // The two length tests amount to a length above four, so "4242 4242" yields "4242", while
        // a raw number of four or fewer characters, such as "123", is kept whole.
        this.last4digits = number.length() != 4 && number.length() > 4 ? number.substring(number.length() - 4) : number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc;
    }

    /**
     * Each accessor is static and dereferences its argument, so passing null throws
     * NullPointerException.
     */
    public static String getCvc(CardDetails object) {
        return object.cvc;
    }

    public static String getName(CardDetails object) {
        return object.name;
    }

    public static String getAddressLine1(CardDetails object) {
        return object.addressLine1;
    }

    public static String getAddressLine2(CardDetails object) {
        return object.addressLine2;
    }

    public static String getAddressLine3(CardDetails object) {
        return object.addressLine3;
    }

    public static String getAddressLine4(CardDetails object) {
        return object.addressLine4;
    }
    public static String getAddressCountry(CardDetails object) {
        return object.addressCountry;
    }
    public static String getAddressPostalCode(CardDetails object) {
        return object.addressPostalCode;
    }
    public static String getCountry(CardDetails object) {
        return object.country;
    }

    public static String getLast4digits(CardDetails object) {
        return object.last4digits;
    }

    public static String getNumber(CardDetails object) {
        return object.number;
    }
    public static Integer getExpiryMonth(CardDetails object) {
        return object.expiryMonth;
    }

    public static Integer getExpiryYear(CardDetails object) {
        return object.expiryYear;
    }
}
