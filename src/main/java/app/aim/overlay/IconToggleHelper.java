/*
 * Applies an on or off switch for two icons to the screen, the handler and storage. Each method
 * posts message codes to the given handler, swaps the ImageView drawable and writes the
 * per-package SightBean through SightDbHelper. It inserts a new row when no bean is passed and
 * otherwise changes the passed bean in place and updates it.
 */
package app.aim.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.samsung.android.gamesightplugin.R;

import app.sight.SightBean;
import sight.storage.SightDbHelper;
import app.util.ModeFlag;

public class IconToggleHelper {
    public static IconToggleHelper instance;

    /**
     * Lazily created shared instance; it holds no state, so every call behaves the same.
     */
    public static synchronized IconToggleHelper getInstance() {
        if (instance == null) {
            instance = new IconToggleHelper();
        }
        return instance;
    }

    /**
     * Sends 88 when turning on and 99 when off, the same codes updateShowIcon replays from the
     * stored offset status, then stores 1 or 0 as that status.
     */
    public void updateAutoIcon(Context context, Handler handler, ImageView imageView, String packageName, SightBean sightBean, boolean isOn) {
        if (isOn) {
            handler.sendEmptyMessage(88);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.gamesight_icon_auto_on));
        } else {
            handler.sendEmptyMessage(99);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.gamesight_icon_auto_off));
        }
        if (sightBean == null) {
            SightBean newSight = new SightBean();
            newSight.setGameName(packageName);
            if (isOn) {
                newSight.setOffSetStatus(1);
            } else {
                newSight.setOffSetStatus(0);
            }
            new SightDbHelper(context).insertSight(newSight);
            return;
        }
        if (isOn) {
            sightBean.setOffSetStatus(1);
        } else {
            sightBean.setOffSetStatus(0);
        }
        new SightDbHelper(context).updateSight(sightBean);
    }

    public void updateShowIcon(Context context, Handler handler, ImageView imageView, String packageName, SightBean sightBean, boolean isOn) {
        // Set on every call, whichever way the switch goes.
        ModeFlag.setFlag(true);
        if (isOn) {
            // With no stored bean, turning on first inserts a row, then shows it as a stored one.
            if (sightBean == null) {
                SightBean newSight = new SightBean();
                newSight.setGameName(packageName);
                // Shown uses 0 for on and 1 for off, the reverse of the offset status.
                newSight.setShown(0);
                new SightDbHelper(context).insertSight(newSight);
                sightBean = newSight;
            }
            handler.sendEmptyMessage(33);
            sightBean.setShown(0);
            // A newly inserted bean is written a second time here; the colour, type and size sent
            // below are whatever a fresh SightBean holds.
            new SightDbHelper(context).updateSight(sightBean);
            // Messages reach the handler in send order: 33, then colour, type and size, and finally
            // 88 or 99 for the offset status.
            Message messageColor = new Message();
            messageColor.what = 55;
            messageColor.arg1 = sightBean.getColor();
            handler.sendMessage(messageColor);
            Message messageType = new Message();
            messageType.what = 66;
            messageType.arg1 = sightBean.getType();
            handler.sendMessage(messageType);
            Message messageSize = new Message();
            messageSize.what = 77;
            messageSize.arg1 = sightBean.getSize();
            handler.sendMessage(messageSize);
            if (sightBean.getOffSetStatus() == 1) {
                handler.sendEmptyMessage(88);
            } else {
                handler.sendEmptyMessage(99);
            }
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.gamesight_icon_show_on));
            return;
        }
        // Turning off sends only 44, with no settings replayed, and stores shown as 1.
        handler.sendEmptyMessage(44);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.gamesight_icon_show_off));
        if (sightBean == null) {
            SightBean newSight = new SightBean();
            newSight.setGameName(packageName);
            newSight.setShown(1);
            new SightDbHelper(context).insertSight(newSight);
            return;
        }
        sightBean.setShown(1);
        new SightDbHelper(context).updateSight(sightBean);
    }
}
