// Stand-in for the click listener of the dialog library that the app uses, which no registry serves.
package dialog;

public interface DialogButtonListener {
    void onClick();
}
