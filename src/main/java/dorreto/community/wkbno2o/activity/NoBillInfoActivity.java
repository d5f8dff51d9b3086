/*
 * Shows the fee breakdown of one bill. It tints the status bar, sets the title and makes the back
 * arrow close the screen. It then fills six fee rows (water, electricity, property, custom, gas
 * and parking) from the BillModel passed in the launching Intent, each value shown after a ¥ sign.
 */
package dorreto.community.wkbno2o.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.BillModel;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

/**
 * 账单详情
 */
public class NoBillInfoActivity extends BaseActivity {
	private TextView te_title;
	private ImageView top_backs;
	BillModel model;

	@Override
	public void initComponents() {
		StatusBarCompat.compat(this, "#06c1ae");
		te_title = (TextView) findViewById(R.id.te_title);
		te_title.setText("缴费详情");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		model=(BillModel) getIntent().getSerializableExtra("model");
		// If the Intent has no "model" extra, none of the six fee rows is filled and each keeps
		// the text from the layout.
		if(null!=model){
			((TextView)findViewById(R.id.tv_sf)).setText("¥"+model.getWater_price());
			((TextView)findViewById(R.id.tv_df)).setText("¥"+model.getElectric_price());
			((TextView)findViewById(R.id.tv_wyf)).setText("¥"+model.getProperty_price());
			((TextView)findViewById(R.id.tv_zdy)).setText("¥"+model.getCunstom_money());
			((TextView)findViewById(R.id.tv_rqf)).setText("¥"+model.getGas_price());
			((TextView)findViewById(R.id.tv_tcf)).setText("¥"+model.getPark_price());
		}
	}

	@Override
	public int getConetntLayout() {
		return R.layout.activity_nobillinfo;
	}

}
