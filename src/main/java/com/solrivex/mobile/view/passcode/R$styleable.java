package com.solrivex.mobile.view.passcode;

public abstract class R$styleable {
    /**
     * Indices run 0 to 6 with the attribute names in alphabetical order, matching the seven array
     * entries.
     */
    public static final int PasscodeIndicator_indicator_animation = 0;
    public static final int PasscodeIndicator_indicator_background = 1;
    public static final int PasscodeIndicator_indicator_background_active = 2;
    public static final int PasscodeIndicator_indicator_length = 3;
    public static final int PasscodeIndicator_indicator_level = 4;
    public static final int PasscodeIndicator_indicator_margin = 5;
    public static final int PasscodeIndicator_indicator_size = 6;
    /**
     * Each PasscodeIndicator_* constant is an index into this array, so the array order and those
     * indices must change together or attributes are read from the wrong slot.
     */
    // aapt 10 always numbers attr as type 1 (0x7f04xxxx -> 0x7f01xxxx).
    public static final int[] PasscodeIndicator = new int[]{2130772609, 2130772610, 2130772611, 2130772612, 2130772613, 2130772614, 2130772615};
}
