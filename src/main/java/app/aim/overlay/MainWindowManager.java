package app.aim.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.samsung.android.gamesightplugin.R;

import app.sight.SightBean;
import sight.storage.SightDbHelper;

/**
 * Singleton that owns the settings window shown over the game: show and auto-offset toggles plus
 * the crosshair's colour, type and size, applied through the service's handler and stored in the
 * game's row.
 */
public class MainWindowManager implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {
    public static MainWindowManager instance;
    public static Context appContext;
    public View mOverlayView;
    public WindowManager mWindowManager = null;
    public WindowManager.LayoutParams mParams = null;
    public Handler mHandler;
    public boolean isShown = false;
    public String packageName;
    // The game's stored row.
    public SightBean sightBean;
    public ImageView showIcon;
    public ImageView autoIcon;
    public RadioGroup colorGroup;
    public RadioGroup typeGroup;
    public SeekBar sizeBar;

    /**
     * The context is stored only on the first call, as in AimViewManager.
     */
    public static synchronized MainWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new MainWindowManager();
            appContext = context;
        }
        return instance;
    }

    public MainWindowManager() {
        // The aim view's window type and flags, less FLAG_NOT_TOUCHABLE so the controls take
        // touches.
        this.mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 263192 & ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        this.mParams.gravity = Gravity.CENTER;
        this.mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public void initOverlay(WindowManager windowManager, Handler handler) {
        this.mHandler = handler;
        if (this.mWindowManager == null) {
            this.mWindowManager = windowManager;
            this.mOverlayView = View.inflate(appContext, R.layout.layout_main_window, null);
            this.showIcon = this.mOverlayView.findViewById(R.id.iv_show);
            this.autoIcon = this.mOverlayView.findViewById(R.id.iv_auto_offset);
            this.colorGroup = this.mOverlayView.findViewById(R.id.rg_color);
            this.typeGroup = this.mOverlayView.findViewById(R.id.rg_type);
            this.sizeBar = this.mOverlayView.findViewById(R.id.sb_size);
            this.showIcon.setOnClickListener(this);
            this.autoIcon.setOnClickListener(this);
            this.mOverlayView.findViewById(R.id.btn_close).setOnClickListener(this);
            this.colorGroup.setOnCheckedChangeListener(this);
            this.typeGroup.setOnCheckedChangeListener(this);
            this.sizeBar.setOnSeekBarChangeListener(this);
        }
    }

    public boolean isOverlayShown() {
        return this.isShown;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Shows the current game's stored sight. A game without a row gets one with the table's
     * defaults (hidden), as initSightStatus stores when its lookup fails.
     */
    public void showOverlay() {
        Log.i("MainWindowManager", "showOverlay");
        if (!this.isShown && this.mWindowManager != null && this.mOverlayView != null) {
            SightDbHelper storage = new SightDbHelper(appContext);
            this.sightBean = storage.findSight(this.packageName);
            if (this.sightBean == null) {
                this.sightBean = new SightBean();
                this.sightBean.setGameName(this.packageName);
                this.sightBean.setShown(1);
                storage.insertSight(this.sightBean);
            }
            this.showIcon.setImageResource(this.sightBean.getShown() == 0 ? R.drawable.gamesight_icon_show_on : R.drawable.gamesight_icon_show_off);
            this.autoIcon.setImageResource(this.sightBean.getOffSetStatus() == 1 ? R.drawable.gamesight_icon_auto_on : R.drawable.gamesight_icon_auto_off);
            this.colorGroup.check(this.colorGroup.findViewWithTag(String.valueOf(this.sightBean.getColor())).getId());
            this.typeGroup.check(this.typeGroup.findViewWithTag(String.valueOf(this.sightBean.getType())).getId());
            this.sizeBar.setProgress(this.sightBean.getSize());
            this.isShown = true;
            this.mWindowManager.addView(this.mOverlayView, this.mParams);
        }
    }

    public void hideOverlay() {
        Log.i("MainWindowManager", "hideOverlay");
        if (this.isShown && this.mWindowManager != null && this.mOverlayView != null) {
            this.isShown = false;
            try {
                if (this.mOverlayView.getParent() != null) {
                    this.mWindowManager.removeView(this.mOverlayView);
                }
            } catch (IllegalArgumentException e) {
                Log.e("MainWindowManager", e.toString());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show:
                IconToggleHelper.getInstance().updateShowIcon(appContext, this.mHandler, this.showIcon, this.packageName, this.sightBean, this.sightBean.getShown() != 0);
                break;
            case R.id.iv_auto_offset:
                IconToggleHelper.getInstance().updateAutoIcon(appContext, this.mHandler, this.autoIcon, this.packageName, this.sightBean, this.sightBean.getOffSetStatus() != 1);
                break;
            default:
                hideOverlay();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int value = Integer.parseInt((String) group.findViewById(checkedId).getTag());
        applyValue(group == this.colorGroup ? 55 : 66, value);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        applyValue(77, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Sends 55, 66 or 77 with the value in arg1 and stores it in the game's row. Showing the
     * stored values calls back with them, which changes nothing.
     */
    public final void applyValue(int what, int value) {
        SightBean sight = this.sightBean;
        int current = what == 55 ? sight.getColor() : what == 66 ? sight.getType() : sight.getSize();
        if (value == current) {
            return;
        }
        Message message = new Message();
        message.what = what;
        message.arg1 = value;
        this.mHandler.sendMessage(message);
        if (what == 55) {
            sight.setColor(value);
        } else if (what == 66) {
            sight.setType(value);
        } else {
            sight.setSize(value);
        }
        new SightDbHelper(appContext).updateSight(sight);
    }
}
