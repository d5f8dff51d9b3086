/*
 * Shows LEDevice entries in a ListView. Each row gets a status text and a stored name, both found
 * by matching the device id against the LockModel records given to setLockModel. The device's own
 * name is shown as well. addDevice merges new devices into the list, and both addDevice and
 * setList refresh the view.
 */
package dorreto.community.wkbno2o.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.LockModel;

import com.dh.bluelock.object.LEDevice;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DeviceAdapter extends BaseAdapter {

	private List<LEDevice> list;
	private Context context;
	private List<LockModel> lockModel;
	
	public void setLockModel(List<LockModel> lockModel) {
		this.lockModel = lockModel;
	}

	public DeviceAdapter(Context context) {
		this.context = context;
		// Starts with an empty list so addDevice and getView work before setList is called.
		list = new ArrayList<LEDevice>();
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	 // 根据设备ID判断该门锁是否已添加
	 private String Marcher(String id){
		 try {
			if(lockModel == null || lockModel.size() == 0){
				 return "未添加";
			 }
			 int len = lockModel.size();
			 for(int i = 0;i<len;i++){
				 LockModel model = lockModel.get(i);
				 String lockid = model.door_device_id.toLowerCase();
				 if(lockid.equalsIgnoreCase(id)){
					 return "已添加";
				 }
			 }
			 return "未添加";
		} catch (Exception e) {
				return "未添加";
		}
	 }
	 /**
	  * Returns the door_name of the first LockModel whose id matches, ignoring case. With no
	  * records, or on an exception, it returns the same not-added text as Marcher; when records
	  * exist but none match, it returns null.
	  */
	 private String getBlueThoothName(String id){
		 try {
			if(lockModel == null || lockModel.size() == 0){
				 return "未添加";
			 }
			 int len = lockModel.size();
			 for(int i = 0;i<len;i++){
				 LockModel model = lockModel.get(i);
				 String lockid = model.door_device_id.toLowerCase();
				 if(lockid.equalsIgnoreCase(id)){
					 return model.door_name;
				 }
			 }
			 return null;
		} catch (Exception e) {
				return "未添加";
		}
	 }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		// A recycled view is reused, but no holder is cached, so each bind repeats the
		// findViewById lookups.
		if(view == null){
			view = LayoutInflater.from(context).inflate(
					R.layout.device_item, null);
		}
		LEDevice device = list.get(position);
		ImageView single = (ImageView) view.findViewById(R.id.single);
		TextView status = (TextView)view.findViewById(R.id.status);
		status.setText(Marcher(device.getDeviceId()));

		TextView deviceNameTxtView = (TextView) view.findViewById(R.id.deviceNameTxtView);
		TextView deviceNameTxtView2 = (TextView) view.findViewById(R.id.deviceNameTxtView2);
		deviceNameTxtView.setText(getBlueThoothName(device.getDeviceId()));
		deviceNameTxtView2.setText(device.getDeviceName());

		return view;
	}

	public List<LEDevice> getList() {
		return list;
	}

	/**
	 * Replaces the list and refreshes at once. addDevice calls list.size() on it, so it should not
	 * be null.
	 */
	public void setList(List<LEDevice> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * Each listed device is checked in turn. A matching name ends the call with nothing changed.
	 * Failing that, a matching address removes the old entry. The new device is then appended and
	 * the view refreshed. For example, with [A at addr1], a new B at addr1 removes A and adds B,
	 * while a new A at addr2 is ignored.
	 */
	public void addDevice(LEDevice device){
		for (int i = 0; i < list.size(); i++) {
			if(device.getDeviceName().equals(list.get(i).getDeviceName())){
				return;
			} else if(device.getDeviceAddr().equals(list.get(i).getDeviceAddr())){
				list.remove(i);
			}
		}
		list.add(device);
		notifyDataSetChanged();
	}
	

}
