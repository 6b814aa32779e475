/*
 * Builds and shows a plain Android Dialog in code, with no layout file. The Builder constructor
 * creates the dialog and one vertical, horizontally centred layout that holds an image, a title, a
 * message and a button row, in that order. Each setter then writes straight into those views, so
 * setters may come in any order after construction, and build() shows the dialog. Buttons sit in
 * the row in the order they are added.
 */
package dalronex.madialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// A dialog with an image, a title, a message and a row of buttons; each button runs its listener and closes the dialog.
public class MaDialog {

    public static class Builder {
        private Context context;
        private Dialog dialog;
        private ImageView image;
        private TextView title;
        private TextView message;
        private LinearLayout buttons;

        public Builder(Context context) {
            this.context = context;
            dialog = new Dialog(context);
            // Window features must be requested before setContentView below, because Android
            // rejects a feature request once content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            image = new ImageView(context);
            title = new TextView(context);
            message = new TextView(context);
            buttons = new LinearLayout(context);
            layout.addView(image);
            layout.addView(title);
            layout.addView(message);
            layout.addView(buttons);
            dialog.setContentView(layout);
        }

        public Builder setTitle(String text) {
            title.setText(text);
            return this;
        }

        public Builder setImage(int resId) {
            image.setImageResource(resId);
            return this;
        }

        public Builder setMessage(String text) {
            message.setText(text);
            return this;
        }

        public Builder setMessageTextColor(int color) {
            message.setTextColor(color);
            return this;
        }

        /**
         * Takes LinearLayout.HORIZONTAL or VERTICAL; until this is called the row is horizontal,
         * which is the LinearLayout default.
         */
        public Builder setButtonOrientation(int orientation) {
            buttons.setOrientation(orientation);
            return this;
        }

        /**
         * style is a style resource id passed as the button's default style, so it sets the look
         * without an XML attribute set. listener must not be null, since it is called on click
         * with no check, before the dialog is dismissed.
         */
        public Builder AddNewButton(int style, String text, final MaDialogListener listener) {
            Button button = new Button(context, null, 0, style);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick();
                    dialog.dismiss();
                }
            });
            buttons.addView(button);
            return this;
        }

        /**
         * Shows the dialog and returns the same object; the Builder still holds its views, so a
         * later setter changes what is on screen.
         */
        public Dialog build() {
            dialog.show();
            return dialog;
        }
    }
}
