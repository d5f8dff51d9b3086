/*
 * Screen that lists about-us entries fetched through ActionUtil and opens the tapped entry's url
 * in WebViewActivity. The list arrives in the interAboutUs success callback, which hands it to
 * mHandler as code 1; the handler swaps it into the adapter and refreshes the ListView. A failed
 * fetch does nothing, so the list stays empty.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.adapter.AboutUsAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.AboutUsModel;
import dorreto.community.wkbno2o.utils.ActionUtil;

import java.util.List;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivityForSwipeBack {
    private ListView mlistview;
    private ActionUtil actionUtil;
    private AboutUsAdapter adapter;
    TextView te_title;
    ImageView top_backs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        te_title= (TextView)findViewById(R.id.te_title);
        te_title.setText("关于我们");
        top_backs=(ImageView)findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mlistview = (ListView) findViewById(R.id.mlistview);
        adapter = new AboutUsAdapter(this);
        mlistview.setAdapter(adapter);
        actionUtil = new ActionUtil();
        actionUtil.aboutUs();
        actionUtil.setAboutUs(new InterFaces.interAboutUs() {
            @Override
            public void success(List data) {
                // Posting to mHandler makes the adapter change on the main thread, where the
                // handler was created along with the activity.
                Message message = new Message();
                message.obj = data;
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void faild() {

            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list, which is the one last delivered
                // through mHandler.
                List<AboutUsModel> list = adapter.getList();
                AboutUsModel abm = list.get(position);
                Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
                intent.putExtra("url", abm.url);
                startActivity(intent);
            }
        });

    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Raw cast that takes the list to hold AboutUsModel entries;
                    // notifyDataSetChanged then redraws the rows.
                    List<AboutUsModel> mlist = (List) msg.obj;
                    adapter.setList(mlist);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
