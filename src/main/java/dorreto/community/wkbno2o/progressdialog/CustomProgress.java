package dorreto.community.wkbno2o.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;

/**
 * The progress dialog the screens show while a request runs: a line of text that setMessage fills.
 */
public class CustomProgress extends Dialog {
    private final TextView message;

    public CustomProgress(Context context) {
        super(context, R.style.interactiveDialog);
        message = new TextView(context);
        message.setPadding(48, 48, 48, 48);
        setContentView(message);
    }

    public void setMessage(CharSequence msg) {
        message.setText(msg);
    }
}
