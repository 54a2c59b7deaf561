/*
 * Registry value wrapping a TaggedValue; ItemAdapter reads its code as the layout id and its value
 * as the holder class.
 */
package com.fenrator.android.widget;

import app.camera.TaggedValue;

public final class ViewTypeEntry {

    public final TaggedValue info;

    public ViewTypeEntry(TaggedValue info) {
        this.info = info;
    }
}
