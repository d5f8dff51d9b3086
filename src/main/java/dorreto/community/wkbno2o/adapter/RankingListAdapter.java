/*
 * Shows a ranking of RankModel entries, each row with a rank number, nickname, amount in yuan and
 * a round avatar. The rank shown is the row's place in the list, so the order comes from whoever
 * fills the list through setList. Avatars are fetched through the shared ImageLoader singleton
 * using the app's disc-cache display options.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.component.RoundImageView;
import dorreto.community.wkbno2o.model.RankModel;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankingListAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * Null until setList is called; getCount then reports 0 rows.
     */
    private List<RankModel> list;

    public List<RankModel> getList() {
        return list;
    }

    public void setList(List<RankModel> list) {
        this.list = list;
    }

    public RankingListAdapter(Context mContext) {
        this.mycontext = mContext;
        // The shared ImageLoader instance used by every row bind.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the model at that position; it needs a non-null list and an in-range index.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private ImageLoader imageLoader;

    @Override
    public View getView(int position, View _view, ViewGroup parent) {
        View pView = _view;
        ListViewItem _tag = null;
        // A new row inflates item_rank and stores its view lookups in the tag; a recycled row
        // reads them back.
        if (pView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_rank,
                    parent, false);
            _tag = new ListViewItem();
            _tag.name = (TextView) pView.findViewById(R.id.name);
            _tag.tv_rank = (TextView) pView.findViewById(R.id.tv_rank);
            _tag.tv_money = (TextView) pView.findViewById(R.id.tv_money);
            _tag.img = (RoundImageView) pView.findViewById(R.id.img);
            pView.setTag(_tag);
        } else {
            _tag = (ListViewItem) pView.getTag();
        }
        RankModel model = list.get(position);
        _tag.name.setText(model.getNickname());
        // The amount is shown as held, after a yuan sign: money 12.5 gives "¥12.5".
        _tag.tv_money.setText("¥"+model.getMoney());
        // The rank is one-based from position: the first row (position 0) shows "1" and the tenth
        // shows "10".
        _tag.tv_rank.setText(""+(position+1));

        // With an empty or null avatar URL a recycled row drops the avatar it showed (and any
        // still loading) for the default one.
        if (!TextUtils.isEmpty(model.getAvatar())) {
            imageLoader.displayImage(model.getAvatar(), _tag.img, SQApp.options_cacheOnDisc);
        } else {
            imageLoader.cancelDisplayTask(_tag.img);
            _tag.img.setImageResource(R.drawable.def_user_icon2);
        }


        return pView;
    }


    class ListViewItem {
        public RoundImageView img;
        public TextView tv_rank;
        public TextView name;
        public TextView tv_money;

    }

}
