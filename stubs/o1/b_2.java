// Stand-in for the dialog builder of the dialog library that the app uses, which no registry
// serves: just the calls that TestActivity makes, handed on to the platform's AlertDialog.
package o1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class b_2 {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int backgroundColor, positiveBackgroundColor, positiveTextColor, negativeBackgroundColor, negativeTextColor;
    private p1.a_2 positive, negative;

    public b_2(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    /** Title. */
    public b_2 l(String title) { builder.setTitle(title); return this; }

    /** Message. */
    public b_2 k(String message) { builder.setMessage(message); return this; }

    /** Background colour resource. */
    public b_2 h(int colorRes) { backgroundColor = colorRes; return this; }

    /** Icon drawable resource, tinted with a colour resource. */
    public b_2 j(int iconRes, int tintColorRes) {
        Drawable icon = context.getDrawable(iconRes).mutate();
        icon.setTint(context.getColor(tintColorRes));
        builder.setIcon(icon);
        return this;
    }

    public b_2 g(boolean cancelable) { builder.setCancelable(cancelable); return this; }

    /** Positive button text. */
    public b_2 t(String text) { builder.setPositiveButton(text, null); return this; }

    /** Positive button background and text colour resources. */
    public b_2 v(int colorRes) { positiveBackgroundColor = colorRes; return this; }

    public b_2 u(int colorRes) { positiveTextColor = colorRes; return this; }

    /** Negative button text. */
    public b_2 p(String text) { builder.setNegativeButton(text, null); return this; }

    /** Negative button background and text colour resources. */
    public b_2 r(int colorRes) { negativeBackgroundColor = colorRes; return this; }

    public b_2 q(int colorRes) { negativeTextColor = colorRes; return this; }

    /** Positive button click listener. */
    public b_2 s(p1.a_2 listener) { positive = listener; return this; }

    /** Negative button click listener. */
    public b_2 o(p1.a_2 listener) { negative = listener; return this; }

    /** Shows the dialog. */
    public AlertDialog m() {
        AlertDialog dialog = builder.create();
        dialog.show();
        if (backgroundColor != 0)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getColor(backgroundColor)));
        style(dialog, DialogInterface.BUTTON_POSITIVE, positiveBackgroundColor, positiveTextColor, positive);
        style(dialog, DialogInterface.BUTTON_NEGATIVE, negativeBackgroundColor, negativeTextColor, negative);
        return dialog;
    }

    private void style(AlertDialog dialog, int which, int backgroundRes, int textRes, p1.a_2 listener) {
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
                listener.a();
        });
    }
}
