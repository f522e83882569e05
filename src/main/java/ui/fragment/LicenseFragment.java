package ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.samsung.android.gamesightplugin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows the open-source license text loaded from the asset opensource.txt.
 */
public class LicenseFragment extends BaseFragment {
    public static String logTag = "SettingOpenSourceLicense";
    public View rootView;
    public FrameLayout backButton;
    public int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Decodes the asset as UTF-8 and joins lines with '\n', without a trailing newline. For
     * example, lines "a" and "b" give "a\nb". On IOException it returns whatever was read so far,
     * which may be empty.
     */
    public static String readAssetText(Context context, String assetFileName) {
        StringBuilder sb = new StringBuilder();
        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            boolean needNewLine = false;
            String line;
            while ((line = reader.readLine()) != null) {
                // needNewLine places the separator before every line except the first.
                if (!needNewLine) needNewLine = true;
                else sb.append('\n');
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // loadLicenseText writes into rootView, so it must run after the view is inflated. With a
        // null rootView the exception is caught and logged.
        loadLicenseText();
        bindListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is created, and rootView keeps its previous value.
        if (container == null) {
            return null;
        }
        // Stored so that onConfigurationChanged reloads only on an actual orientation change.
        orientation = getResources().getConfiguration().orientation;
        rootView = inflater.inflate(R.layout.setting_open_source_license, container, false);

        return rootView;
    }

    public void bindListener() {
        Log.d(logTag, "bindListener" );
    }

    public final void loadLicenseText() {
        try {
            String assetName = "opensource.txt";

            // Nothing loads while getContext() returns null.
            if (!TextUtils.isEmpty(assetName) && getContext() != null) {
                String openSourceLicense = readAssetText(getContext(), assetName);
                TextView licenseText = rootView.findViewById(R.id.tv_open_src_lic_content);
                licenseText.setText(openSourceLicense);
            }
        } catch (Exception e){
            Log.e(logTag, e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Check if the orientation has really been changed.
        if (orientation != newConfig.orientation) {
            // Update the latest state.
            orientation = newConfig.orientation;

            loadLicenseText();
            bindListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // These views are looked up on the host activity and used without null checks, so its
        // layout must contain all five ids.
        Toolbar toolbar = getHostActivity().findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        TextView toolbar_title = getHostActivity().findViewById(R.id.tv_toolbar_title);
        toolbar_title.setVisibility(View.VISIBLE);
        toolbar_title.setText(R.string.activity_setting_open_source_licence);

        ImageView setting_button = getHostActivity().findViewById(R.id.icon_popup_menu);
        setting_button.setVisibility(View.GONE);

        TextView licenseText = getHostActivity().findViewById(R.id.tv_open_src_lic_content);
        licenseText.setVisibility(View.VISIBLE);

        backButton = getHostActivity().findViewById(R.id.frame_layout_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host reference is cleared in onDetach, so a click after that does nothing.
                if (getHostActivity() != null) {
                    getHostActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
