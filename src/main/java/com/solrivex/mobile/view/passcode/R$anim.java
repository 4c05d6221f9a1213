package com.solrivex.mobile.view.passcode;

/**
 * Holds the animation resource ID for tremble_horizontal, referenced by this constant rather than
 * by name.
 */
public abstract class R$anim {
    // aapt 10 numbers attr as type 1, so anim is type 2 here (0x7f01002f -> 0x7f02002f).
    public static final int tremble_horizontal = 2130837551;
}
