package ui.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Holds the context cast to b.b.k.c_2 from U until f0 clears it.
 */
public abstract class BaseFragment extends Fragment {
    public b.b.k.c_2 hostActivity = null;

    @Override
    public void U(Context context) {
        super.U(context);
        hostActivity = (b.b.k.c_2) context;
    }

    @Override
    public void f0() {
        // Cleared so that getHostActivity returns null after this point.
        hostActivity = null;
        super.f0();
    }

    public b.b.k.c_2 getHostActivity() {
        return hostActivity;
    }
}
