/*
 * Dialog that lists villages and lets the user pick one. The constructor fills a
 * ChooseAccountAdapter before loading the layout, because the overridden setContentView attaches
 * that adapter to the ListView. Tapping a row passes that village's village_id to the
 * onChooseAccountItem callback. Picking a row does not close the dialog; only close_dialog
 * dismisses it.
 */
package dorreto.community.wkbno2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.adapter.ChooseAccountAdapter;
import dorreto.community.wkbno2o.model.VillageModel;

import java.util.List;

public class ChooseAccountDialog extends Dialog implements View.OnClickListener {
    private TextView titleView, descView;
    private ListView mlistview;
	private ChooseAccountAdapter adapter;
	private onChooseAccountItem accountItem;

	public ChooseAccountDialog(Context context, List<VillageModel> villageList) {
		super(context, R.style.interactiveDialog);
		// The adapter must exist before setContentView runs; otherwise the ListView would be given
		// a null adapter.
		adapter = new ChooseAccountAdapter(context);
		adapter.setList(villageList);
		this.setContentView(R.layout.dialog_choose_account);
	}

	public void setAccountItem(onChooseAccountItem item) {
		this.accountItem = item;
	}

	public void setGravity() {
		if (descView != null) {
			descView.setGravity(Gravity.LEFT);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			mlistview = (ListView) findViewById(R.id.mlistview);
			mlistview.setAdapter(adapter);
			findViewById(R.id.close_dialog).setOnClickListener(this);
			mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is looked up in the adapter's current list, and a null or empty
					// list returns early.
					List<VillageModel> villageList = adapter.getList();
					if (villageList == null || villageList.size() == 0) return;
					VillageModel model = villageList.get(position);
					if (accountItem != null) {
						// If no callback has been set, the tap does nothing.
						accountItem.chooseItem(model.village_id);
					}
				}
			});
		}
	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setSummary(String desc) {
		if (descView != null) {
			descView.setText(desc);
		}
	}


	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close_dialog:
				this.dismiss();
				break;
		}
	}

	/**
	 * Callback that receives the village_id of the row the user picked.
	 */
	public interface onChooseAccountItem {
		public void chooseItem(String village_id);
	}
}
