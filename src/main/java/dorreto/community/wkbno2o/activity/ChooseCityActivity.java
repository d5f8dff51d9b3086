/*
 * Shows a city picker: a head view with the current city and a grid of hot cities sits above a
 * list of cities grouped under pinned A–Z letter headers, and a side bar jumps to a letter.
 * onCreate wires the views and starts one POST request. The response is parsed on a background
 * thread into list, hotCityList, customLetters and letterMap, and the handler then hands those to
 * the adapters on the main thread. Picking a city from the grid or the list ends the screen with
 * result code 1 and the city's name and id as extras.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.HotCityAdapter;
import dorreto.community.wkbno2o.adapter.PinnedHeaderListView;
import dorreto.community.wkbno2o.adapter.SectionedBaseAdapter;
import dorreto.community.wkbno2o.component.MyGridView;
import dorreto.community.wkbno2o.model.City;
import dorreto.community.wkbno2o.model.CityFatherModel;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCityActivity extends BaseActivityForSwipeBack implements View.OnClickListener, OnQuickSideBarTouchListener {

    private static final String TAG = "getCityList";
    /**
     * Fixed lookup order for the response's area object: sections are read by these keys in this
     * order, so they come out alphabetical and any key outside A–Z is ignored.
     */
    private static final ArrayList<String> letterList = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));
    private HotCityAdapter hotCityAdapter;
    private MyGridView hotcitygridview;
    private TextView currentCity;
    private LayoutInflater inflater;
    private rightAdapter adapter;
    private PinnedHeaderListView cityListView;
    private QuickSideBarView quickSideBarView;
    private QuickSideBarTipsView quickSideBarTipsView;
    /**
     * Sections built by the parsing thread and read by rightAdapter once message 2 arrives; one
     * entry per letter that has at least one city.
     */
    List<CityFatherModel> list = new ArrayList<>();
    /**
     * Hot cities in server order; grid positions index straight into this list.
     */
    List<City> hotCityList = new ArrayList<>();
    private View headView;
    /**
     * Maps a letter to the number of cities in all earlier sections; onLetterChanged uses it to
     * compute a scroll target.
     */
    private HashMap<String, Integer> letterMap = new HashMap<>();
    /**
     * Letters that have a section, in A–Z order; this becomes the side bar's letter set.
     */
    private ArrayList<String> customLetters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_choosecity);
        ((TextView) findViewById(R.id.title)).setText("城市切换");
        findViewById(R.id.top_backs).setOnClickListener(this);
        inflater = LayoutInflater.from(this);
        // Inflated without a parent and added as a list header, so it scrolls with the list and
        // shifts every row index by the header count.
        headView = inflater.inflate(R.layout.head_view_choose_city, null);
        cityListView = (PinnedHeaderListView) findViewById(R.id.recyclerView);
        currentCity = (TextView) headView.findViewById(R.id.currentCity);
        currentCity.setText(SQApp.CityName);
        cityListView.addHeaderView(headView);
        // Dismissed as soon as a response or an error arrives, before parsing finishes.
        showProgressDialog("加载中...", true);
        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        hotcitygridview = (MyGridView) headView.findViewById(R.id.hotcitygridview);
        hotCityAdapter = new HotCityAdapter(getApplicationContext());
        hotcitygridview.setAdapter(hotCityAdapter);
        hotcitygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads hotCityList rather than the adapter, which works because the grid is given
                // this same list.
                City model = hotCityList.get(position);
                if (model != null) {
                    TurnTo(model.getName(), model.getArea_id());
                }
            }
        });
        getCityList();
    }

    private void getCityList() {
        // Cancels any earlier request with the same tag, so only one city request is in flight.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getCityList(), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Runs on the main thread, but the JSON work below runs on a new thread, so the
                // shared lists are filled off the main thread and reach the views only through
                // handler.
                hideProgressDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object != null) {
                                int errorCode = object.optInt("errorCode");
                                String errorMsg = object.optString("errorMsg");
                                // Both must match: errorMsg exactly "success" and errorCode 0.
                                // optInt gives 0 when the key is absent.
                                if (errorMsg.equals("success") && errorCode == 0) {
                                    JSONObject resultObject = object.optJSONObject("result");
                                    if (resultObject != null) {
                                        JSONArray hot_area = resultObject.optJSONArray("hot_area");
                                        // A missing or empty hot_area leaves hotCityList as it
                                        // was; only a non-empty array replaces it.
                                        if (hot_area != null && hot_area.length() != 0) {
                                            int len = hot_area.length();
                                            hotCityList.clear();
                                            for (int i = 0; i < len; i++) {
                                                JSONObject city = hot_area.optJSONObject(i);
                                                City cityModel = new City();
                                                cityModel.setArea_id(city.optString("area_id"));
                                                cityModel.setName(city.optString("area_name"));
                                                hotCityList.add(cityModel);
                                            }
                                        }
                                        JSONObject area = resultObject.optJSONObject("area");
                                        if (area != null) {
                                            list.clear();
                                            // Running count of cities parsed so far; its value
                                            // when a letter's section starts is that letter's
                                            // offset. Example: A with 3 cities and B with 2 store
                                            // A=0, B=3, C=5.
                                            int position = 0;
                                            for (String letter : letterList) {
                                                JSONArray letterArray = area.optJSONArray(letter);
                                                if (letterArray != null && letterArray.length() != 0) {
                                                    int len = letterArray.length();
                                                    CityFatherModel fatherModel = new CityFatherModel();
                                                    fatherModel.setName(letter);
                                                    customLetters.add(letter);
                                                    // If the map already holds a letter, its first
                                                    // offset is kept.
                                                    if (!letterMap.containsKey(letter)) {
                                                        letterMap.put(letter, position);
                                                    }
                                                    List<City> sonList = new ArrayList<>();
                                                    for (int i = 0; i < len; i++) {
                                                        JSONObject itemObject = letterArray.optJSONObject(i);
                                                        if (itemObject != null) {
                                                            City city = new City();
                                                            city.setName(itemObject.optString("area_name"));
                                                            city.setFirstLetter(itemObject.optString("first_pinyin"));
                                                            city.setArea_id(itemObject.optString("area_id"));
                                                            sonList.add(city);
                                                            // Counted only for non-null items, so offsets match
                                                            // the sizes of the son lists actually built.
                                                            position++;
                                                        }
                                                    }
                                                    fatherModel.setSonList(sonList);
                                                    list.add(fatherModel);
                                                }
                                            }
                                            // Message 2 makes the handler bind the parsed data;
                                            // the return skips the noData call below.
                                            handler.sendEmptyMessage(2);
                                            return;
                                        }
                                    }
                                    // Reached when result or area is missing even though the
                                    // status was success; the toast then shows errorMsg as
                                    // received.
                                    noData(errorMsg);
                                } else {
                                    noData(errorMsg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes and nothing else is shown.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("client", Constant.CLIENT);
                map.put("app_type", Constant.APP_TYPE);
                return map;
            }
        };
        // The tag lets cancelAll, both here and in onDestroy, find this request.
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Posts message 1 so the toast runs on the handler's thread and not on the parsing thread.
     */
    private void noData(String errorMsg) {
        Message message = new Message();
        message.obj = errorMsg;
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Created when the activity is built, so it is bound to the main thread's looper. what 1 shows
     * msg.obj as a toast; what 2 applies the parsed data to the side bar, the list and the grid.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast(msg.obj.toString());
                    break;
                case 2:
                    quickSideBarView.setLetters(customLetters);
                    // A new adapter is made each time; it wraps list itself rather than a copy.
                    adapter = new rightAdapter(ChooseCityActivity.this, list);
                    cityListView.setAdapter(adapter);
                    hotCityAdapter.setList(hotCityList);
                    hotCityAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
        }
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        // The floating tip moves to the touched letter even when that letter has no section.
        quickSideBarTipsView.setText(letter, position, y);
        if (letterMap.containsKey(letter)) {
            // A letter's row index is the cities before it plus the headers before it. Its
            // side-bar index equals the header count because the side bar lists one letter per
            // section. Example: A has 3 cities and B has 2, so C gives 5 + 2 = 7. The list's own
            // rows count too: the hot-city head view comes before them all.
            cityListView.setSelection(letterMap.get(letter) + position + cityListView.getHeaderViewsCount());
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // The tip shows only while a finger is on the side bar.
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shared by the hot-city grid and the sectioned list: returns result code 1 with the extras
     * name and id, then closes.
     */
    private void TurnTo(String name, String id) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag keeps a pending response from being delivered to this activity after
        // it is gone.
        SQApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }

    /**
     * 右侧A-Z Adapter
     */
    class rightAdapter extends SectionedBaseAdapter {

        /**
         * The same list object the activity fills: sections are letters, and items are that
         * letter's cities.
         */
        private List<CityFatherModel> list;
        private City city;

        public List getList() {
            return list;
        }

        public rightAdapter(Context context, List _list) {
            list = _list;
        }

        @Override
        public Object getItem(int section, int position) {
            // section indexes into list, and position indexes into that section's cities.
            return list.get(section).getSonList().get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            return position;
        }

        @Override
        public int getSectionCount() {
            // A null list counts as zero sections.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getCountForSection(int section) {
            return list.get(section).getSonList().size();
        }

        @Override
        public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
            View pView;
            final ListRight _tag;
            // View holder pattern: a fresh row stores its TextView in a ListRight tag, and a
            // recycled row reuses it without calling findViewById.
            if (convertView == null) {
                pView = inflater.inflate(R.layout.citybottom, parent, false);
                _tag = new ListRight();
                _tag.name = (TextView) pView.findViewById(R.id.name);
                pView.setTag(_tag);
            } else {
                pView = convertView;
                _tag = (ListRight) pView.getTag();
            }
            // The field holds this city only for this bind; the click handler below looks the city
            // up again.
            city = list.get(section).getSonList().get(position);
            _tag.name.setText(city.getName());
            // Set again on every bind, so a recycled row clicks through to the city it now shows,
            // via the final section and position.
            pView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    City city = list.get(section).getSonList().get(position);
                    TurnTo(city.getName(), city.getArea_id());
                }
            });
            return pView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            LinearLayout layout = null;
            // A recycled header is reused; a new one is inflated without a parent.
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflator.inflate(R.layout.view_header, null);
            } else {
                layout = (LinearLayout) convertView;
            }
            layout.setClickable(false);
            CityFatherModel fatherTitleModel = list.get(section);
            ((TextView) layout.findViewById(R.id.name)).setText(fatherTitleModel.getName());
            return layout;
        }
    }
    /**
     * Kept as a row's tag so rebinding needs no view lookup.
     */
    class ListRight {
        TextView name;
    }
}
