/*
 * Base for activities that can be closed by a swipe gesture. onCreate tints the status bar, plays
 * an enter animation, makes the window background transparent, inflates the base layout as a
 * SwipeBackLayout and attaches it to the activity, then creates the progress dialog. Subclasses
 * call setContentView themselves after super.onCreate. The no-data view, progress dialog and toast
 * helpers behave as in BaseActivity, and both finish and the back key play the exit animation.
 */
package dorreto.community.wkbno2o.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.component.SwipeBackLayout;
import dorreto.community.wkbno2o.progressdialog.CustomProgress;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

public class BaseActivityForSwipeBack extends AppCompatActivity {

    /**
     * 滑动返回布局
     */
    public SwipeBackLayout swipeBackLayout;

    private CustomProgress dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is cleared and then set to a fully transparent ColorDrawable, and
        // the decor background is cleared too, so nothing opaque is drawn behind the content.
        getWindow().setBackgroundDrawable(null);
        StatusBarCompat.compat(this, "#06c1ae");
        // Enter animation for this activity; 0 leaves the outgoing activity without an animation.
        overridePendingTransition(R.anim.activity_ani_enter, 0);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);
        // Inflated without a parent and attached to this activity before any subclass content view
        // is set.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
        swipeBackLayout.attachToActivity(this);
        // Created last in onCreate; the show methods need it, so they must not run before this
        // point.
        this.dialog = new CustomProgress(this);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNoDatePage(int res, String des) {
        View nodata = findViewById(R.id.nodata);
        if (nodata != null) {
            nodata.setVisibility(View.VISIBLE);
            ImageView img_nodata = (ImageView) findViewById(R.id.img_nodata);
            if (img_nodata != null) {
                img_nodata.setBackground(getResources().getDrawable(res));
            }
            TextView text = (TextView) findViewById(R.id.text);
            if (text != null) {
                text.setText(des);
            }
        }
    }

    public void hideNoDatePage() {
        View nodata = findViewById(R.id.nodata);
        if (nodata != null) {
            nodata.setVisibility(View.GONE);
        }
    }

    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

    }

    public void showProgressDialog(String msg, boolean cancelable) {

        this.dialog.setMessage(msg);

        this.dialog.setCancelable(cancelable);

        this.dialog.show();

    }

    /**
     * Toast消息显示
     */
    public void Toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void Toast(int msg) {
        Toast.makeText(this, getResources().getString(msg), Toast.LENGTH_SHORT)
                .show();
    }

    public void setSwipeBackEnable(boolean enable) {
        // Turns the swipe-to-close gesture on or off on the layout attached in onCreate.
        swipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exit animation as this activity leaves; 0 gives the activity shown next no animation of
        // its own.
        overridePendingTransition(0, R.anim.activity_ani_exist);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the same exit animation to every programmatic finish, not only to the back key.
        overridePendingTransition(0, R.anim.activity_ani_exist);
    }
}
