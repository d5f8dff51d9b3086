/*
 * initComponents wires three ActionUtil callbacks (community data, place list, save result) and
 * then asks for the community data, which show spreads over the fields while keeping the four
 * place ids. A tap on the place line sets cityLevel to 0 and loads the list under parent "0". Each
 * reply opens showCityPicker. A pick at level 0 or 1 stores that level's name and id, moves
 * cityLevel on and loads the children. A pick at level 2 stores area_id and writes the line.
 * Saving sends the trimmed fields, the ids and the switch flags, and only a success closes the
 * screen.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.component.SlideSwitchView;
import dorreto.community.wkbno2o.model.CityAreaModel;
import dorreto.community.wkbno2o.model.SheQuModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区设置: loads the community's data, lets the staff edit its contact, address, place (province,
 * city and area, chosen level by level), prices and services, and saves them. It also leads to the
 * account and security screen.
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_village_name, tv_property_name, tv_account, tv_city;
	private EditText ed_property_phone, ed_property_address, ed_village_address, ed_longs, ed_lats;
	private EditText ed_property_price, ed_water_price, ed_electric_price, ed_gas_price, ed_park_price;
	private SlideSwitchView switch_custom_pay, switch_express_service, switch_visitor, switch_slide,
			switch_service_slide;
	private ActionUtil actionUtil;
	/**
	 * Place ids sent on save. show sets all four from the reply, the picker replaces province,
	 * city and area one level at a time, and circle_id only ever comes from the reply.
	 */
	private String province_id, city_id, area_id, circle_id;
	/**
	 * Names of the picked province and city, held until the area is picked so the place line can
	 * be written in full; both stay null until picked on this screen.
	 */
	private String province_name, city_name;
	/** The level being chosen: 0 province, 1 city, 2 area. */
	private int cityLevel;
	/**
	 * The picker of the latest level; every place reply builds a new one.
	 */
	private OptionsPickerView pvOptions;

	@Override
	public int getConetntLayout() {
		return R.layout.activity_setup;
	}

	@Override
	public void initComponents() {
		StatusBarCompat.compat(this, "#06c1ae");
		((TextView) findViewById(R.id.te_title)).setText(R.string.setup_title);
		findViewById(R.id.top_backs).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.re_account_safe).setOnClickListener(this);
		tv_village_name = (TextView) findViewById(R.id.tv_village_name);
		tv_property_name = (TextView) findViewById(R.id.tv_property_name);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		ed_property_phone = (EditText) findViewById(R.id.ed_property_phone);
		ed_property_address = (EditText) findViewById(R.id.ed_property_address);
		ed_village_address = (EditText) findViewById(R.id.ed_village_address);
		ed_longs = (EditText) findViewById(R.id.ed_longs);
		ed_lats = (EditText) findViewById(R.id.ed_lats);
		ed_property_price = (EditText) findViewById(R.id.ed_property_price);
		ed_water_price = (EditText) findViewById(R.id.ed_water_price);
		ed_electric_price = (EditText) findViewById(R.id.ed_electric_price);
		ed_gas_price = (EditText) findViewById(R.id.ed_gas_price);
		ed_park_price = (EditText) findViewById(R.id.ed_park_price);
		switch_custom_pay = (SlideSwitchView) findViewById(R.id.switch_custom_pay);
		switch_express_service = (SlideSwitchView) findViewById(R.id.switch_express_service);
		switch_visitor = (SlideSwitchView) findViewById(R.id.switch_visitor);
		switch_slide = (SlideSwitchView) findViewById(R.id.switch_slide);
		switch_service_slide = (SlideSwitchView) findViewById(R.id.switch_service_slide);

		actionUtil = new ActionUtil();
		// Fires when the community data arrives; the loading dialog opened below is closed on both
		// outcomes.
		actionUtil.setGetSheQuData(new InterFaces.InterGetSheQuData() {
			@Override
			public void success(SheQuModel model) {
				hideProgressDialog();
				show(model);
			}

			@Override
			public void faild() {
				hideProgressDialog();
				Toast("获取社区信息失败");
			}
		});
		// Each place reply opens the picker for the level cityLevel holds at that moment; the raw
		// list is cast, so its entries must be CityAreaModel.
		actionUtil.setGetCityData(new InterFaces.InterGetCityData() {
			@Override
			public void success(List list) {
				hideProgressDialog();
				showCityPicker((List<CityAreaModel>) list);
			}

			@Override
			public void faild() {
				hideProgressDialog();
				Toast("暂无地区数据");
			}
		});
		// A null or empty error text falls back to the generic message, and only success closes
		// the screen, so a failed save keeps the edits for another try.
		actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
			@Override
			public void success() {
				hideProgressDialog();
				Toast("保存成功");
				finish();
			}

			@Override
			public void faild(String err) {
				hideProgressDialog();
				Toast(err == null || err.equals("") ? "保存失败" : err);
			}
		});
		// The callbacks are set before the request is made, so its reply finds them in place.
		showProgressDialog("加载中...", true);
		actionUtil.getSheQuData();
	}

	private void show(SheQuModel model) {
		tv_village_name.setText(model.village_name);
		tv_property_name.setText(model.property_name);
		tv_account.setText(model.account);
		province_id = model.province_id;
		city_id = model.city_id;
		area_id = model.area_id;
		circle_id = model.circle_id;
		// Names are joined with single spaces, e.g. A, B and C show as "A B C"; a missing name
		// shows as "null".
		tv_city.setText(model.province_name + " " + model.city_name + " " + model.area_name);
		ed_property_phone.setText(model.property_phone);
		ed_property_address.setText(model.property_address);
		ed_village_address.setText(model.village_address);
		ed_longs.setText(number(model.lng));
		ed_lats.setText(number(model.lat));
		ed_property_price.setText(number(model.property_price));
		ed_water_price.setText(number(model.water_price));
		ed_electric_price.setText(number(model.electric_price));
		ed_gas_price.setText(number(model.gas_price));
		ed_park_price.setText(number(model.park_price));
		// A flag of 1 turns a switch on; any other value, 0 included, leaves it off.
		switch_custom_pay.setChecked(model.has_custom_pay == 1);
		switch_express_service.setChecked(model.has_express_service == 1);
		switch_visitor.setChecked(model.has_visitor == 1);
		switch_slide.setChecked(model.has_slide == 1);
		switch_service_slide.setChecked(model.has_service_slide == 1);
	}

	/** A value the reply did not carry (NaN) shows as an empty field. */
	private static String number(double value) {
		// Otherwise the plain double text: 2.5 gives "2.5" and 3 gives "3.0".
		return Double.isNaN(value) ? "" : String.valueOf(value);
	}

	private void showCityPicker(final List<CityAreaModel> list) {
		// The names keep the order of list, so the index the picker returns also indexes list.
		List<String> names = new ArrayList<String>();
		for (CityAreaModel model : list) {
			names.add(model.area_name);
		}
		pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				CityAreaModel model = list.get(options1);
				// cityLevel is moved on before loadCity, so the picker built from the next reply
				// gets the next level's title.
				if (cityLevel == 0) {
					province_name = model.area_name;
					cityLevel = 1;
					loadCity(model.area_id);
					province_id = model.area_id;
				} else if (cityLevel == 1) {
					city_name = model.area_name;
					cityLevel = 2;
					loadCity(model.area_id);
					city_id = model.area_id;
				} else {
					// The last level loads nothing more; this pick completes the place and writes
					// the line.
					area_id = model.area_id;
					tv_city.setText(province_name + " " + city_name + " " + model.area_name);
				}
			}
		}).setSubmitText("确定").setCancelText("取消")
				.setTitleText(cityLevel == 0 ? "选择省份" : cityLevel == 1 ? "选择城市" : "选择区县")
				.setSubCalSize(18).setTitleSize(20).setTitleColor(Color.BLACK)
				.setSubmitColor(Color.parseColor("#06c1ae")).setCancelColor(Color.parseColor("#06c1ae"))
				.setContentTextSize(18).setOutSideCancelable(true).build();
		pvOptions.setPicker(names);
		pvOptions.show();
	}

	private void loadCity(String area_pid) {
		showProgressDialog("加载中...", true);
		actionUtil.getCityData(area_pid);
	}

	private static String flag(SlideSwitchView view) {
		// Checked sends "1", unchecked "0".
		return view.isChecked() ? "1" : "0";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.tv_city:
			// Every tap restarts at the province level whatever was picked before, asking for the
			// list under the parent id "0".
			cityLevel = 0;
			loadCity("0");
			break;
		case R.id.re_account_safe:
			Intent intent = new Intent(this, AccountSafeActivity.class);
			intent.putExtra("isComeFromSetUp", true);
			startActivity(intent);
			break;
		case R.id.btn_sure:
			showProgressDialog("正在保存...", true);
			// Each text is trimmed, so a field holding only spaces is sent as an empty string.
			actionUtil.updateSheQuSetUp(ed_property_phone.getText().toString().trim(),
					ed_property_address.getText().toString().trim(), ed_longs.getText().toString().trim(),
					ed_lats.getText().toString().trim(), province_id, city_id, area_id, circle_id,
					ed_village_address.getText().toString().trim(), ed_property_price.getText().toString().trim(),
					ed_water_price.getText().toString().trim(), ed_electric_price.getText().toString().trim(),
					ed_gas_price.getText().toString().trim(), ed_park_price.getText().toString().trim(),
					flag(switch_custom_pay), flag(switch_express_service), flag(switch_visitor), flag(switch_slide),
					flag(switch_service_slide));
			break;
		}
	}
}
