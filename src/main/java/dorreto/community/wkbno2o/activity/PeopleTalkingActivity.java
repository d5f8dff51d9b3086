/*
 * Hosts two fragment pages in a ViewPager with two tab labels above it. Tapping a label jumps to
 * its page without animation and marks that label selected; the back image finishes the activity.
 * MyPagerAdapter creates each fragment once and keeps it in the activity's fields.
 */
package dorreto.community.wkbno2o.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.fragment.NewsDiscussFragment;
import dorreto.community.wkbno2o.fragment.SuggestionFragment;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

public class PeopleTalkingActivity extends BaseActivity implements View.OnClickListener {
    NewsDiscussFragment discussFragment;
    SuggestionFragment suggestionFragment;
    private ImageView top_backs;
    ViewPager pager;
    TextView news;
    TextView suggest;

    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 keeps both pages in memory, so switching tabs does not rebuild either
        // fragment.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        news = (TextView) findViewById(R.id.news);
        suggest = (TextView) findViewById(R.id.suggest);
        news.setOnClickListener(this);
        suggest.setOnClickListener(this);
        top_backs.setOnClickListener(this);
        // The first tab starts selected to match page 0, which the pager shows first.
        news.setSelected(true);
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_peopletalk;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                this.finish();
                break;
            case R.id.news:
                // The false argument skips the scroll animation so the page switches at once.
                pager.setCurrentItem(0, false);
                news.setSelected(true);
                suggest.setSelected(false);
                break;
            case R.id.suggest:
                news.setSelected(false);
                suggest.setSelected(true);
                pager.setCurrentItem(1, false);
                break;
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array length sets the page count to two and also supplies the title of each page.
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

        /**
         * FragmentPagerAdapter asks for an item only when that position has no fragment yet; the
         * instance is cached in the activity field and returned on later calls, and getCount keeps
         * position at 0 or 1.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (discussFragment == null) {
                        discussFragment = new NewsDiscussFragment();
                    }
                    fragment = discussFragment;
                    break;
                case 1:
                    if (suggestionFragment == null) {
                        suggestionFragment = new SuggestionFragment();
                    }
                    fragment = suggestionFragment;
                    break;
            }
            return fragment;
        }
    }
}
