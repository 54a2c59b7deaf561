/*
 * Appends each string it receives, followed by the system line separator, to a shared
 * StringBuilder, so a forEach over lines builds multi-line text. Both branches append the same
 * way.
 */
package com.fenrator.android.wagon.admin;

import java.util.function.Consumer;

public final class LineAppendConsumer implements Consumer {

    public final int type;
    public final StringBuilder builder;

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                // Every element must be a String, or this cast throws ClassCastException.
                String line = (String) obj;
                AbandonedOrders abandonedOrders = AbandonedOrders.current;
                StringBuilder sb = this.builder;
                sb.append(line).append(System.getProperty("line.separator"));
                return;
            default:
                String line2 = (String) obj;
                NewAdminOrders adminOrders = NewAdminOrders.instance;
                StringBuilder sb2 = this.builder;
                sb2.append(line2).append(System.getProperty("line.separator"));
                return;
        }
    }

    public LineAppendConsumer(int type, StringBuilder builder) {
        this.type = type;
        this.builder = builder;
    }
}
