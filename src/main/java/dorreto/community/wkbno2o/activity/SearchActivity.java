/*
 * Searches people by keyword and lists the results. Pressing the IME send action or Enter hides
 * the keyboard and asks ActionUtil.getSearchList for the keyword. The InterGetPeopleData callback
 * fills SearchAdapter and hides the tips panel on success, or shows a toast on failure. Tapping a
 * result opens AddPeopleActivity with that PeopleModel and isUpdate set to false.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.adapter.SearchAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.PeopleModel;
import dorreto.community.wkbno2o.utils.ActionUtil;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private ListView mlist;
    private SearchAdapter adapter;
    private ActionUtil actionUtil;
    private ImageView top_backs;
    private LinearLayout tips;
    private EditText edit;

    @Override
    public void initComponents() {
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(SearchActivity.this);
        mlist = (ListView) findViewById(R.id.mlist);

        adapter = new SearchAdapter(SearchActivity.this);
        mlist.setAdapter(adapter);
        actionUtil = new ActionUtil();
        tips = (LinearLayout) findViewById(R.id.tips);
        edit = (EditText) findViewById(R.id.edit);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes the adapter's list, which is replaced only by the success
                // callback below.
                PeopleModel model = (PeopleModel) adapter.getList().get(position);
                Intent intent = new Intent(SearchActivity.this, AddPeopleActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("isUpdate", false);
                startActivity(intent);
            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Either the send action or an Enter key event triggers a search; a null event is
                // possible for IME actions, hence the null check before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyword = edit.getText().toString().trim();
                    // A blank keyword sends no request and leaves the keyboard open, but the event
                    // is still consumed below.
                    if (keyword != null && !keyword.equals("")) {
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        actionUtil.getSearchList(keyword);
                    }
                    // A new listener is registered on every handled action, replacing the previous
                    // one on the same ActionUtil instance.
                    actionUtil.setInterGetPeopleData(new InterFaces.InterGetPeopleData() {

                        @Override
                        public void success(List list) {
                            // The whole list is replaced by the new results, and the tips panel is
                            // hidden only once a search succeeds.
                            adapter.setList(list);
                            tips.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void faild() {
                            // On failure the previous results and the tips panel are left as they
                            // were.
                            Toast("未搜索你要的结果！");
                        }
                    });
                    // Returning true marks the editor action as consumed.
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_search;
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
