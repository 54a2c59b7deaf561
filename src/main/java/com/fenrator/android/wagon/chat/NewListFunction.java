/*
 * Function that returns a new empty ArrayList whatever its input, and every type branch does the
 * same. It is passed to computeIfAbsent so each missing key gets its own list.
 */
package com.fenrator.android.wagon.chat;

import java.util.ArrayList;
import java.util.function.Function;

public final class NewListFunction implements Function {

    public final int type;

    public NewListFunction(int type)
    {
        this.type = type;
    }


    @Override
    public Object apply(Object    obj)
    {
                switch (type) {
                    case 0:
                        return new ArrayList<>();
                    case 1:
                        return new ArrayList<>();
                    case 2:
                        return new ArrayList<>();
                    case 3:
                        return new ArrayList<>();
                    default:
                        return new ArrayList<>();
                }
    }

}
