/*
 * Shows one parcel's details from the DelieryModel passed as the serializable "model" extra; with
 * no extra the views keep their layout text. Status 0 means not yet collected and shows the time
 * the parcel was added. Any other status relabels the time row as the pickup time and shows
 * delivery_time.
 */
package dorreto.community.wkbno2o.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.DelieryModel;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

public class DelieryInFoActivity extends BaseActivity {

    ImageView top_backs;
    TextView te_title;


	TextView name;
	TextView code;
	TextView phone;
	TextView status;
	TextView time;
	TextView backup;


    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");

        te_title = (TextView) findViewById(R.id.te_title);
        te_title.setText("快递详情");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelieryInFoActivity.this.finish();
            }
        });

	name=(TextView) findViewById(R.id.name);
	code=(TextView) findViewById(R.id.code);
	phone=(TextView) findViewById(R.id.phone);
	status=(TextView)findViewById(R.id.status);;
	time=(TextView)findViewById(R.id.time);
	backup=(TextView)findViewById(R.id.backup);

	DelieryModel model=(DelieryModel) getIntent().getSerializableExtra("model");
	if (model!=null) {
		name.setText(model.express_name);
		code.setText(model.express_no);
		phone.setText(model.phone);
		// Status 1 reads as collected by the owner, and any value other than 0 or 1 reads as
		// collected by the property office.
		if (model.status==0) {

			status.setText("未取件");
			time.setText(model.add_time);
		}else if(model.status==1){
			((TextView)findViewById(R.id.tv_time)).setText("取件时间");

			status.setText("业主已取件");
			time.setText(model.delivery_time);
		}else{
			time.setText(model.delivery_time);
			((TextView)findViewById(R.id.tv_time)).setText("取件时间");
			status.setText("物业已取件");
		}
		backup.setText(model.memo);
	}


    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_deliery;
    }




}
