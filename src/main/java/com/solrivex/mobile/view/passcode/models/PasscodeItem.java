package com.solrivex.mobile.view.passcode.models;

/**
 * One key of the passcode keypad: its type and the value shown on it and passed to the click
 * listener.
 */
public class PasscodeItem {
    /**
     * The type only decides the look in PasscodeAdapter.getView: every type except TYPE_DIGIT
     * loses the round background.
     */
    public static final int TYPE_DIGIT = 0;
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_CAMERA = 2;

    public final int type;
    public final String value;

    public PasscodeItem(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
