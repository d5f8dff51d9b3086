/*
 * Shows one text item in either of two modes chosen by the boolean extra "isNews". One mode is a
 * news comment (NewsDiscussModel), which shows its title row under the "评论详情" header. The other is
 * a complaint (SuggestionModel), which hides the top row li_top. Either model comes from the
 * "model" extra and, when present, fills the name, content and time views and has its id passed to
 * ActionUtil. The back button is the only control that does anything.
 */
package dorreto.community.wkbno2o.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.NewsDiscussModel;
import dorreto.community.wkbno2o.model.SuggestionModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

public class SuggestionInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView te_title;
	private ImageView top_backs;
	private TextView re_more;
	private LinearLayout li_top;
	private TextView title;
	private TextView name;
	private TextView time;
	private TextView content;
	ActionUtil actionUtil;
	private SuggestionModel model;
	private boolean isNews = false;
	private NewsDiscussModel newsDiscussModel;

	@Override
	public void initComponents() {
		StatusBarCompat.compat(this, "#06c1ae");
		te_title = (TextView) findViewById(R.id.te_title);
		re_more = (TextView) findViewById(R.id.re_more);
		li_top = (LinearLayout) findViewById(R.id.li_top);
		te_title.setText("投诉详情");
		re_more.setVisibility(View.GONE);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		re_more.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		actionUtil = new ActionUtil();
		// Defaults to false, so a caller that sets no flag gets complaint mode.
		isNews = getIntent().getBooleanExtra("isNews", false);
		if (isNews) {
			newsDiscussModel = (NewsDiscussModel) getIntent()
					.getSerializableExtra("model");
			te_title.setText("评论详情");
			// A missing model leaves the views empty and passes nothing to ActionUtil; the same
			// holds in the complaint branch.
			if (newsDiscussModel != null) {
				name.setText(newsDiscussModel.nickname);
				content.setText(newsDiscussModel.content);
				time.setText(newsDiscussModel.add_time);
				title.setText(newsDiscussModel.title);
				actionUtil.readNews(newsDiscussModel.pigcms_id);
			}
		}else{
			model = (SuggestionModel) getIntent()
					.getSerializableExtra("model");
			if (model != null) {
				li_top.setVisibility(View.GONE);
				name.setText(model.name);
				content.setText(model.content);
				time.setText(model.time);
				actionUtil.readSuggest(model.pid);
			}
		}
	}

	@Override
	public int getConetntLayout() {
		return R.layout.activity_suggestinfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		default:
			break;
		}
	}

}
