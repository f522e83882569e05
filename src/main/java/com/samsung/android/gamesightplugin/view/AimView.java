package com.samsung.android.gamesightplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The crosshair image inside layout_aim_view; AimViewManager sets its drawable and size.
 */
public class AimView extends ImageView {

    public AimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
