/*
 * Hosts the deposit management screen with two tabs, paid-not-refunded and refunded, each a
 * fragment in a ViewPager. A sliding tab strip is bound to the pager and styled after binding. The
 * header action opens AddYJActivity, and the back icon closes the screen. MyPagerAdapter hands out
 * fragments cached in this activity's fields, creating each one only the first time its position
 * is requested.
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
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.component.PagerSlidingTabStrip;
import dorreto.community.wkbno2o.fragment.YFWTFragment;
import dorreto.community.wkbno2o.fragment.YTKFragment;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

public class YaJinManagerActivity extends BaseActivity implements View.OnClickListener{
    ImageView top_backs;
    TextView te_title;
    ViewPager pager;
    private PagerSlidingTabStrip tabs;
    TextView re_more;
    /**
     * Created lazily by MyPagerAdapter.getItem and returned again for later requests of the same
     * position.
     */
    private YFWTFragment yfwtFragment;
    private YTKFragment ytkFragment;

    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        re_more= (TextView) findViewById(R.id.re_more);
        re_more.setText("添加押金");
        re_more.setVisibility(View.VISIBLE);
        te_title= (TextView) findViewById(R.id.te_title);
        te_title.setText("押金管理");
        top_backs= (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        re_more.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // A limit of 4 is above the two pages, so both pages stay attached whichever one is shown.
        pager.setOffscreenPageLimit(4);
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
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_more:
                Intent intent=new Intent(this,AddYJActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sizes are given in dp and sp and converted to pixels with the display metrics, then
     * truncated by the int cast. On a screen of density 2 with the default font scale, the 1dp
     * underline becomes 2px, the 4dp indicator 8px and the 16sp text 32px.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        // 设置Tab的分割线的颜色
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置底部分割线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab底部线的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab Title的字体的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setIndicatorColor(Color.parseColor("#06c1ae"));
        tabs.setSelectedTextColor(Color.parseColor("#06c1ae"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The order must match getItem: index 0 is the paid-not-refunded list and index 1 the
         * refunded list. The array length fixes the page count at 2.
         */
        private final String[] titles = {"已付未退","已退款"};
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

        /**
         * Any position other than 0 or 1 would return null, but getCount keeps requests within
         * those two positions.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment=null;
            switch (position){
                case 0:
                    if (yfwtFragment == null) {
                        yfwtFragment = new YFWTFragment();}
                    fragment= yfwtFragment;
                    break;
                case 1:
                    if (ytkFragment == null) {
                        ytkFragment = new YTKFragment();}
                    fragment= ytkFragment;
                    break;
            }
            return fragment;
        }
    }
}
