/*
 * Fills the keypad with twelve keys in reading order, so a three-column PasscodeView shows 1 to 9
 * on three rows and the camera key, 0 and delete on the fourth. The camera key is hidden unless
 * setEnableShowCamera(true) is called before the view's setAdapter, which reads isEnabled only
 * while building the keys.
 */
package solmenia.app.photovault.adapters;

import android.content.Context;

import com.solrivex.mobile.view.passcode.PasscodeAdapter;
import com.solrivex.mobile.view.passcode.models.PasscodeItem;

/**
 * Phone-style keypad: 1 to 9, the camera key (position 9), 0 and delete.
 */
public class IOSPasscodeAdapter extends PasscodeAdapter {
    /**
     * Index 9 is the tenth item, added right after the digits 1 to 9 at indices 0 to 8.
     */
    public static final int CAMERA_POSITION = 9;
    public boolean enableShowCamera = false;

    public IOSPasscodeAdapter(Context context) {
        super(context);
        for (int i = 1; i <= 9; i++) {
            items.add(new PasscodeItem(PasscodeItem.TYPE_DIGIT, String.valueOf(i)));
        }
        items.add(new PasscodeItem(PasscodeItem.TYPE_CAMERA, "\uD83D\uDCF7"));
        items.add(new PasscodeItem(PasscodeItem.TYPE_DIGIT, "0"));
        items.add(new PasscodeItem(PasscodeItem.TYPE_DELETE, "\u232B"));
    }

    public void setEnableShowCamera(boolean enableShowCamera) {
        this.enableShowCamera = enableShowCamera;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position other than the camera key is always enabled.
        return position != CAMERA_POSITION || enableShowCamera;
    }
}
