/*
 * Parcel collection screen with two tabs, uncollected and collected, each a fragment made or
 * restored by MyPagerAdapter and kept in a field. The "code" extra goes only to the uncollected
 * tab, when that fragment is first created. The add button opens AddDeliveryActivity when
 * permission 209 passes. refreshPage lets other code reload the collected tab.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.component.PagerSlidingTabStrip;
import dorreto.community.wkbno2o.fragment.BaseFragmentActivity;
import dorreto.community.wkbno2o.fragment.NoPickUpFragment;
import dorreto.community.wkbno2o.fragment.PickUpFragment;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

public class DeliveryActivity extends BaseActivity implements View.OnClickListener {

    ViewPager pager;
    private PagerSlidingTabStrip tabs;

    TextView re_more;
    TextView te_title;
    ImageView top_backs;


    private NoPickUpFragment noPickUpFragment;
    private PickUpFragment pickUpFragment;
    private String codeString;

    /**
     * Only the collected tab is refreshed. This does nothing until the pager has made or restored
     * that tab's fragment.
     */
    public void refreshPage() {
        if (pickUpFragment != null) {
            pickUpFragment.refreshPage();
        }
    }




    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        codeString = getIntent().getStringExtra("code");
        re_more = (TextView) findViewById(R.id.re_more);
        re_more.setText("添加快递");
        re_more.setVisibility(View.VISIBLE);

        te_title = (TextView) findViewById(R.id.te_title);
        te_title.setText("快递代收");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        re_more.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);


        // With only two pages, a limit of 4 keeps both fragments alive, so neither tab's view is
        // destroyed while swiping.
        pager.setOffscreenPageLimit(4);
        // The adapter is set before the strip is bound, so the strip finds a ready adapter when it
        // takes the pager.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        tabs.setViewPager(pager);

        setTabsValue();

    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_delivery;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                DeliveryActivity.this.finish();
                break;

            case R.id.re_more:
                if (SQApp.isHasPermissons(209)) {
                    Intent intent = new Intent(this, AddDeliveryActivity.class);
                    startActivity(intent);
                } else {
                    Toast(getResources().getString(R.string.nopermissions));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sizes are converted from dp or sp to pixels and truncated by the int cast. With a density of
     * 2.0, the 4 dp indicator becomes 8 px. With a density of 1.5, the 1 dp underline becomes 1.5
     * px and is truncated to 1.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#06c1ae"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#06c1ae"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array's length sets the page count, so positions are only 0 (uncollected) and 1
         * (collected).
         */
        private final String[] titles = {"未收取", "已收取"};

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

            BaseFragmentActivity fragment = null;
            switch (position) {
                case 0:

                    // Each fragment is created once and reused, so the code is set only on first
                    // creation.
                    if (noPickUpFragment == null) {
                        noPickUpFragment = new NoPickUpFragment();
                        noPickUpFragment.setCodeString(codeString);
                    }
                    fragment = noPickUpFragment;

                    break;
                case 1:
                    if (pickUpFragment == null) {
                        pickUpFragment = new PickUpFragment();

                    }
                    fragment = pickUpFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        /** A restored activity gets its pages back without getItem, so the fields are set here. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Position 1 is the only other page, so the cast to PickUpFragment matches the order
            // in titles.
            if (position == 0) {
                noPickUpFragment = (NoPickUpFragment) fragment;
            } else {
                pickUpFragment = (PickUpFragment) fragment;
            }
            return fragment;
        }

    }


}
