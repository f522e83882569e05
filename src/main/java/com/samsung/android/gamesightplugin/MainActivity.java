/*
 * Settings activity for the plugin. Its switch reports the enabled state to ObreVia through
 * labClient, and a toolbar popup menu opens the intro, the open source licences or the store page.
 * onCreate reads whether the intro animation was completed; if not, it opens WelcomeActivity,
 * passes on the switch state and finishes. The licence fragment replaces the scroll view inside
 * main_content, and back presses swap the two views back and pop the fragment.
 */
package com.samsung.android.gamesightplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import obrevia.sdk.ObreViaHelper;
import ui.fragment.LicenseFragment;
import app.util.PackageUtilsKt;
import app.util.PermissionDialogs;
import app.util.PrefsStore;

/**
 * Settings screen: a switch that toggles the plugin in ObreVia, plus a popup menu for the intro
 * video, licences and store page.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public ObreViaHelper labClient;       // required to talk with ObreVia

    public Switch sightSwitch;
    /**
     * Mirrors the switch; it starts from the isEnabled intent extra and is forwarded to
     * WelcomeActivity.
     */
    public boolean sightEnabled = false;
    public PrefsStore preferences = null;
    public PopupWindow popupWindow = null;
    public View popupView = null;
    /**
     * Set to this activity in onCreate; onBackPressed reads its fragment manager.
     */
    public FragmentActivity activity = null;
    public FrameLayout mainContent = null;
    public ScrollView scrollView = null;
    public String packageName = null;
    /**
     * Whether the intro animation was completed, read from preferences in onCreate before
     * initViews uses it.
     */
    public boolean videoShown = false;
    public FrameLayout backButtonLayout;
    public ImageView popupMenuIcon;

    /**
     * Needs the sightSwitch that initViews creates. If the extra differs from the switch's current
     * state, setChecked fires onCheckedChanged, so labClient is assigned first; the change is then
     * sent on to ObreVia.
     */
    public final void initSwitchState() {
        labClient = ObreViaHelper.getInstance(getApplicationContext());

        Intent intent = getIntent();
        sightEnabled = intent.getBooleanExtra("isEnabled", false);
        sightSwitch.setChecked(sightEnabled);
    }

    /**
     * onBackPressed calls this again, which builds a new PopupWindow and registers the listeners
     * again each time.
     */
    public final void initPopupMenu() {
        String title = PackageUtilsKt.getAppName(getApplicationContext(), packageName);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_title);

        setSupportActionBar(toolbar);

        tvToolbarTitle.setText(title);
        popupView = LayoutInflater.from(this).inflate(R.layout.container_popup_menu, null);
        backButtonLayout = findViewById(R.id.frame_layout_back_button);
        backButtonLayout.setOnClickListener(this);
        popupView.findViewById(R.id.ln_list_item2).setOnClickListener(this);

        // Sized to its content; the true argument makes the popup focusable.
        popupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        popupView.findViewById(R.id.btn_intro_video).setOnClickListener(this);
        popupView.findViewById(R.id.btn_open_source_licence).setOnClickListener(this);
        popupView.findViewById(R.id.btn_give_feedback).setOnClickListener(this);
        popupMenuIcon = findViewById(R.id.icon_popup_menu);
        popupMenuIcon.setVisibility(View.VISIBLE);
        popupMenuIcon.setOnClickListener(this);
    }

    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sightSwitch = findViewById(R.id.sw_switch);
        sightSwitch.setOnCheckedChangeListener(this);
        mainContent = findViewById(R.id.main_content);
        scrollView = findViewById(R.id.scrollView1);
        // Asks for overlay permission only after the intro has been seen; otherwise onCreate sends
        // the user to WelcomeActivity first.
        if (!Settings.canDrawOverlays(this)) {
            if (videoShown){
                requestOverlayPermission(this);
            }
        }

    }

    /**
     * Only FRAGMENT_OPEN_SOURCE adds a fragment.
     */
    public void showFragment(String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tag.equals("FRAGMENT_OPEN_SOURCE")) {
            Fragment fragment = new LicenseFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTools", true);
            fragment.setArguments(bundle);
            transaction.replace(R.id.main_content, fragment, tag);
        }
        // The back-stack entry lets onBackPressed pop the licences and restore the scroll view.
        transaction.addToBackStack(tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    public void requestOverlayPermission(Context context) {
        // 5463 is the request code that onActivityResult matches.
        PermissionDialogs.companion.showOverlayPermissionDialog(this, getPackageName(), 5463);
    }

    /**
     * With askPrompt, the welcome screen is told to reopen this activity and receives the switch
     * state, and this instance finishes. Without it, the welcome screen simply opens on top.
     */
    public final void openWelcomeActivity(boolean askPrompt) {
        if (askPrompt) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_open_main_activity_on_button_press", true);
            intent.putExtra("isEnabled", sightEnabled);
            startActivity(intent);
            finish();
            return;
        }
        startActivity(new Intent(this, WelcomeActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MainActivity", "onActivityResult");
        if (requestCode == 5463) {
            Log.d("MainActivity", "onActivityResult" + Settings.canDrawOverlays(this));
            // Overlay permission is still missing after the dialog, so the activity closes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // No fragment on the stack: restore the views and let the platform handle back, which
        // finishes the activity.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            scrollView.setVisibility(View.VISIBLE);
            mainContent.setVisibility(View.GONE);
            super.onBackPressed();

        } else {
            scrollView.setVisibility(View.VISIBLE);
            mainContent.setVisibility(View.GONE);
            initPopupMenu();
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.sw_switch){
            // ObreVia errors are only logged. sightEnabled follows the switch even when the change
            // failed.
            try{
                labClient.changePluginEnabledState(isChecked, 0);
            } catch (Exception ex){
                Log.e("MainActivity", ex.toString());
            }
            this.sightEnabled = isChecked;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_give_feedback:
                PackageUtilsKt.openStoreDetail(getApplicationContext(), packageName);
                popupWindow.dismiss();
                break;
            case R.id.btn_intro_video:
                openWelcomeActivity(false);
                popupWindow.dismiss();
                break;
            case R.id.btn_open_source_licence:
                // Hides the settings list and shows the fragment container before the licence
                // fragment is added.
                scrollView.setVisibility(View.GONE);
                mainContent.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                showFragment("FRAGMENT_OPEN_SOURCE");
                break;
            case R.id.icon_popup_menu:
                // Drops the menu below the icon, aligned to its start edge.
                popupWindow.showAsDropDown(popupMenuIcon, 0, 0, Gravity.START);
                break;
            case R.id.frame_layout_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MainActivity", "onCreate");
        setContentView(R.layout.layout_main);
        activity = this;
        packageName = this.getPackageName();

        preferences = new PrefsStore(this);
        // Read before initViews, which uses it to decide on the permission prompt.
        videoShown = preferences.getBoolean("intro_anim_completed", false);
        Log.i("MainActivity", "onCreate, videoIsShowed= " + videoShown);

        // Order matters: initViews creates the switch and its listener, initSwitchState then sets
        // its state, and initPopupMenu wires the toolbar.
        initViews();
        initSwitchState();
        initPopupMenu();

        if (!videoShown) {
            openWelcomeActivity(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
