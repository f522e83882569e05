/*
 * Manages one floating crosshair overlay window. A single shared instance holds the inflated
 * overlay view, the window manager and the current colour, type and size settings. initialize must
 * run once before the setters, because each setter calls changeStatus, which swaps the crosshair
 * drawable and resizes it through the inflated AimView. showOverlay adds the view with the params
 * built in the constructor, hideOverlay removes it, and the two update methods relayout it while
 * it shows. isShowing gates all four, so each add is matched by at most one removal.
 */
package app.aim.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.samsung.android.gamesightplugin.R;
import com.samsung.android.gamesightplugin.view.AimView;

import app.util.DisplayUtils;

public class AimViewManager extends AimViewBase {
    /**
     * Shared instance, created by the first getInstance call and never reset in this class.
     */
    public static AimViewManager instance;
    /**
     * Context from the first getInstance call; every inflation, drawable and dimension lookup here
     * uses it, and later calls never replace it.
     */
    public static Context appContext;
    public AimView aimView;
    public View mOverlayView;
    public WindowManager mWindowManager = null;
    public WindowManager.LayoutParams mParams = null;
    /**
     * Set by showOverlay before addView and cleared by hideOverlay; the update methods act only
     * while it is true.
     */
    public boolean isShowing = false;
    /**
     * Defaults 2 and 1001 select the white drawable of the first icon in changeStatus, and the
     * default size of 50 gives 27 dp.
     */
    public int mColor = 2;
    public int mType = 1001;
    public int mSize = 50;

    /**
     * Only the first call creates the instance and stores its context; later calls return the same
     * object and ignore their argument. Synchronized so two concurrent first calls can't create
     * two instances.
     */
    public static synchronized AimViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new AimViewManager();
            appContext = context;
        }
        return instance;
    }

    /**
     * Takes effect once: after the window manager is stored, later calls do nothing, so the
     * overlay view and AimView are inflated a single time.
     */
    public void initialize(WindowManager windowManager, Handler handler) {
        if (this.mWindowManager == null) {
            this.mWindowManager = windowManager;
            // Inflated with a null parent; the window manager becomes its parent only when
            // showOverlay adds it.
            this.mOverlayView = View.inflate(appContext, R.layout.layout_aim_view, null);
            this.aimView = this.mOverlayView.findViewById(R.id.iv_aim);
        }
    }

    public boolean isShowing() {
        return this.isShowing;
    }

    /**
     * Each setter stores its value and reapplies all three settings together, so it needs
     * initialize to have run first or aimView is still null.
     */
    public void setColor(int color) {
        this.mColor = color;
        changeStatus();
    }

    public void setType(int type) {
        this.mType = type;
        changeStatus();
    }

    public void setSize(int size) {
        this.mSize = size;
        changeStatus();
    }

    public final void changeStatus() {
        Log.i("AimViewManager", "changeStatus, mColor: " + this.mColor + ", mType: " + this.mType + ", mSize: " + this.mSize);
        // Types 1001 to 1005 select icons 1 to 5, and colours 1 to 5 select blue, white, yellow,
        // red and green. A pair outside this table keeps the current drawable, while the size
        // below is still applied.
        if (this.mColor == 2 && this.mType == 1001) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_1_on_white));
        } else if (this.mColor == 1 && this.mType == 1001) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_1_on_blue));
        } else if (this.mColor == 3 && this.mType == 1001) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_1_on_yellow));
        } else if (this.mColor == 4 && this.mType == 1001) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_1_on_red));
        } else if (this.mColor == 5 && this.mType == 1001) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_1_on_green));
        } else if (this.mColor == 2 && this.mType == 1002) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_2_on_white));
        } else if (this.mColor == 1 && this.mType == 1002) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_2_on_blue));
        } else if (this.mColor == 3 && this.mType == 1002) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_2_on_yellow));
        } else if (this.mColor == 4 && this.mType == 1002) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_2_on_red));
        } else if (this.mColor == 5 && this.mType == 1002) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_2_on_green));
        } else if (this.mColor == 2 && this.mType == 1003) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_3_on_white));
        } else if (this.mColor == 1 && this.mType == 1003) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_3_on_blue));
        } else if (this.mColor == 3 && this.mType == 1003) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_3_on_yellow));
        } else if (this.mColor == 4 && this.mType == 1003) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_3_on_red));
        } else if (this.mColor == 5 && this.mType == 1003) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_3_on_green));
        } else if (this.mColor == 2 && this.mType == 1004) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_4_on_white));
        } else if (this.mColor == 1 && this.mType == 1004) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_4_on_blue));
        } else if (this.mColor == 3 && this.mType == 1004) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_4_on_yellow));
        } else if (this.mColor == 4 && this.mType == 1004) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_4_on_red));
        } else if (this.mColor == 5 && this.mType == 1004) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_4_on_green));
        } else if (this.mColor == 2 && this.mType == 1005) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_5_on_white));
        } else if (this.mColor == 1 && this.mType == 1005) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_5_on_blue));
        } else if (this.mColor == 3 && this.mType == 1005) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_5_on_yellow));
        } else if (this.mColor == 4 && this.mType == 1005) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_5_on_red));
        } else if (this.mColor == 5 && this.mType == 1005) {
            this.aimView.setImageDrawable(appContext.getDrawable(R.drawable.gamesight_icon_5_on_green));
        }
        // The cast holds only while iv_aim's parent in the layout is a LinearLayout. Width and
        // height both take getAimSizePx, so the icon stays square.
        LinearLayout.LayoutParams iconParam = (LinearLayout.LayoutParams) this.aimView.getLayoutParams();
        iconParam.width = getAimSizePx();
        iconParam.height = getAimSizePx();
        this.aimView.setLayoutParams(iconParam);
    }

    public void showOverlay() {
        Log.i("AimViewManager", "showOvewLay");
        // Does nothing if already showing or not yet initialized. The constructor's params carry
        // no x offset until updateLayoutWithNewParams applies one.
        if (!this.isShowing && this.mWindowManager != null && this.mOverlayView != null) {
            Log.i("AimViewManager", "showOvewLay-1");
            this.isShowing = true;
            Log.i("AimViewManager", "showOvewLay,mWindowManager: " + this.mWindowManager);
            this.mWindowManager.addView(this.mOverlayView, this.mParams);
        }
    }

    public void hideOverlay() {
        Log.i("AimViewManager", "hideOverLay");
        // Acts only while showing; an IllegalArgumentException from removeView is logged and
        // dropped so the caller carries on.
        if (this.isShowing && this.mWindowManager != null && this.mOverlayView != null) {
            this.isShowing = false;
            Log.i("AimViewManager", "hideOverLay,mWindowManager: " + this.mWindowManager);
            try {
                // addView sets the window's root as the view's parent at once, before the first
                // layout attaches it. A view without one was never added, so removal is skipped.
                // isShowing is cleared either way.
                if (this.mOverlayView.getParent() != null) {
                    this.mWindowManager.removeView(this.mOverlayView);
                }
            } catch (IllegalArgumentException e) {
                Log.e("AimViewManager", e.toString());
            }
        }
    }

    public void updateLayout() {
        // Reapplies the stored mParams object, so changes made to it take effect here; while
        // hidden, such changes are used by the next showOverlay instead.
        if (this.isShowing && this.mWindowManager != null && this.mOverlayView != null) {
            this.mWindowManager.updateViewLayout(this.mOverlayView, this.mParams);
        }
    }

    /**
     * The rebuilt params are not stored in mParams, so a later updateLayout or showOverlay goes
     * back to the constructor's params without the x offset.
     */
    public void updateLayoutWithNewParams() {
        if (this.isShowing && this.mWindowManager != null && this.mOverlayView != null) {
            this.mWindowManager.updateViewLayout(this.mOverlayView, createLayoutParams());
        }
    }

    public AimViewManager() {
        // Keep in step with createLayoutParams, except for the x offset that only the rebuilt
        // params carry.
        this.mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 263192, PixelFormat.TRANSLUCENT);
        this.mParams.gravity = Gravity.CENTER;
        this.mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    // Maps the size setting to a dp value clamped to [12, 42], then converts to pixels.
    public final int getAimSizePx() {
        // Truncating cast: size 50 gives 27 dp, 55 gives 28 (from 28.5), 0 gives 12 and 100 gives
        // 42; 110 gives 45, cut to 42, and -10 gives 9, raised to 12.
        int sizeValue = (int) ((this.mSize * 0.3d) + 12.0d);
        if (sizeValue > 42) {
            sizeValue = 42;
        } else if (sizeValue < 12) {
            sizeValue = 12;
        }
        return DisplayUtils.dpToPx(appContext, sizeValue);
    }

    public final WindowManager.LayoutParams createLayoutParams() {
        // With CENTER gravity, the x set below offsets the window horizontally from the centre.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 263192, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = getStatusBarHeight(appContext);
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        return layoutParams;
    }

    public final int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means no match
        // and leaves result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        Log.i("AimViewManager", "getStatusBarHeightCompat,resId: " + resourceId);
        int result = 0;
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        Log.i("AimViewManager", "getStatusBarHeightCompat,result: " + result);
        // Integer division of the height plus 8: 63 px gives 35, and a missing resource gives 4.
        return (result + 8) / 2;
    }
}
