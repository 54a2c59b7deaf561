/*
 * Wraps one token string with value semantics: equals compares the strings through EqualityUtils
 * and hashCode hashes the same single field, so equal tokens share a hash code; toString labels
 * the value as token.
 */
package app.firebase;

import java.util.Arrays;

import common.EqualityUtils;
import helpers.ToStringHelper;

/**
 * Value wrapper around a token string.
 */
public final class Token {

    public final String token;

    public Token(String token) {
        this.token = token;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Token)) {
            return false;
        }
        Token other = (Token) o;
        return EqualityUtils.equal(this.token, other.token);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.token});
    }

    @Override
    public final String toString() {
        ToStringHelper helper = new ToStringHelper(this);
        helper.add(token, "token");
        return helper.toString();
    }
}
