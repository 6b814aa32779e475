/*
 * The callback a MaDialog button runs on click, before the dialog closes.
 */
package dalronex.madialog;

public interface MaDialogListener {
    void onClick();
}
