/*
 * Predicate that accepts a Chat whose key equals the stored key, ignoring case; both branches of
 * the type switch run the same test.
 */
package com.fenrator.android.wagon.chat;

import com.fenrator.android.wagon.models.Chat;

import java.util.function.Predicate;

public final class ChatKeyPredicate implements Predicate {

    public final String key;

    public final int type;

    public ChatKeyPredicate(String key, int type)
    {
        this.type = type;
        this.key = key;
    }


    @Override
    public boolean test(Object   obj)
    {
        switch (type) {
            case 0:
                return ((Chat) obj).getKey().equalsIgnoreCase(key);
            default:
                return ((Chat) obj).getKey().equalsIgnoreCase(key);
        }
    }

}
