package com.samsung.android.gamesightplugin.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.util.PermissionDialogs;

/**
 * Shows only the overlay-permission dialog; the service starts it when a floating button is
 * tapped without the permission.
 */
public class DiaogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionDialogs.companion.showOverlayPermissionDialog(this, getPackageName(), 5463);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the system overlay settings.
        if (requestCode == 5463) {
            finish();
        }
    }
}
