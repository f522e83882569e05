/*
 * A dialog that fills the screen width, wraps its height, and sits at the bottom of the screen,
 * raised by a margin read from resources when it is constructed. onStart applies this layout after
 * super.onStart each time the dialog starts.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.gamesightplugin.R;

import kotlin.jvm.internal.Intrinsics;

public final class BottomDialog extends Dialog {

    public final int bottomMargin;

    public BottomDialog(Context context) {
        super(context, R.style.AppDialogTheme);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The pixel offset is read once into a final field.
        bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dialog_margin_bottom);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        Window window2 = getWindow();
        WindowManager.LayoutParams windowManagerLayoutParams = window2 != null ? window2.getAttributes() : null;
        if (windowManagerLayoutParams != null) {
            // With bottom gravity, y counts up from the bottom edge, so the margin lifts the
            // dialog by that many pixels.
            windowManagerLayoutParams.y = this.bottomMargin;
        }
        if (windowManagerLayoutParams != null) {
            windowManagerLayoutParams.gravity = Gravity.BOTTOM;
        }
        if (window2 != null) {
            // Changes to the attributes take effect only once they are set back on the window.
            window2.setAttributes(windowManagerLayoutParams);
        }
    }
}
