package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.ui.dialog.DialogBuilder;

import com.samsung.android.gamesightplugin.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionDialogs {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Asks for the overlay permission. Confirm opens the system overlay settings for
         * packageName, and cancel finishes the activity.
         */
        public final void showOverlayPermissionDialog(Activity context, String packageName, int requestCode) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(packageName, "packageName");
            String permissionContent = context.getString(R.string.plugin_permission_content);
            Intrinsics.checkExpressionValueIsNotNull(permissionContent, "context.getString(R.stri\u2026lugin_permission_content)");
            DialogBuilder builder = new DialogBuilder(context);
            builder.setMessage(permissionContent);
            builder.setPositiveButton(R.string.plugin_permission_confirm, new OverlayPermissionListener(packageName, context, requestCode));
            builder.setNegativeButton(R.string.plugin_permission_cancel, new CancelClickListener(context));
            Dialog dialog = builder.create();
            // Back press and outside touches cannot dismiss the dialog, so the user must pick one
            // of the two buttons.
            dialog.setCancelable(false);
            dialog.show();
        }

        public static final class OverlayPermissionListener implements DialogBuilder.OnButtonClickListener {
            private final String packageName;
            private final Activity activity;
            private final int requestCode;

            public OverlayPermissionListener(String packageName, Activity activity, int requestCode) {
                this.packageName = packageName;
                this.activity = activity;
                this.requestCode = requestCode;
            }

            @Override
            public void onClick(DialogInterface dialog, int button, Object text) {
                // The "package:" URI opens the settings screen for that one package. Its result
                // returns to the activity under requestCode.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + packageName));
                activity.startActivityForResult(intent, requestCode);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        public static final class CancelClickListener implements DialogBuilder.OnButtonClickListener {
            private final Activity activity;

            public CancelClickListener(Activity activity) {
                this.activity = activity;
            }

            @Override
            public void onClick(DialogInterface dialog, int button, Object text) {
                // Declining ends the whole activity instead of only closing the dialog.
                this.activity.finish();
            }
        }
    }
}
