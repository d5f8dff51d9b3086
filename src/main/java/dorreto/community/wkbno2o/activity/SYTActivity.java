/*
 * Cashier screen for one room, with two tabs in a ViewPager under a sliding tab strip, plus a
 * header action that opens the add-charge screen. The first tab holds arrears and the second
 * payment history. The room comes from the "model" Intent extra and is held in a field reachable
 * through getModel and setModel. The re_more action passes its pigcms_id to AddJFActivity. When a
 * collection succeeded elsewhere, onResume switches to the history tab once and clears the shared
 * flag.
 */
package dorreto.community.wkbno2o.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.component.PagerSlidingTabStrip;
import dorreto.community.wkbno2o.fragment.LSJFFragment;
import dorreto.community.wkbno2o.fragment.QFFragment;
import dorreto.community.wkbno2o.model.RoomModel;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

public class SYTActivity extends BaseActivity implements View.OnClickListener {

    ViewPager pager;
    TextView te_title;
    ImageView top_backs;
    TextView re_more;
    private LSJFFragment lsjfFragment;
    private QFFragment qfFragment;
    private RoomModel model;

    @Override
    public void initComponents() {
        // This RoomModel supplies the pigcms_id handed to AddJFActivity when the add-charge action
        // is tapped.
        model = (RoomModel) getIntent().getSerializableExtra("model");
        StatusBarCompat.compat(this, "#06c1ae");
        re_more = (TextView) findViewById(R.id.re_more);
        re_more.setText("添加收费");
        re_more.setVisibility(View.VISIBLE);
        te_title = (TextView) findViewById(R.id.te_title);
        te_title.setText("收银台");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(SYTActivity.this);
        re_more.setOnClickListener(SYTActivity.this);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // A limit of 4 is above the two pages, so once created both fragments stay attached while
        // the user swipes.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(pager);
        setTabsValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        // SKActivity sets this flag when the server returns a result; clearing it here stops every
        // later resume from jumping back to index 1, the history tab.
        if (SQApp.iSSKSuccess) {
            pager.setCurrentItem(1);
            SQApp.iSSKSuccess = false;
        }
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_delivery;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_more:
                // Adding a charge needs permission 67; without it the user only sees a toast and
                // nothing opens.
                if (!SQApp.isHasPermissons(67)) {
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }
                Intent intent = new Intent(this, AddJFActivity.class);
                intent.putExtra("pigcms_id", model.getPigcms_id());
                startActivity(intent);
                break;
        }
    }

    private PagerSlidingTabStrip tabs;

    /**
     * Sizes are converted from dp or sp with the display metrics and truncated to int; for
     * example, the 4 dp indicator at density 2.0 becomes 8 px.
     */
    @SuppressLint("ResourceAsColor")
    private void setTabsValue() {
        // 获取屏幕的dp信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线的颜色
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#06c1ae"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#06c1ae"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    /**
     * The titles array sets both the page count and order, and getItem keeps each fragment in an
     * activity field, so the same instance is returned for a position.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = {"欠费", "历史缴费"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Only positions 0 and 1 create fragments, matching the two titles that bound
                    // getCount.
                    if (qfFragment == null)
                        qfFragment = new QFFragment();
                    fragment = qfFragment;
                    break;
                case 1:
                    if (lsjfFragment == null)
                        lsjfFragment = new LSJFFragment();
                    fragment = lsjfFragment;
                    break;
            }
            return fragment;
        }
    }

    public RoomModel getModel() {
        return model;
    }

    public void setModel(RoomModel model) {
        this.model = model;
    }
}
