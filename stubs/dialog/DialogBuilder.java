// Stand-in for the dialog builder of the dialog library that the app uses, which no registry
// serves: just the calls that TestActivity makes, handed on to the platform's AlertDialog.
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class DialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int backgroundColor, positiveBackgroundColor, positiveTextColor, negativeBackgroundColor, negativeTextColor;
    private DialogButtonListener positive, negative;

    public DialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setTitle(String title) { builder.setTitle(title); return this; }

    public DialogBuilder setMessage(String message) { builder.setMessage(message); return this; }

    /** Background colour resource. */
    public DialogBuilder setBackgroundColor(int colorRes) { backgroundColor = colorRes; return this; }

    /** Icon drawable resource, tinted with a colour resource. */
    public DialogBuilder setIcon(int iconRes, int tintColorRes) {
        Drawable icon = context.getDrawable(iconRes).mutate();
        icon.setTint(context.getColor(tintColorRes));
        builder.setIcon(icon);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) { builder.setCancelable(cancelable); return this; }

    public DialogBuilder setPositiveButtonText(String text) { builder.setPositiveButton(text, null); return this; }

    /** Positive button background and text colour resources. */
    public DialogBuilder setPositiveButtonBackgroundColor(int colorRes) { positiveBackgroundColor = colorRes; return this; }

    public DialogBuilder setPositiveButtonTextColor(int colorRes) { positiveTextColor = colorRes; return this; }

    public DialogBuilder setNegativeButtonText(String text) { builder.setNegativeButton(text, null); return this; }

    /** Negative button background and text colour resources. */
    public DialogBuilder setNegativeButtonBackgroundColor(int colorRes) { negativeBackgroundColor = colorRes; return this; }

    public DialogBuilder setNegativeButtonTextColor(int colorRes) { negativeTextColor = colorRes; return this; }

    public DialogBuilder setPositiveButtonListener(DialogButtonListener listener) { positive = listener; return this; }

    public DialogBuilder setNegativeButtonListener(DialogButtonListener listener) { negative = listener; return this; }

    public AlertDialog show() {
        AlertDialog dialog = builder.create();
        dialog.show();
        if (backgroundColor != 0)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getColor(backgroundColor)));
        style(dialog, DialogInterface.BUTTON_POSITIVE, positiveBackgroundColor, positiveTextColor, positive);
        style(dialog, DialogInterface.BUTTON_NEGATIVE, negativeBackgroundColor, negativeTextColor, negative);
        return dialog;
    }

    private void style(AlertDialog dialog, int which, int backgroundRes, int textRes, DialogButtonListener listener) {
        Button button = dialog.getButton(which);
        if (button == null)
            return;
        if (backgroundRes != 0)
            button.setBackgroundColor(context.getColor(backgroundRes));
        if (textRes != 0)
            button.setTextColor(context.getColor(textRes));
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null)
                listener.onClick();
        });
    }
}
