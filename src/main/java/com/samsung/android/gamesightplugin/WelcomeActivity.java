package com.samsung.android.gamesightplugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PrefsStore;

/**
 * The intro. Its button marks the intro completed and, when MainActivity sent the user here,
 * opens MainActivity again with the same switch state.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_welcome_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        new PrefsStore(this).putBoolean("intro_anim_completed", true);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("extra_open_main_activity_on_button_press", false)) {
            Intent main = new Intent(this, MainActivity.class);
            main.putExtra("isEnabled", intent.getBooleanExtra("isEnabled", false));
            startActivity(main);
        }
        finish();
    }
}
