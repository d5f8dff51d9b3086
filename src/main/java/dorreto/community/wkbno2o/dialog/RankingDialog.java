/*
 * Popup that lists rankings. The constructor fills a RankingListAdapter and then loads
 * rank_dialog, which binds that adapter to the ListView. Only img_getout dismisses the dialog.
 */
package dorreto.community.wkbno2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.adapter.RankingListAdapter;
import dorreto.community.wkbno2o.model.RankModel;

import java.util.List;

public class RankingDialog extends Dialog implements View.OnClickListener {
    private ListView listview;
	private RankingListAdapter adapter;

	public RankingDialog(Context context, List<RankModel> list) {
		super(context, R.style.interactiveDialog);
		// The adapter must exist before setContentView runs, because setContentView passes it to
		// the ListView.
		adapter = new RankingListAdapter(context);
		adapter.setList(list);
		this.setContentView(R.layout.rank_dialog);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			listview = (ListView) findViewById(R.id.listview);
			findViewById(R.id.img_getout).setOnClickListener(this);
			listview.setAdapter(adapter);

		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_getout:
				this.dismiss();
				break;
		}
	}
}
