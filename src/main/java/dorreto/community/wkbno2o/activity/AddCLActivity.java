/*
 * Lets a user add, edit or view one vehicle record for the current village and post it to the
 * server. The optional serialized CLModel extra fills the form, and the isUpdate extra picks the
 * mode: add, edit, or read-only view. The submit request goes to an add or update endpoint
 * depending on whether idd is set. The plate can also be filled from a photo: it is taken or
 * picked, compressed into a temp folder, uploaded on a worker thread through UploadUtil, and the
 * returned plate is applied through the handler. idd, province and car_position_id are shared
 * between the form setup, the pickers and the submit request, which reads them when its body is
 * built.
 */
package dorreto.community.wkbno2o.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.SelectImgDialog;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.model.CLInfoModel;
import dorreto.community.wkbno2o.model.CLModel;
import dorreto.community.wkbno2o.model.ParkResultModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.FileUtils;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.UploadUtil;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.ParkAreaModel;
import com.bigkoo.pickerview.model.PepopleModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnUploadProcessListener so the plate-recognition upload started in beginUpload
 * reports back through onUploadDone.
 */
public class AddCLActivity extends BaseActivity implements View.OnClickListener,UploadUtil.OnUploadProcessListener {
    EditText tv_cph;
    ImageView top_backs;
    TextView te_title;
    EditText ed_tckh;
    EditText ed_name;
    EditText ed_phone;
    TextView tv_choose_cwh;
    EditText ed_clpl;
    Button btn_sure;
    ActionUtil actionUtil;
    private UploadUtil uploadUtil;
    /**
     * Temp folder on external storage, created in initComponents and deleted in onDestroy; it
     * holds camera shots, compressed copies and the crop output.
     */
    private String PATH;
    public String imagePaths;
    public Uri cameraUri;
    private String loadImgPath;
    public String imageNewPaths;
    /**
     * These three request codes tell onActivityResult whether a result came from the camera, the
     * gallery or the crop screen.
     */
    private static final int REQ_CAMERA = 10;
    private static final int REQ_CHOOSE = 20;
    private static final int PHOTO_REQUEST_CUT = 30;
    /**
     * Fixed crop output file; crop deletes it before each run so a stale crop is never read back.
     */
    private String cropImgPath;
    /**
     * Both flags are private and never reassigned in this class, so every camera or gallery result
     * takes the compress-then-upload branch.
     */
    private boolean isCrop = false;
    private boolean isCompress = true;
    OptionsPickerView pvOptionsFW;
    /**
     * Parking-space id, set from the incoming model or the picker; it is sent only when non-empty.
     */
    private String car_position_id;
    /**
     * Starts empty; onClick fetches the list from the server only while it is empty and otherwise
     * reuses it.
     */
    private List<ParkAreaModel> cwList = new ArrayList<>();
    /**
     * A non-empty idd makes addCL update instead of add, and it is the key for the detail request
     * in view mode.
     */
    private String idd;
    /**
     * First character of the plate, kept apart from the rest shown in tv_cph and sent as its own
     * parameter.
     */
    private String province;
    private boolean isUpdate;
    private CLModel model;
    /**
     * Tag for the detail request, so a repeated call cancels the one still pending.
     */
    private static final String TAGGETDETIL = "AddParkAreaActivity";
    private ImageView img_sys;
    /**
     * Shared by the parking-space request and the submit request, so cancelAll with this tag in
     * either one drops a pending request of the other.
     */
    private static final String TAG = "getCKList";
    private SelectImgDialog chooseImgDialog;

    /**
     * Created while the activity is constructed on the main thread, so the upload result is
     * applied to the views there. What 1 carries the recognized plate; what 2 means recognition
     * failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                   String plate=msg.obj.toString();
                    // The plate is split at its first character: for "X123", province becomes "X"
                    // and the field shows "123".
                    province=plate.substring(0,1);
                    tv_cph.setText(plate.substring(1));
                    break;
                case 2:
                    Toast("识别失败！");
                    break;
            }
        }
    };
    /**
     * Binds the views, wires the click listeners, prepares the temp folder, then chooses add, edit
     * or view mode from the intent extras.
     */
    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        tv_cph = findViewById(R.id.tv_cph);
        ed_tckh = findViewById(R.id.ed_tckh);
        ed_name = findViewById(R.id.ed_name);
        ed_phone = findViewById(R.id.ed_phone);
        ed_clpl = findViewById(R.id.ed_clpl);
        tv_choose_cwh = findViewById(R.id.tv_choose_cwh);
        img_sys= findViewById(R.id.img_sys);
        img_sys.setOnClickListener(this);
        te_title= findViewById(R.id.te_title);
        te_title.setText("添加车辆");
        top_backs = findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        // Registering this activity as the upload listener is what routes the recognition result
        // back to onUploadDone.
        uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        // mkdirs makes sure the camera and the compressor can write into this folder before any
        // photo is taken.
        PATH = Environment.getExternalStorageDirectory().getPath() + "/kekejie/temp";
        new File(PATH).mkdirs();
        cropImgPath = PATH + "/crop.png";
        btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_choose_cwh.setOnClickListener(this);
        actionUtil=new ActionUtil();
        // Null when a new vehicle is being added; in that case the form stays empty and the title
        // keeps the add text.
        model= (CLModel) getIntent().getSerializableExtra("model");
        if (model != null) {
            // tv_cph is set again a few statements below to the bare number, so the field ends up
            // without the province prefix. This matches how the handler splits a recognized plate,
            // since province is sent separately.
            tv_cph.setText(model.getProvince()+model.getCar_number());
            ed_tckh.setText(model.getCar_stop_num());
            ed_name.setText(model.getCar_user_name());
            ed_phone.setText(model.getCar_user_phone());
            ed_clpl.setText(model.getCar_displacement());
            tv_choose_cwh.setText(model.getPosition_num());
            car_position_id=model.getCar_position_id();
            idd=model.getIdd();
            province=model.getProvince();
            tv_cph.setText(model.getCar_number());
            ed_tckh.setText(model.getCar_stop_num());
            ed_name.setText(model.getCar_user_name());
            ed_phone.setText(model.getCar_user_phone());
        }
        // isUpdate true means edit; a model without the flag means read-only view; no model and no
        // flag means add.
        isUpdate=getIntent().getBooleanExtra("isUpdate",false);
        if (isUpdate) {
            te_title.setText("编辑车辆-"+model.getProvince()+model.getCar_number());
        } else {
            // View mode hides submit and scan, disables every input, and loads the people linked
            // to the vehicle.
            if (model != null) {
                te_title.setText("查看车辆-"+model.getProvince()+model.getCar_number());
                btn_sure.setVisibility(View.GONE);
                tv_choose_cwh.setEnabled(false);
                tv_cph.setEnabled(false);
                ed_tckh.setEnabled(false);
                ed_name.setEnabled(false);
                ed_phone.setEnabled(false);
                ed_clpl.setEnabled(false);
                img_sys.setEnabled(false);
                img_sys.setVisibility(View.GONE);
                doAction();
            }
        }
    }

    /**
     * Posts idd and village_id to the detail endpoint. Only errorCode 0 with errorMsg exactly
     * "success" passes the result on to initPepopleView; a network error just hides the progress
     * dialog.
     */
    private void doAction() {
        showProgressDialog("加载中...",true);
        // Drops any earlier detail request still queued, so only one response fills the list.
        SQApp.getHttpQueue().cancelAll(TAGGETDETIL);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlUtil.clinfo(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        CLInfoModel model=  SQApp.gson.fromJson(response,CLInfoModel.class);
                        if(model!=null&&model.getErrorCode()==0&&model.getErrorMsg().equals("success")){
                            initPepopleView(model.getResult());
                        }else if(model!=null){
                            Toast(model.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id",SQApp.deviceUuid);
                if(!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("village_id",SQApp.village_id);
                map.put("idd",idd);
                return map;
            }
        };
        stringRequest.setTag(TAGGETDETIL);
        SQApp.getHttpQueue().add(stringRequest);
    }

    private LayoutInflater inflater;
    /**
     * Hides the container when the result or its user list is null or empty; otherwise it appends
     * one inflated row per person. Existing children are not removed, so a second response would
     * add rows after the first.
     */
    private void initPepopleView(CLModel model) {
        LinearLayout li_add = findViewById(R.id.li_add);
        if (model == null || model.getUser_list() == null || model.getUser_list().size() == 0) {
            li_add.setVisibility(View.GONE);
        } else {
            // Stored in a field because getSonView reads it, so getSonView must only run after
            // this assignment.
            inflater = LayoutInflater.from(this);
            li_add.setVisibility(View.VISIBLE);
            for (PepopleModel son : model.getUser_list()) {
                li_add.addView(getSonView(son));
            }
        }
    }

    private View getSonView(PepopleModel model) {
        // Inflating with a null parent means the row's root layout_ attributes are not applied by
        // the container.
        View v = inflater.inflate(R.layout.item_son, null);
        ((TextView) v.findViewById(R.id.name)).setText(model.getName());
        ((TextView) v.findViewById(R.id.address)).setText(model.getAddress());
        ((TextView) v.findViewById(R.id.phone)).setText(model.getPhone());
        return v;
    }

    public String getStringData(int id) {
        return getResources().getString(id);
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_add_cl;
    }

    /**
     * Loads the village's parking spaces. An empty list tells the user to add a garage first
     * ("请先添加车库"), and a non-empty list opens the picker. Parse failures and non-success codes only
     * show the server message.
     */
    private void getCWList(){
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getAllCWList(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String respone) {
                        ParkResultModel model = SQApp.gson.fromJson(respone, ParkResultModel.class);
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            // A null result is replaced by an empty list so the size check below
                            // cannot fail.
                            cwList = model.getResult() == null ? new ArrayList<>() : model.getResult();
                            if (cwList.size() == 0) {
                                Toast("请先添加车库！");
                            } else {
                                showChooseCKDialog();
                            }
                        } else if (model != null) {
                            Toast(model.getErrorMsg());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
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
                map.put("version_code", SQApp.versionCode + "");
                if (!TextUtils.isEmpty(SQApp.village_id)) {
                    map.put("village_id", SQApp.village_id);
                }
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    /**
     * The picker is built once and bound to cwList at that moment; later calls only show it again.
     */
    private void showChooseCKDialog(){
        if(pvOptionsFW==null) {
            pvOptionsFW = new OptionsPickerView.Builder(this, new OptionsPickerView
                    .OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // The picker has one unlinked column, so options1 indexes cwList directly:
                    // choosing the third entry gives options1 = 2, and that entry's id and number
                    // are stored.
                    car_position_id = cwList.get(options1).getPosition_id();
                    tv_choose_cwh.setText(cwList.get(options1).getPosition_num());
                }
            }).setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleText("车位选择")
                    .setSubCalSize(18)
                    .setTitleSize(20)
                    .setTitleColor(Color.BLACK)
                    .setSubmitColor(Color.parseColor("#06c1ae"))
                    .setCancelColor(Color.parseColor("#06c1ae"))
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.parseColor("#f4f4f4"))
                    .setContentTextSize(18)
                    .setLinkage(false)//设置是否联动
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(0, 0, 0)  //设置默认选中项
                    .setOutSideCancelable(false)//点击外部不dismiss
                    .build();
            pvOptionsFW.setPicker(cwList);
        }
        pvOptionsFW.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                String car_number = tv_cph.getText().toString().trim();
                // Only the plate is required; the other fields may be empty and are then left out
                // of the request.
                if (TextUtils.isEmpty(car_number)) {
                    Toast("请输入车牌号！");
                } else {
                    String car_stop_num = ed_tckh.getText().toString().trim();
                    String car_user_name = ed_name.getText().toString().trim();
                    String car_user_phone = ed_phone.getText().toString().trim();
                    String car_displacement = ed_clpl.getText().toString().trim();
                    addCL(car_number, car_user_name, car_user_phone, car_stop_num, car_displacement);
                }
                break;
            case R.id.img_sys:
               selectImage();
                break;
            case R.id.tv_choose_cwh:
                // Reuses the cached list when one was already loaded; otherwise it fetches, and
                // the picker opens from the response.
                if(cwList.size()>0) {
                    showChooseCKDialog();
                }else{
               getCWList();
                }
                break;
        }
    }

    /**
     * With no idd this adds through addCL(). With an idd it updates through updateCL() and sends
     * idd.
     */
    private void addCL(String car_number, String car_user_name, String car_user_phone, String car_stop_num, String car_displacement) {
        // The dialog text differs only by mode: "正在操作" (processing) for an update, "正在添加" (adding)
        // for a new record.
        if (!TextUtils.isEmpty(idd)) {
            showProgressDialog("正在操作...", true);
        } else {
            showProgressDialog("正在添加...", true);
        }
        // Cancels any pending parking-space or earlier submit request, since both use TAG.
        SQApp.getHttpQueue().cancelAll(TAG);
        String url;
        if (TextUtils.isEmpty(idd)) {
            url = UrlUtil.addCL();
        } else {
            url = UrlUtil.updateCL();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String respone) {
                        hideProgressDialog();
                        BaseModel model = SQApp.gson.fromJson(respone, BaseModel.class);
                        // Success shows a toast and closes the screen. A parsed failure shows the
                        // server message and keeps the form open for another try.
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            Toast("操作成功！");
                            finish();
                        } else if (model != null) {
                            Toast(model.getErrorMsg());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so province and
                // car_position_id are read at send time. Empty optional values are omitted rather
                // than sent blank.
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                if (!TextUtils.isEmpty(SQApp.village_id)) {
                    map.put("village_id", SQApp.village_id);
                }
                if (!TextUtils.isEmpty(province)) {
                    map.put("province", province);
                }
                // Always present, and non-empty because onClick checks it before calling addCL.
                map.put("car_number", car_number);
                if (!TextUtils.isEmpty(car_user_name)) {
                    map.put("car_user_name", car_user_name);
                }
                if (!TextUtils.isEmpty(car_user_phone)) {
                    map.put("car_user_phone", car_user_phone);
                }
                if (!TextUtils.isEmpty(car_stop_num)) {
                    map.put("car_stop_num", car_stop_num);
                }
                if (!TextUtils.isEmpty(car_displacement)) {
                    map.put("car_displacement", car_displacement);
                }
                if (!TextUtils.isEmpty(car_position_id)) {
                    map.put("car_position_id", car_position_id);
                }
                if (!TextUtils.isEmpty(idd)) {
                    map.put("idd", idd);
                }
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    /**
     * A response that does not contain "success" is dropped after the dialog is hidden, with no
     * message shown. A response that contains it but has a non-zero code, a different errorMsg or
     * an empty result shows the failure toast through message 2. A JSONException is only logged.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        hideProgressDialog();
        if (!TextUtils.isEmpty(message)) {
            if (message.contains("success")) {
                try {
                    JSONObject jsonObj = new JSONObject(message);
                    if (jsonObj != null) {
                        int errorCode = jsonObj.optInt("errorCode");
                        String errorMsg = jsonObj.optString("errorMsg");
                        // The result must also be a non-empty string, so an empty plate is
                        // reported as a failure rather than clearing the field.
                        if (errorCode == 0 && errorMsg != null && errorMsg.equals("success") && !TextUtils.isEmpty(jsonObj.optString("result"))) {
                            String result=jsonObj.optString("result");
                            // The plate goes to the handler, which splits off the province and
                            // fills tv_cph on the main thread.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj=result;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Upload progress is not shown; only the done callback affects the screen.
     */
    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }
    /**
     * Deletes the temp folder, including camera shots, compressed copies and the crop file, before
     * the activity is torn down.
     */
    @Override
    public void onDestroy() {
        FileUtils.DeleteFile(new File(PATH));
        super.onDestroy();
    }

    /**
     * Creates the choice dialog once. OK leads to the camera after the permission check, and
     * cancel opens the gallery. The isShowing check keeps a second tap from showing it twice.
     */
    public void selectImage() {
        if(chooseImgDialog==null) {
            chooseImgDialog = new SelectImgDialog(this);
            chooseImgDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    verifyIfRequestPermissionForCAMERA();
                }

                @Override
                public void onCancel() {
                    chosePic();
                }
            });
        }
        if(!chooseImgDialog.isShowing()) {
            chooseImgDialog.show();
        }
    }
    /**
     * On Android M and above, the camera permission is asked at run time with request code 2,
     * which onRequestPermissionsResult answers; on older versions it was granted at install.
     */
    private void verifyIfRequestPermissionForCAMERA() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            } else {
                openCarcme();
            }
        } else {
            openCarcme();
        }
    }
    /**
     * The action set first is replaced by ACTION_PICK, so the gallery picker opens, limited to
     * images.
     */
    private void chosePic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CHOOSE);
    }

    /**
     * resultCode is not read. For the camera, the existence check on imagePaths is what stops the
     * flow when no photo was written; for the gallery, a null intent does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQ_CAMERA) {//相机回调
            if (isCrop) {
                File file = new File(imagePaths);
                if (!file.exists()) {
                    return;
                }
                Uri uri = Uri.fromFile(file);
                crop(uri);
            } else if (isCompress) {
                // A timestamped name (PATH/<millis>.jpg) gives each compressed copy its own file,
                // so a new upload never reads an older one.
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                File f = new File(imagePaths);
                if (!f.exists()) {
                    return;
                }
                FileUtils.compressFile(imagePaths, imageNewPaths);
                beginUpload(imageNewPaths);
            } else {
                beginUpload(imagePaths);
            }
        } else if (requestCode == REQ_CHOOSE) {
            // A null intent arrives when the gallery is closed without a choice.
            if (intent == null) {
                return;
            }
            if (isCrop) {
                Uri uri = afterChosePic(intent);
                crop(uri);
            } else if (isCompress) {
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                String path = getPicPath(intent);
                if (path == null) {
                    return;
                }
                FileUtils.compressFile(path, imageNewPaths);
                beginUpload(imageNewPaths);
            } else {
                String path = getPicPath(intent);
                beginUpload(path);
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            //裁剪回调，从裁剪输出文件获取图片
            if (isCompress) {
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                File f = new File(cropImgPath);
                if (!f.exists()) {
                    return;
                }
                FileUtils.compressFile(cropImgPath, imageNewPaths);
                beginUpload(imageNewPaths);
            } else {
                beginUpload(cropImgPath);
            }

        }
        // The superclass still gets every result after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Shows the progress dialog and uploads on a new thread, because network I/O is not allowed on
     * the main thread. The dialog is hidden again in onUploadDone.
     */
    private void beginUpload(String imgPath) {
        loadImgPath = imgPath;
        showProgressDialog("正在识别车牌号...", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ticket",SQApp.ticket);
                params.put("Device-Id",SQApp.deviceUuid);
                params.put("village_id",SQApp.village_id);
                // The file goes in the "image" form field, with ticket, Device-Id and village_id
                // as extra form fields.
                uploadUtil.uploadFile(imgPath, "image", UrlUtil.cphsb(), params);
            }
        }).start();
    }

    /**
     * Resolves the picked content URI to a file path through the MediaStore DATA column. If the
     * provider returns no cursor, it falls back to the URI's own path. An empty path shows a toast
     * and returns null, which the compress branch checks.
     */
    private String getPicPath(Intent data) {
        String s = null;
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String path;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(proj[0]);
            path = cursor.getString(columnIndex);
            cursor.close();
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
        } else {
            s = path;
        }
        return s;
    }

    /**
     * Same lookup as getPicPath, but it wraps the path in a file URI for the crop screen, or
     * returns null when no path is found.
     */
    private Uri afterChosePic(Intent data) {
        Uri uri = null;
        Uri chosenUri = data.getData();
        String[] proj = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = getContentResolver().query(chosenUri, proj, null, null, null);
        String path;
        if (cursor == null) {
            path = chosenUri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(proj[0]);
            path = cursor.getString(columnIndex);
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            File newFile = new File(path);
            uri = Uri.fromFile(newFile);
        }
        return uri;
    }

    /**
     * Removes any previous crop output so the result handler cannot pick up an old image, then
     * asks the system crop screen for a square 200 by 200 JPEG.
     */
    private void crop(Uri uri) {
        File f = new File(cropImgPath);
        if (f.exists())
            f.delete();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        Uri cropUri = Uri.fromFile(new File(cropImgPath));
        // 输出裁剪后的图片
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Code 2 matches the camera request; an empty grantResults array means the request was
     * cancelled, and the user is told permission was denied.
     */
    @Override
    @SuppressLint({"NewApi", "Override"})
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCarcme();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Picks a fresh timestamped target in PATH, makes sure its folder exists, and passes it as
     * EXTRA_OUTPUT. The camera then writes the full photo to imagePaths, which onActivityResult
     * reads back.
     */
    private  void openCarcme() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File vFile = new File(imagePaths);

        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        cameraUri = Uri.fromFile(vFile);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

}
