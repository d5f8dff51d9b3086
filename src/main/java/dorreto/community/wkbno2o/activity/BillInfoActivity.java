/*
 * Shows the payment-detail screen: initComponents tints the status bar, sets the title, wires the
 * back arrow to finish and reads the BillPayModel the caller passed under the "model" extra.
 */
package dorreto.community.wkbno2o.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.BillPayModel;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

public class BillInfoActivity extends BaseActivity {
    private ImageView top_backs;
    private TextView te_title;
    BillPayModel model;

    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        te_title = ((TextView) findViewById(R.id.te_title));
        te_title.setText("缴费详情");
        top_backs = ((ImageView) findViewById(R.id.top_backs));
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getSerializableExtra returns null when the starting intent has no "model" extra, so
        // model may be null.
        model=(BillPayModel)getIntent().getSerializableExtra("model");
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_billinfo;
    }
}
