package app.aim.overlay;

import static com.samsung.android.gamesightplugin.PluginTestSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.DisplayUtils;
import obrevia.host.HostSession;

/** Job 8: the crosshair overlay. */
@RunWith(RobolectricTestRunner.class)
public class AimViewManagerTest {
    public final Application app = RuntimeEnvironment.getApplication();
    public static final String[] COLOURS = {"blue", "white", "yellow", "red", "green"};

    @Test
    public void theStoredSightShowsWithItsIconSizeAndOffset() throws Exception {
        HostSession host = host(true);
        store(0, 3, 1004, 100, 1);
        host.start(GAME);
        AimViewManager aim = AimViewManager.instance;
        assertSame(icon("gamesight_icon_4_on_yellow"), aim.aimView.getDrawable().getConstantState());
        assertEquals(DisplayUtils.dpToPx(app, 42), aim.aimView.getLayoutParams().width);
        assertEquals(aim.getStatusBarHeight(app), offset(aim));
    }

    @Test
    public void everyColourAndTypeHasItsIconAndOthersKeepTheCurrentOne() {
        reset();
        AimViewManager aim = shownAim();
        assertNotSame(icon("gamesight_icon_1_on_white"), icon("gamesight_icon_1_on_blue"));
        for (int colour = 1; colour <= 5; colour++) {
            for (int type = 1001; type <= 1005; type++) {
                aim.setColor(colour);
                aim.setType(type);
                assertSame(colour + "/" + type, icon("gamesight_icon_" + (type - 1000) + "_on_" + COLOURS[colour - 1]), aim.aimView.getDrawable().getConstantState());
            }
        }
        aim.setColor(9);
        aim.setType(1001);
        assertSame(icon("gamesight_icon_5_on_green"), aim.aimView.getDrawable().getConstantState());
    }

    @Test
    public void sizeIsClampedBetween12And42Dp() {
        reset();
        AimViewManager aim = shownAim();
        int[][] sizeToDp = {{-5, 12}, {0, 12}, {50, 27}, {51, 27}, {100, 42}, {200, 42}};
        for (int[] pair : sizeToDp) {
            aim.setSize(pair[0]);
            assertEquals("size " + pair[0], DisplayUtils.dpToPx(app, pair[1]), aim.aimView.getLayoutParams().height);
        }
    }

    @Test
    public void defaultAndOffsetLayouts() {
        reset();
        AimViewManager aim = shownAim();
        aim.updateLayoutWithNewParams();
        assertEquals(aim.getStatusBarHeight(app), offset(aim));
        aim.updateLayout();
        assertEquals(0, offset(aim));
        aim.hideOverlay();
        aim.updateLayoutWithNewParams();
        assertEquals(0, offset(aim));
    }

    @Test
    public void hidingBeforeTheFirstFrameLetsItShowAgain() {
        reset();
        AimViewManager aim = shownAim();
        aim.hideOverlay();
        aim.showOverlay();
        assertTrue(aim.isShowing());
    }

    public AimViewManager shownAim() {
        AimViewManager aim = AimViewManager.getInstance(app);
        aim.initialize(app.getSystemService(WindowManager.class), null);
        aim.showOverlay();
        return aim;
    }

    public Object icon(String name) {
        return app.getDrawable(app.getResources().getIdentifier(name, "drawable", app.getPackageName())).getConstantState();
    }

    public static int offset(AimViewManager aim) {
        return ((WindowManager.LayoutParams) aim.mOverlayView.getLayoutParams()).x;
    }
}
