/*
 * Base for activities that build their screen through two subclass hooks. onCreate creates the
 * progress dialog, sets the layout from getConetntLayout and then calls initComponents, so views
 * and the dialog exist by the time subclass setup runs. It also shows or hides a shared no-data
 * view found by id and wraps one progress dialog that every show, update and hide call acts on. It
 * reports pause and resume to the analytics agent and offers short toasts built from text or from
 * string resources.
 */
package dorreto.community.wkbno2o.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.progressdialog.CustomProgress;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Called at the end of onCreate, after the content view is set, so findViewById works here.
     */
    public abstract void initComponents();

    public abstract int getConetntLayout();

    private CustomProgress dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initComponents so subclasses can show it during setup; the show methods
        // assume onCreate has already run.
        this.dialog = new CustomProgress(this);
        setContentView(getConetntLayout());
        initComponents();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNoDatePage(int res, String des) {
        // Each view is looked up by id: a layout without nodata makes this call do nothing, and a
        // missing image or text view is skipped on its own.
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left showing once the activity is destroyed.
        hideProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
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
        // msg is a string resource id, resolved to its text before the toast is built.
        Toast.makeText(this, getResources().getString(msg), Toast.LENGTH_SHORT)
                .show();
    }


}
