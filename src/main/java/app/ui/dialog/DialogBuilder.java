/*
 * Builds a BottomDialog from the dialog_simple layout with a title, a message and two buttons.
 * Callers set texts and listeners through the chained setters, then call create. create inflates
 * the layout, wires each button to fetch its listener when clicked, and installs the dismiss
 * listener. Both button texts must be set before create or it throws, and each listener must be
 * set before its button is clicked.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.gamesightplugin.R;

import kotlin.jvm.internal.Intrinsics;

public final class DialogBuilder {

    public final Context context;
    /**
     * Only create sets this. getDialog throws while it is null, and a second create replaces it,
     * so buttons of an earlier dialog then pass the newer one.
     */
    public Dialog dialog;
    /**
     * May stay null; create hands it to setOnDismissListener as it is.
     */
    public DialogInterface.OnDismissListener dismissListener;
    public CharSequence message;
    public CharSequence negativeText;
    public CharSequence positiveText;
    public OnButtonClickListener positiveListener;
    public OnButtonClickListener negativeListener;
    /**
     * When null, create collapses the title view to zero height.
     */
    public CharSequence title;

    public interface OnButtonClickListener {
        /**
         * Receives the dialog, the DialogInterface button constant and an extra object.
         */
        void onClick(DialogInterface dialogInterface, int i, Object obj);
    }

    public DialogBuilder(Context mContext) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        this.context = mContext;
    }

    public final DialogBuilder setPositiveButton(CharSequence text, OnButtonClickListener onClickListener) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(onClickListener, "onClickListener");
        this.positiveText = text;
        this.positiveListener = onClickListener;
        return this;
    }

    /**
     * Resolves the string resource through the context and stores it through the CharSequence
     * overload, so both overloads end in the same fields.
     */
    public final DialogBuilder setPositiveButton(int text, OnButtonClickListener onClickListener) {
        Intrinsics.checkParameterIsNotNull(onClickListener, "onClickListener");
        CharSequence text2 = this.context.getText(text);
        Intrinsics.checkExpressionValueIsNotNull(text2, "mContext.getText(text)");
        setPositiveButton(text2, onClickListener);
        return this;
    }

    public final DialogBuilder setNegativeButton(CharSequence text, OnButtonClickListener onClickListener) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(onClickListener, "onClickListener");
        this.negativeText = text;
        this.negativeListener = onClickListener;
        return this;
    }

    public final DialogBuilder setNegativeButton(int text, OnButtonClickListener onClickListener) {
        Intrinsics.checkParameterIsNotNull(onClickListener, "onClickListener");
        CharSequence text2 = this.context.getText(text);
        Intrinsics.checkExpressionValueIsNotNull(text2, "mContext.getText(text)");
        setNegativeButton(text2, onClickListener);
        return this;
    }

    /**
     * Unlike the button setters, this accepts null, which leaves the message view empty.
     */
    public final DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public final Dialog create() {
        // A new dialog is made on each call and stored before the handlers are created, because
        // they read it back through getDialog at click time.
        this.dialog = new BottomDialog(this.context);
        View viewInflate = LayoutInflater.from(this.context).inflate(R.layout.dialog_simple, null, false);
        // A null negative text throws UninitializedPropertyAccessException naming the property.
        // For example, calling create after only setPositiveButton fails here, before any button
        // is set up.
        if (this.negativeText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextNegativeButton");
            throw null;
        }
        Intrinsics.checkExpressionValueIsNotNull(viewInflate, "rootView");
        CharSequence charSequence = this.negativeText;
        if (charSequence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextNegativeButton");
            throw null;
        }
        // dialog_action1 carries the negative button and dialog_action2 the positive one.
        setButton(viewInflate, R.id.dialog_action1, charSequence, new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // The listener and the dialog are read when the button is clicked, so they reflect
                // the builder's fields at that moment.
                OnButtonClickListener listener = getNegativeListener(DialogBuilder.this);
                Dialog dialog = getDialog(DialogBuilder.this);
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE, null);
            }
        });
        // A missing positive text throws only after the negative button has already been wired.
        CharSequence charSequence2 = this.positiveText;
        if (charSequence2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextPositiveButton");
            throw null;
        }
        setButton(viewInflate, R.id.dialog_action2, charSequence2, new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // The last argument is always null.
                OnButtonClickListener listener = getPositiveListener(DialogBuilder.this);
                Dialog dialog = getDialog(DialogBuilder.this);
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE, null);
            }
        });
        View viewFindViewById = viewInflate.findViewById(R.id.dialog_divider);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById, "rootView.findViewById<View>(R.id.dialog_divider)");
        // Every dialog built here shows the divider.
        viewFindViewById.setVisibility(View.VISIBLE);
        TextView textView = viewInflate.findViewById(R.id.dialog_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "title");
        textView.setText(this.title);
        if (this.title == null) {
            // A fixed height of zero keeps an untitled dialog from showing an empty title strip.
            textView.setHeight(0);
        }
        TextView textView2 = viewInflate.findViewById(R.id.dialog_message);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "message");
        textView2.setText(this.message);
        Dialog dialog = this.dialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            throw null;
        }
        dialog.setContentView(viewInflate);
        Dialog dialog2 = this.dialog;
        if (dialog2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            throw null;
        }
        // A null dismiss listener clears any listener on the dialog.
        dialog2.setOnDismissListener(this.dismissListener);
        Dialog dialog3 = this.dialog;
        if (dialog3 != null) {
            return dialog3;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        throw null;
    }

    /**
     * Static accessor used by the click handlers; it throws if create has not yet run.
     */
    public static final Dialog getDialog(DialogBuilder builder) {
        Dialog dialog = builder.dialog;
        if (dialog != null) {
            return dialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        throw null;
    }

    /**
     * Throws at click time, not during create, when no negative listener was set.
     */
    public static final OnButtonClickListener getNegativeListener(DialogBuilder builder) {
        OnButtonClickListener onButtonClickListener = builder.negativeListener;
        if (onButtonClickListener != null) {
            return onButtonClickListener;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mNegativeButtonListener");
        throw null;
    }

    /**
     * Same rule as the negative accessor: it throws on the first positive click if no listener was
     * set.
     */
    public static final OnButtonClickListener getPositiveListener(DialogBuilder builder) {
        OnButtonClickListener onButtonClickListener = builder.positiveListener;
        if (onButtonClickListener != null) {
            return onButtonClickListener;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mPositiveButtonListener");
        throw null;
    }

    /**
     * Finds the view by id in the inflated layout and makes it visible. The id
     * must name a Button, or the cast fails.
     */
    public final void setButton(View viewGroup, int id, CharSequence charSequence, View.OnClickListener onClickListener) {
        Button button = viewGroup.findViewById(id);
        Intrinsics.checkExpressionValueIsNotNull(button, "button");
        // Visibility is forced to visible, so the layout's default for the button does not matter.
        button.setVisibility(View.VISIBLE);
        button.setText(charSequence);
        button.setOnClickListener(onClickListener);
    }
}
