package app.aim.overlay;

import static com.samsung.android.gamesightplugin.PluginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import com.samsung.android.gamesightplugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sight.SightBean;
import obrevia.host.HostSession;

/** Job 9: the settings window over the game. */
@RunWith(RobolectricTestRunner.class)
public class MainWindowManagerTest {

    @Test
    public void opensWithTheStoredSightAndAppliesChanges() throws Exception {
        HostSession host = host(true);
        store(0, 3, 1004, 60, 0);
        host.start(GAME);
        host.event(17, floatingClick("setting"));
        MainWindowManager window = MainWindowManager.instance;
        assertTrue(window.isOverlayShown());
        assertEquals(R.id.rb_color_3, window.colorGroup.getCheckedRadioButtonId());
        assertEquals(R.id.rb_type_4, window.typeGroup.getCheckedRadioButtonId());
        assertEquals(60, window.sizeBar.getProgress());
        window.mOverlayView.findViewById(R.id.rb_color_4).performClick();
        window.mOverlayView.findViewById(R.id.rb_type_2).performClick();
        window.sizeBar.setProgress(90);
        HostSession.idle();
        AimViewManager aim = AimViewManager.instance;
        assertEquals(4, aim.mColor);
        assertEquals(1002, aim.mType);
        assertEquals(90, aim.mSize);
        SightBean row = stored("comexamplegame");
        assertEquals(4, row.getColor());
        assertEquals(1002, row.getType());
        assertEquals(90, row.getSize());
        window.autoIcon.performClick();
        window.showIcon.performClick();
        HostSession.idle();
        assertFalse(aim.isShowing());
        assertFalse(host.service().sightShowing);
        assertEquals(1, stored("comexamplegame").getShown());
        assertEquals(1, stored("comexamplegame").getOffSetStatus());
        window.showIcon.performClick();
        HostSession.idle();
        assertTrue(aim.isShowing());
        assertEquals(aim.getStatusBarHeight(host.app), AimViewManagerTest.offset(aim));
    }

    @Test
    public void withoutARowItOpensHiddenAndShowShowsTheStoredSight() throws Exception {
        HostSession host = host(true);
        host.start(GAME);
        host.event(17, floatingClick("setting"));
        MainWindowManager window = MainWindowManager.instance;
        assertEquals(R.drawable.gamesight_icon_show_off, shadowOf(window.showIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.id.rb_color_2, window.colorGroup.getCheckedRadioButtonId());
        assertEquals(1, stored("comexamplegame").getShown());
        window.sizeBar.setProgress(0);
        window.showIcon.performClick();
        HostSession.idle();
        AimViewManager aim = AimViewManager.instance;
        assertTrue(aim.isShowing());
        assertEquals(0, aim.mSize);
        assertTrue(host.service().sightShowing);
        assertEquals(0, stored("comexamplegame").getShown());
        host.event(17, floatingClick("onoff"));
        assertFalse(aim.isShowing());
        assertFalse(host.service().sightShowing);
        assertEquals(1, stored("comexamplegame").getShown());
    }

    @Test
    public void showingAGameWithoutARowShowsTheSight() throws Exception {
        HostSession host = host(true);
        host.start(GAME);
        ImageView icon = new ImageView(host.app);
        IconToggleHelper.getInstance().updateShowIcon(host.app, host.service().handler, icon, "comexamplegame", null, true);
        HostSession.idle();
        assertTrue(AimViewManager.instance.isShowing());
        assertEquals(R.drawable.gamesight_icon_show_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(0, stored("comexamplegame").getShown());
    }

    @Test
    public void aSecondOpenAddsNoWindowAndCloseHidesIt() throws Exception {
        HostSession host = host(true);
        host.start(GAME);
        host.event(17, floatingClick("setting"));
        int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
        host.event(17, floatingClick("setting"));
        assertEquals(windows, WindowManagerGlobal.getInstance().getViewRootNames().length);
        MainWindowManager.instance.mOverlayView.findViewById(R.id.btn_close).performClick();
        HostSession.idle();
        assertFalse(MainWindowManager.instance.isOverlayShown());
        assertEquals(windows - 1, WindowManagerGlobal.getInstance().getViewRootNames().length);
        host.pause();
        assertFalse(MainWindowManager.instance.isOverlayShown());
    }
}
