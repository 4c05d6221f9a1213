/*
 * Holds one integer constant, button_passcode, in an abstract holder class that cannot be
 * instantiated.
 */
package com.solrivex.mobile.view.passcode;

public abstract class R$layout {
    public static final int button_passcode = 2131558453;
}
