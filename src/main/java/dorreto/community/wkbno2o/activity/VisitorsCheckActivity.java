/*
 * Shows visitor registrations on two tabs, "未通行" and "已通行", backed by NoPassFragment and
 * PassFragment in a ViewPager under a PagerSlidingTabStrip. The adapter stores both fragments in
 * activity fields. It sets them when getItem first creates them and again when instantiateItem
 * returns restored ones, so refreshPassPage can reach the second page. The "添加访客" action opens
 * AddVisitorsActivity only if SQApp.isHasPermissons(243) is true. Views are bound in
 * initComponents against the layout that getConetntLayout returns.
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
import dorreto.community.wkbno2o.fragment.NoPassFragment;
import dorreto.community.wkbno2o.fragment.PassFragment;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

public class VisitorsCheckActivity extends BaseActivity implements View.OnClickListener{
     TextView re_more,te_title;
     ImageView top_backs;
     ViewPager pager;
    private PagerSlidingTabStrip tabs;//ViewPager选项卡


    private NoPassFragment noPassFragment;
    private PassFragment passFragment;


    /**
     * Jumps to the second tab and reloads it. This depends on the pager having already made or
     * restored passFragment; otherwise the field is null.
     */
    public void refreshPassPage(){
        pager.setCurrentItem(1);
        passFragment.onRereshPage();
    }

    @Override
    public void initComponents() {

        StatusBarCompat.compat(this, "#06c1ae");
        re_more=(TextView)findViewById(R.id.re_more);
        re_more.setText("添加访客");
        re_more.setVisibility(View.VISIBLE);
        te_title=(TextView)findViewById(R.id.te_title);
        te_title.setText("访客登记");
        top_backs=(ImageView)findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        re_more.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // A limit of 4 is above the two pages, so both fragments stay alive once created, and
        // refreshPassPage acts on a live page.
        pager.setOffscreenPageLimit(4);
        // The adapter has to be on the pager before the strip is bound to it.
        pager.setAdapter(new VisitorsCheckActivity.MyPagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(pager);
        setTabsValue();
    }

    @Override
    public int getConetntLayout() {
        // Reuses the activity_delivery layout, which must contain the pager, tabs and title-bar
        // views looked up above.
        return R.layout.activity_delivery ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_more:
                // Without permission 243 the user gets only a toast and no screen opens.
                if(!SQApp.isHasPermissons(243)){
                    Toast(getResources().getString(R.string.nopermissions));
                    return;
                }
                Intent intent=new Intent(this, AddVisitorsActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Tab初始化设置
     */
    private void setTabsValue() {
        // 获取屏幕的宽和高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Expanding spreads the two tabs evenly over the strip's width.
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);

        // 分割线下画线高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // With a font scale of 2.0, 16 sp gives 32 px, truncated to int.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));

        tabs.setIndicatorColor(Color.parseColor("#06c1ae"));
        tabs.setSelectedTextColor(Color.parseColor("#06c1ae"));
        tabs.setTabBackground(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array size sets getCount to 2, so positions are only 0 and 1.
         */
        private final String[] titles = {"未通行","已通行"};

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
            // Any position other than 0 or 1 would return null, but getCount keeps the pager
            // within those two.
            Fragment fragment=null;
            switch (position){
                case 0:
                    if (noPassFragment==null){
                        noPassFragment=new NoPassFragment();
                    }
                    fragment=noPassFragment;
                    break;
                case 1:
                    if (passFragment==null){
                        passFragment=new PassFragment();
                    }
                    fragment=passFragment;
                    break;
            }
            return fragment;
        }

        /** A restored activity gets its pages back without getItem, so the fields are set here. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                noPassFragment = (NoPassFragment) fragment;
            } else {
                passFragment = (PassFragment) fragment;
            }
            return fragment;
        }
    }

}
