package ui.fragment;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;

/**
 * Holds the context cast to AppCompatActivity from onAttach until onDetach clears it.
 */
public abstract class BaseFragment extends Fragment {
    public AppCompatActivity hostActivity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (AppCompatActivity) context;
    }

    @Override
    public void onDetach() {
        // Cleared so that getHostActivity returns null after this point.
        hostActivity = null;
        super.onDetach();
    }

    public AppCompatActivity getHostActivity() {
        return hostActivity;
    }
}
