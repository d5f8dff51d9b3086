/*
 * Adds a Bluetooth door lock to the backend, or edits an existing one, after checking the name, an
 * 8-character password and a floor. The LEDevice comes from the launching intent. When a LockModel
 * extra is also present, the form is pre-filled and the save updates that door instead of adding a
 * new one. Confirming the dialog posts message 11 to the handler, which sends the add or update
 * request through ActionUtil and, on success, closes both this screen and
 * SearchIntelligenceLocActivity. The handler also holds steps that change the lock's password and
 * name over BlueLockPub; the modify callbacks chain them, with result 0 meaning success.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.AppManager;
import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.component.SlideSwitchView;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.model.FloorModel;
import dorreto.community.wkbno2o.model.LockModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;

import java.util.List;

public class AddIntelligenceLocActivity extends BaseActivity implements BlueLockPubCallBack {
    private Button btn_sure;

    InteractiveDialog interactiveDialog;
    private BlueLockPub blueLockPub;
    private ImageView top_backs;
    private TextView te_title;
    private LEDevice device;


    /**
     * The password the handler assumes the lock still has, used when renaming it in message 1 and
     * when setting the new password in message 12.
     */
    private static final String oldPassword = "12345678";
    private ActionUtil actionUtil;

    /**
     * Set by modifyDevicePasswordCallBack. Message 12 reads it to decide whether to rename with
     * the new password or to try the password change again from the fixed old password.
     */
    boolean isUpdatePasswordSuccess = false;
    boolean isUpdateNameSuccess = false;
    boolean isConnectionStatus = false;
    private boolean isStoreDatabase = false;
    private EditText name;
    private String updateName;
    private EditText password;
    private String passwordstr;
    private TextView re_more;
    private TextView flooername;
    private String floor_id;
    private RelativeLayout chooseflooer;
    private TextView tv_choose_address;
    /**
     * Both coordinates stay 0.0 until the map picker returns. If no place is picked, the add or
     * update request is sent with 0.0.
     */
    double longitude;
    double latitude;
    private SlideSwitchView switch_visible;

    @Override
    public void initComponents() {
        StatusBarCompat.compat(this,"#06c1ae");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_choose_address= (TextView) findViewById(R.id.tv_choose_address);
        te_title = (TextView) findViewById(R.id.te_title);
        te_title.setText("添加门禁设备");
        // getExtras() has to return a bundle, so the launching intent must carry extras. The
        // parcelable itself may be absent, which leaves device null and blocks saving later in
        // onOk.
        device = (LEDevice)getIntent().getExtras().getParcelable("extra_leDevice_obj");
        name = (EditText) findViewById(R.id.name);
        password = (EditText) findViewById(R.id.password);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        actionUtil = new ActionUtil();
        flooername = (TextView) findViewById(R.id.flooername);
        blueLockPub = BlueLockPub.bleLockInit(this);
        blueLockPub.setResultCallBack(this);
        switch_visible = (SlideSwitchView) findViewById(R.id.switch_visible);
        chooseflooer = (RelativeLayout) findViewById(R.id.chooseflooer);
        // The map and floor pickers are started with request codes 222 and 111, and
        // onActivityResult recognises their answers by those same values as result codes.
        findViewById(R.id.chooseaddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(AddIntelligenceLocActivity.this,ChooseAddressOnMapActivity.class);
                startActivityForResult(intent,222);
            }
        });
        chooseflooer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(AddIntelligenceLocActivity.this,ChooseFlooerActivity.class);
                startActivityForResult(intent,111);
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateName=name.getText().toString().trim();
                if (updateName.isEmpty()){
                    Toast("设备名称不能为空！");
                }else {
                    passwordstr = password.getText().toString().trim();
                    if (passwordstr.isEmpty()){
                        Toast("设备密码不能为空！");
                    }else {
                        // The length is taken after trimming, so exactly 8 characters are needed
                        // once outer spaces are removed.
                        if (passwordstr.length()!=8){
                            Toast("密码长度必须是8位！");
                        }else {
                            // floor_id is filled either by the floor picker or, when editing, by
                            // the LockModel extra.
                            if (floor_id==null||floor_id.equals("")){
                                Toast("请选择楼层！");
                            }else {
                                showDialog();
                            }
                        }
                    }
                }
            }
        });
        if (device!=null){
            name.setText(device.getDeviceName());
            deviceId=device.getDeviceId();
        }
        // A LockModel extra switches the screen into edit mode and overrides the name taken from
        // the device.
        model =(LockModel) getIntent().getSerializableExtra("model");
        if (model!=null){
            name.setText(model.door_name);
            password.setText(model.door_psword);
            // Only a status of 0 turns the switch off; any other value leaves the switch as the
            // layout sets it.
            if (model.door_status==0){
                switch_visible.setChecked(false);
            }
            deviceId=model.door_device_id;
            floor_id=model.floor_id;
            door_id=model.door_id;
            te_title.setText("修改门禁设备");
            // This flag selects the dialog text and makes message 11 call updateLockSheBei keyed
            // by door_id instead of addLockSheBei keyed by deviceId.
            isUpdateLock=true;
            flooername.setText(model.floor_name+" - "+model.floor_layer);
        }
    }
    private void showDialog() {
        // The dialog is built once and reused, so its text is fixed at the first click.
        // isUpdateLock is already final by then, because initComponents sets it before any click
        // can happen.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setTitle("温馨提示");
            if (isUpdateLock){
                interactiveDialog.setSummary("确定编辑此门禁设备？");
            }else {
                interactiveDialog.setSummary("确定添加此门禁设备？");
            }
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    showProgressDialog("正在添加设备...", true);
                    // This path goes straight to the backend save after 300 ms with no Bluetooth
                    // step, marking the rename as done. Because device comes only from the intent,
                    // edit mode also needs that extra to save.
                    if (device != null) {
                        isUpdateNameSuccess=true;
                        handler.sendEmptyMessageDelayed(11, 300);
                    } else {
                        hideProgressDialog();
                        Toast("请先选择设备！");
                    }
                }
                @Override
                public void onCancel() {

                }
            });
        }
        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing the callback in onPause keeps lock results flowing to this
        // screen only while it is in the foreground.
        if (blueLockPub != null) {
            blueLockPub.setResultCallBack(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (blueLockPub != null) {
            blueLockPub.removeResultCallBack(this);

        }
    }

    @Override
    public void onDestroy() {
        if (device != null) {
            // Disconnecting before the activity goes away releases the Bluetooth link opened for
            // this device.
            blueLockPub.disconnectDevice(device);

        }

        // Passing null removes every pending message, so a delayed step such as 10 or 11 cannot
        // run after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        device = null;

        super.onDestroy();
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_addintelligencelock;
    }

    @Override
    public void connectDeviceCallBack(int result, int connStatus) {
        // The connection outcome is not inspected; the callback only clears any pending message
        // with what 6.
        handler.removeMessages(6);
    }


    @Override
    public void connectingDeviceCallBack(int result) {

    }

    @Override
    public void disconnectDeviceCallBack(int result, int i1) {
        // Only a successful disconnect (result 0) clears the connection flag; a failed one leaves
        // it as it was.
        if(result == 0){
            isConnectionStatus = false;
        }
    }

    @Override
    public void modifyDeviceNamCallBack(int result) {
        // A successful rename advances to message 11, the backend save, after 300 ms. A failure
        // only clears the flag, so the progress dialog stays until another step hides it.
        if(result == 0){
            isUpdateNameSuccess = true;
            updateProgressContent("设置成功！");
            handler.sendEmptyMessageDelayed(11, 300);
        }else{
            isUpdateNameSuccess = false;
        }
    }

    @Override
    public void modifyDevicePasswordCallBack(int result) {
        // A successful password change advances to message 10, which renames the lock with the new
        // password after 1200 ms. A failure hides the progress dialog and reports it.
        if(result == 0) {
            isUpdatePasswordSuccess = true;
            updateProgressContent("正在修改设备名称...");
            handler.sendEmptyMessageDelayed(10, 1200);
        }else{
            hideProgressDialog();
            Toast("修改设备密码失败，请重试！");
            isUpdatePasswordSuccess = false;
        }
    }

    @Override
    public void onBleInit(int result) {
    }

    @Override
    public void readDeviceConfigCallBack(int result, int type, int args, int workMode, int openDelay) {
    }

    @Override
    public void readDeviceInfoCallBack(int result, String s, int i1) {
    }

    @Override
    public void readInputStatusCallBack(int result, int signalTriggleType) {
    }

    @Override
    public void registeDeviceCallBack(int result) {
    }

    @Override
    public void resetDeviceCallBack(int result) {
    }

    @Override
    public void scanDeviceCallBack(LEDevice leDevice, int i1, int i2) {
    }

    @Override
    public void scanDeviceEndCallBack(int result) {
    }

    @Override
    public void servicefoundCallBack(int result, int i1) {
    }

    @Override
    public void setDeviceConfigCallBack(int result) {
    }

    private String deviceId;
    private String door_id;
    private LockModel model;
    private boolean isUpdateLock=false;

    /**
     * Runs each step of the save on the main thread, keyed by msg.what. Message 1 renames with the
     * old password, 2 reports a failed connection, 10 renames with the new password, 11 saves to
     * the backend, and 12 performs the password step or the rename step.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://修改设备名称
                    blueLockPub.modifyDeviceName(device, deviceId, oldPassword, "东大门1号");
                    break;
                case 2://链接失败
                    Toast("无法建立连接,请确认是否已经打开设备");
                    hideProgressDialog();
                    break;
                case 10://更新设备名称
                    updateProgressContent("正在修改设备名称...");
                    blueLockPub.oneKeyChangeDevName(device, deviceId, passwordstr, updateName);
                    break;
                case 11://更新后台数据
                    isStoreDatabase = true;
                    int visible=0;
                    // The visibility flag is sent as 1 when the switch is on and as 0 otherwise.
                    if (switch_visible.isChecked()){
                        visible=1;
                    }
                    if (isUpdateLock){
                        actionUtil.updateLockSheBei(door_id,updateName,passwordstr,visible,floor_id,latitude,longitude);
                    }else {
                        actionUtil.addLockSheBei(deviceId,updateName,passwordstr,visible,floor_id,latitude,longitude);
                    }

                    actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
                        @Override
                        public void success() {
                            hideProgressDialog();
                            Toast("保存成功！");
                            // On success the search screen is finished as well, so going back does
                            // not return to the device list.
                            AppManager.getAppManager().finishActivity(SearchIntelligenceLocActivity.class);
                            finish();
                        }

                        @Override
                        public void faild(String str) {
                            hideProgressDialog();
                            Toast(str);
                        }
                    });
                    break;
                case 12://修改密码

                    // Once the password has changed, the rename must use the new password; until
                    // then the change starts from the fixed old password.
                    if(isUpdatePasswordSuccess){
                        blueLockPub.modifyDeviceName(device, deviceId, passwordstr, updateName);
                    }else{
                        blueLockPub.modifyDevicePassword(device, deviceId, oldPassword, passwordstr);

                    }
                    break;
            }
        }

    };

    @Override
    public void addPaswdAndCardKeyCallBack(int result) {

    }

    @Override
    public void configServerCallBack(int result) {

    }

    @Override
    public void configWifiCallBack(int result) {

    }

    @Override
    public void configWifiHeartBeatCallBack(int result) {
    }

    @Override
    public void deletePaswdAndCardKeyCallBack(int result) {

    }

    @Override
    public void flashAddKeyCallBack(int result) {

    }

    @Override
    public void flashDeleteKeyCallBack(int result) {

    }

    @Override
    public void flashReadKeyWithIndexCallBack(int result) {

    }

    @Override
    public void openCloseDeviceCallBack(int result, int ret, String... s) {

    }

    @Override
    public void readClockCallBack(int result, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void readDeviceConfigCallBack(int result, int i1, int i2, int i3, int i4, int i5) {

    }

    @Override
    public void readPaswdAndCardKeyCallBack(int result, int type, int state, String paswd, int validity) {

    }

    @Override
    public void readVerInfoCallBack(int result, String devicID, String lockVer, int flag) {

    }

    @Override
    public void setClockCallBack(int result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The floor result is matched on result code 111 alone. A missing intent or model throws
        // inside the try, and that exception is swallowed, so the previously chosen floor stays.
        if (resultCode ==111){
            try {
                FloorModel model =(FloorModel) data.getSerializableExtra("model");
                floor_id=model.floor_id;
                flooername.setText(model.floor_name+" - "+model.floor_layer);
            }catch (Exception e){

            }
        }else if (requestCode==222&resultCode==222){
            if (data!=null){
                latitude=data.getDoubleExtra("latitude",0);
                longitude=data.getDoubleExtra("longitude",0);
                tv_choose_address.setText("已选择");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void confCommunityUnitCallBack(int result) {

    }

    @Override
    public void confDeviceIdAndUnitCallBack(int result) {

    }

    @Override
    public void delCommunityUnitCallBack(int result) {

    }

    @Override
    public void delLockRecordCallBack(int result) {

    }

    @Override
    public void readCommunityUnitCallBack(int result, int count, int index, List info) {

    }

    @Override
    public void readDeviceUnitCallBack(int result, String args1, String args2) {

    }

    @Override
    public void readGPRSAPNCallBack(int result, String apnString) {

    }

    @Override
    public void readLockRecordCallBack(int result, int count, int index, List infors) {

    }

    @Override
    public void setDefaultDeviceCallBack(int result) {

    }

    @Override
    public void setGPRSAPNCallBack(int result) {

    }
}
