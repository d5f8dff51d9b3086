package dorreto.community.wkbno2o.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.progressdialog.CustomProgress;

/**
 * Base for the fragments: each supplies its layout id and sets up the inflated view in
 * initlayout, which runs every time the fragment's view is created (after onAttach). Like
 * BaseActivity it offers the progress dialog, Toast helpers and the no-data page.
 */
public abstract class BaseFragmentActivity extends Fragment {

    public abstract int getFragmentLayout();

    public abstract void initlayout(View view);

    private CustomProgress dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view, because subclasses show the dialog from initlayout on.
        this.dialog = new CustomProgress(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayout(), container, false);
        initlayout(view);
        return view;
    }

    /**
     * Shows the no-data page inside view. Does nothing if view holds no nodata view; the image
     * and the text are each filled only when present.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNoDatePage(View view, int res, String des) {
        if (view == null) {
            return;
        }
        View nodata = view.findViewById(R.id.nodata);
        if (nodata != null) {
            nodata.setVisibility(View.VISIBLE);
            ImageView img_nodata = (ImageView) view.findViewById(R.id.img_nodata);
            if (img_nodata != null) {
                img_nodata.setBackground(getResources().getDrawable(res));
            }
            TextView text = (TextView) view.findViewById(R.id.text);
            if (text != null) {
                text.setText(des);
            }
        }
    }

    public void hideNoDatePage(View view) {
        if (view == null) {
            return;
        }
        View nodata = view.findViewById(R.id.nodata);
        if (nodata != null) {
            nodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a progress dialog that is still showing so it does not outlive the view.
        hideProgressDialog();
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    /**
     * Relies on onCreate having run, since the dialog is created there.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        this.dialog.setMessage(msg);
        this.dialog.setCancelable(cancelable);
        this.dialog.show();
    }

    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Toast消息显示
     */
    public void Toast(String msg) {
        // A reply can arrive after the fragment has left its activity; then nothing is shown.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void Toast(int msg) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), getResources().getString(msg), Toast.LENGTH_SHORT)
                .show();
    }
}
