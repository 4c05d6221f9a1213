package com.solrivex.mobile.view.passcode;

/**
 * Holds the animation resource ID for tremble_horizontal, referenced by this constant rather than
 * by name.
 */
public abstract class R$anim {
    public static final int tremble_horizontal = 2130772015;
}
