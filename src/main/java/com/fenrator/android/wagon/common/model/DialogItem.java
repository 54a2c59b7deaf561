package com.fenrator.android.wagon.common.model;

import androidx.annotation.Keep;

/**
 * One row of a two-text dialog list: the key of the picked thing, a left and a right text.
 */
@Keep
public class DialogItem {
    private String key;
    private String leftText;
    private String rightText;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

}
