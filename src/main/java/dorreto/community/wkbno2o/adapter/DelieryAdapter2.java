package dorreto.community.wkbno2o.adapter;

import android.content.Context;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.DelieryModel;

/**
 * Collected parcels in a SwipeListView2: as DelieryAdapter, with the time of collection, and
 * behind a left swipe only the delete action (onDeleteItemClick).
 */
public class DelieryAdapter2 extends DelieryAdapter {

	public DelieryAdapter2(Context ctx, int rightWidth) {
		super(ctx, rightWidth);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.item_deliery2;
	}

	/** Status 1: the owner collected it; any other: the property office collected it for them. */
	@Override
	protected String getTimeText(DelieryModel model) {
		return (model.status == 1 ? "业主已取件 " : "物业已取件 ") + model.delivery_time;
	}
}
