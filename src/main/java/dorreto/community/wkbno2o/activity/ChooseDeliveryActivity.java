/*
 * Lists delivery companies loaded through ActionUtil and hands the tapped one back to the caller.
 * getDeliveyList requests the data; the InterGetCityData callback fills CityAreaAdapter on success
 * or shows a toast on failure. A tap returns result code 120 with the row's area_id and area_name
 * under the extras "id" and "name".
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.adapter.CityAreaAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.CityAreaModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

import java.util.List;

public class ChooseDeliveryActivity extends BaseActivity {
    private ImageView top_backs;
    private TextView te_title;
    private ListView mlistview;
    private ActionUtil actionUtil;
    private CityAreaAdapter adapter;
    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        te_title = (TextView) findViewById(R.id.te_title);
        te_title.setText("选择快递公司");
        actionUtil = new ActionUtil();
        mlistview = (ListView) findViewById(R.id.mlistview);
        adapter = new CityAreaAdapter(ChooseDeliveryActivity.this);
        mlistview.setAdapter(adapter);
        actionUtil.getDeliveyList();
        actionUtil.setGetCityData(new InterFaces.InterGetCityData() {
            @Override
            public void success(List list) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void faild() {
                Toast("获取数据失败，请联系管理员！");
            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions index the adapter's list directly, since this ListView has no header
                // views.
                List list = adapter.getList();
                CityAreaModel model = (CityAreaModel) list.get(position);
                // The intent is only handed back through setResult and nothing is started from it,
                // so its target class plays no part here.
                Intent intent = new Intent(ChooseDeliveryActivity.this,AddDeliveryActivity.class);
                intent.putExtra("id",model.area_id);
                intent.putExtra("name",model.area_name);
                setResult(120,intent);
                finish();
            }
        });

    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_choosecity;
    }
}
