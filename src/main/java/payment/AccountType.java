/*
 * Enum with two constants, account and subaccount, and no other state.
 */
package payment;

public enum AccountType {
    account,
    subaccount,
    ;

    AccountType() {
    }
}
