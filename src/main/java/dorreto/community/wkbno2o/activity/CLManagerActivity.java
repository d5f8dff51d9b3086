/*
 * Shows a paged, searchable list of vehicle records for the current village and refreshes it on
 * each resume. Add, edit and delete actions are each gated by a permission code. The search button
 * does not search: it offers camera or gallery, compresses the image and uploads it on a worker
 * thread. When the server's JSON reports success, its "result" string goes into the search box and
 * page 1 is reloaded. The page counter, the search text and the isPAIZHAO flag are shared by these
 * paths, and isPAIZHAO stops the resume refresh while a picker or camera returns.
 */
package dorreto.community.wkbno2o.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.CLManageAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.dialog.SelectImgDialog;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.model.CLConetntModel;
import dorreto.community.wkbno2o.model.CLModel;
import dorreto.community.wkbno2o.model.CLResultModel;
import dorreto.community.wkbno2o.utils.FileUtils;
import dorreto.community.wkbno2o.utils.UploadUtil;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The refresh layout callbacks drive doAction, and the upload callbacks report the image search
 * result. Upload results reach the views through the handler field, which is bound to the main
 * looper.
 */
public class CLManagerActivity extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, UploadUtil.OnUploadProcessListener {
    /**
     * Tag on every list request, so that each new fetch cancels the one still pending in the
     * shared queue.
     */
    private static final String TAG = "ParkAreaManagerActivity";
    /**
     * Tag on delete requests, so that starting a new delete cancels any earlier one still in
     * flight.
     */
    private static final String TAGDELETE = "deletePepople";
    private CanRefreshLayout refresh;
    private ListView listview;
    private CLManageAdapter adapter;
    /**
     * One-based page sent with each list request. onLoadMore raises it before fetching, and a
     * failed load-more rolls it back.
     */
    private int page = 1;
    private UploadUtil uploadUtil;
    /**
     * Temp directory under external storage, created in onCreate. It holds camera shots,
     * compressed copies and the crop output.
     */
    private String PATH;

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
     */
    private static final int REQ_CAMERA = 10;
    private static final int REQ_CHOOSE = 20;
    private static final int PHOTO_REQUEST_CUT = 30;
    /**
     * File the camera writes to. openCarcme sets it before launching the capture, and the
     * REQ_CAMERA branch reads it back.
     */
    public String imagePaths;
    /**
     * Destination of the compressed copy, given a fresh millisecond-based name each time an image
     * is compressed.
     */
    public String imageNewPaths;
    public Uri cameraUri;
    private EditText ed_search;
    private SelectImgDialog chooseImgDialog;
    private InteractiveDialog interactiveDialog;
    /**
     * Path last handed to beginUpload.
     */
    private String loadImgPath;
    /**
     * Id and list position of the row the user asked to delete. They are saved before the confirm
     * dialog and read by deleteCar and its response.
     */
    private String deleteIdd;
    private int deleteIndex;
    private String cropImgPath;
    /**
     * With isCrop false and isCompress true, every picked or captured image skips cropping and is
     * compressed before upload.
     */
    private boolean isCrop = false;
    private boolean isCompress = true;
    /**
     * True from launching the camera or gallery until the handler clears it, so onResume does not
     * refresh while coming back.
     */
    private boolean isPAIZHAO = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cl);
        findViewById(R.id.top_backs).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("车辆管理");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more starts off; doAction turns it on only when the server reports more pages than
        // the current one.
        refresh.setLoadMoreEnabled(false);
        refresh.setRefreshEnabled(true);
        refresh.setStyle(1, 1);
        listview = (ListView) findViewById(R.id.can_content_view);
        adapter = new CLManageAdapter(this);
        listview.setAdapter(adapter);
        TextView right_title = (TextView) findViewById(R.id.right_title);
        right_title.setText("添加车辆");
        right_title.setVisibility(View.VISIBLE);
        right_title.setOnClickListener(this);
        uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        PATH = Environment.getExternalStorageDirectory().getPath() + "/kekejie/temp";
        File file = new File(PATH);
        file.mkdirs();
        // Crop output always goes to one fixed file, which crop() deletes before each new crop.
        cropImgPath = PATH + "/crop.png";
        findViewById(R.id.search).setOnClickListener(this);
        ed_search = (EditText) findViewById(R.id.ed_search);
        ed_search.setHint("车牌号/车主名称/车主手机号");
        // The IME send action or a hardware Enter runs a fresh search from page 1 using the
        // current text. Returning true consumes the event. The event can be null for IME actions,
        // hence the null check.
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    page = 1;
                    showProgressDialog("加载中...", true);
                    doAction(false);
                    flag = true;
                }
                return flag;
            }
        });

        // Row button callbacks: delete needs permission code 58 and edit needs 57. The position
        // indexes the adapter's current list.
        adapter.setInterActionPeopleList(new InterFaces.InterActionPeopleList() {
            @Override
            public void delete(int position) {
                if (!SQApp.isHasPermissons(58)) {
                    Toast(getResources().getString(R.string.nopermissions));
                } else {
                    CLModel model = (CLModel) adapter.getList().get(position);
                    // Saved so that, after confirmation, the response can remove the same row
                    // without reloading.
                    deleteIndex = position;
                    deleteIdd = model.getIdd();
                    showDeleteDialog();
                }
            }

            @Override
            public void update(int position) {
                if (!SQApp.isHasPermissons(57)) {
                    Toast(getResources().getString(R.string.nopermissions));
                } else {
                    CLModel model = (CLModel) adapter.getList().get(position);
                    updateCar(model);
                }
            }
        });

        // Tapping a row opens the same AddCLActivity used for editing, but with isUpdate false.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CLModel model = (CLModel) adapter.getList().get(position);
                Intent intent = new Intent(CLManagerActivity.this, AddCLActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("isUpdate", false);
                startActivity(intent);
            }
        });
    }

    /**
     * 展示删除对话框
     */
    private void showDeleteDialog() {
        // The dialog is built once and reused. Its OK handler calls deleteCar, which reads
        // deleteIdd and deleteIndex as they stand at confirmation.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary("确定删除此车辆吗！");
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    deleteCar();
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

    /**
     * 删除车辆
     */
    private void deleteCar() {
        showProgressDialog("正在删除...", true);
        // Cancels any pending delete, so only the latest request's response is delivered.
        SQApp.getHttpQueue().cancelAll(TAGDELETE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.deleteCL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                BaseModel baseModel = SQApp.gson.fromJson(response, BaseModel.class);
                // Success needs errorCode 0 and errorMsg exactly "success". The row is then
                // removed locally at deleteIndex instead of reloading the list. Any other parsed
                // reply shows its errorMsg.
                if (baseModel != null && baseModel.getErrorCode() == 0 && baseModel.getErrorMsg().equals("success")) {
                    Toast("删除成功");
                    adapter.removeItem(deleteIndex);
                } else if (baseModel != null) {
                    Toast(baseModel.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure only the progress dialog is hidden; no message is shown.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Form fields are the device id, the ticket (only when non-empty), the village and
                // the record id saved by the delete callback.
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("village_id", SQApp.village_id);
                map.put("idd", deleteIdd);
                return map;
            }
        };
        stringRequest.setTag(TAGDELETE);
        SQApp.getHttpQueue().add(stringRequest);
    }

    /**
     * 跳转到车辆编辑界面
     */
    private void updateCar(CLModel model) {
        Intent intent = new Intent(this, AddCLActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("isUpdate", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while isPAIZHAO is set, so returning from the camera or gallery does not reload
        // the list before the image search runs.
        if (refresh != null && !isPAIZHAO) {
            refresh.autoRefresh();
        }
    }

    /**
     * Fetches the current page. isLoadMord chooses between appending to the adapter list (true)
     * and replacing it (false).
     */
    private void doAction(final boolean isLoadMord) {
        // Cancelling the earlier list request stops an older response from overwriting newer
        // results.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.goodsCLList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both completions are signalled because either a pull-refresh or a load-more may
                // have started this request.
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();
                CLConetntModel clConetntModel = SQApp.gson.fromJson(response, CLConetntModel.class);
                if (clConetntModel != null && clConetntModel.getErrorCode() == 0 && clConetntModel.getErrorMsg().equals("success")) {
                    CLResultModel clResultModel = clConetntModel.getResult();
                    if (clResultModel != null) {
                        int totalPage = clResultModel.getTotalPage();
                        // For example, with totalPage 3, page 2 keeps load-more enabled and page 3
                        // disables it.
                        if (totalPage > page) {
                            refresh.setLoadMoreEnabled(true);
                        } else {
                            refresh.setLoadMoreEnabled(false);
                        }
                        // An empty page shows the empty-state view even during load-more; the
                        // adapter's previous rows are left untouched.
                        if (clResultModel.getList() == null || clResultModel.getList().size() == 0) {
                            showNoDatePage(R.drawable.nochewei, "暂时没有车辆！");
                        } else {
                            if (isLoadMord) {
                                adapter.getList().addAll(clResultModel.getList());
                            } else {
                                adapter.setList(clResultModel.getList());
                            }
                            adapter.notifyDataSetChanged();
                            hideNoDatePage();
                        }
                    } else {
                        showNoDatePage(R.drawable.nochewei, "暂时没有车辆！");
                    }
                } else if (clConetntModel != null) {
                    // Rolling back keeps the counter on the last page loaded. For example, a
                    // failed load from 2 to 3 returns page to 2, so the next load-more asks for 3
                    // again.
                    if (isLoadMord) page--;
                    showNoDatePage(R.drawable.nochewei, clConetntModel.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isLoadMord) page--;
                refresh.refreshComplete();
                refresh.loadMoreComplete();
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
                map.put("village_id", SQApp.village_id);
                map.put("page", page + "");
                // The trimmed search text is read when Volley builds the request body, and it is
                // sent only when non-empty.
                if (!TextUtils.isEmpty(ed_search.getText().toString().trim())) {
                    map.put("search", ed_search.getText().toString().trim());
                }
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            // The search button starts the image-based search instead of running a text search.
            case R.id.search:
                selectImage();
                break;
            case R.id.right_title:
                // Adding a vehicle needs permission code 56.
                if (!SQApp.isHasPermissons(56)) {
                    Toast(getResources().getString(R.string.nopermissions));
                } else {
                    Intent intent = new Intent(CLManagerActivity.this, AddCLActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    /**
     * In the chooser dialog, the OK callback goes to the camera (after a permission check) and the
     * cancel callback goes to the gallery.
     */
    public void selectImage() {
        if (chooseImgDialog == null) {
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
        if (!chooseImgDialog.isShowing()) {
            chooseImgDialog.show();
        }
    }

    private void verifyIfRequestPermissionForCAMERA() {
        // The runtime camera check applies only on API 23 and above. Request code 2 is matched in
        // onRequestPermissionsResult, which opens the camera once the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(CLManagerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CLManagerActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
            } else {
                openCarcme();
            }
        } else {
            openCarcme();
        }
    }

    /**
     * setAction replaces ACTION_GET_CONTENT with ACTION_PICK. isPAIZHAO is set so the resume after
     * the picker returns skips the list refresh.
     */
    private void chosePic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CHOOSE);
        isPAIZHAO = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This queues the delayed reset of isPAIZHAO, before any early return below can skip it.
        handler.sendEmptyMessageDelayed(3, 600);
        // resultCode is not checked. A cancelled capture is caught only because the target file
        // was never written, so the existence check returns early.
        if (requestCode == REQ_CAMERA) {
            if (isCrop) {
                File f = new File(imagePaths);
                if (!f.exists()) {
                    return;
                }
                Uri uri = Uri.fromFile(f);
                crop(uri);
            } else {
                if (isCompress) {
                    // The compressed copy gets a new millisecond-based name in PATH, so repeated
                    // searches do not overwrite each other's files.
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    File file = new File(imagePaths);
                    if (!file.exists()) {
                        return;
                    }
                    FileUtils.compressFile(imagePaths, imageNewPaths);
                    beginUpload(imageNewPaths);
                } else {
                    beginUpload(imagePaths);
                }
            }
        } else if (requestCode == REQ_CHOOSE) {
            // The gallery returns no data when the user backs out.
            if (data == null) {
                return;
            }
            if (isCrop) {
                Uri uri = afterChosePic(data);
                crop(uri);
            } else {
                if (isCompress) {
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    // getPicPath returns null, after showing a toast, when it cannot resolve the
                    // image, so nothing is uploaded.
                    String path = getPicPath(data);
                    if (path == null) {
                        return;
                    }
                    FileUtils.compressFile(path, imageNewPaths);
                    beginUpload(imageNewPaths);
                } else {
                    String path = getPicPath(data);
                    beginUpload(path);
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // The crop result is read from cropImgPath, where crop() told the cropper to write it.
            if (isCompress) {
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                File file = new File(cropImgPath);
                if (!file.exists()) {
                    return;
                }
                FileUtils.compressFile(cropImgPath, imageNewPaths);
                beginUpload(imageNewPaths);
            } else {
                beginUpload(cropImgPath);
            }
        }
        // Reached only when no branch returned early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs the upload on a new thread as the multipart field "image" with ticket, device id and
     * village. The outcome arrives in onUploadDone, which ends the progress dialog shown here.
     */
    private void beginUpload(final String imgPath) {
        loadImgPath = imgPath;
        showProgressDialog("正在识别车牌号...", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("ticket", SQApp.ticket);
                params.put("Device-Id", SQApp.deviceUuid);
                params.put("village_id", SQApp.village_id);
                uploadUtil.uploadFile(imgPath, "image", UrlUtil.cphsb(), params);
            }
        }).start();
    }

    /**
     * Resolves a gallery URI to a file path through the MediaStore DATA column. When the resolver
     * gives no cursor, it falls back to the URI's own path. An empty result shows a toast and
     * yields null.
     */
    private String getPicPath(Intent data) {
        Uri uri = data.getData();
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
        if (actualimagecursor == null) {
            path = uri.getPath();
        } else {
            actualimagecursor.moveToFirst();
            int actual_image_column_index = actualimagecursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            path = actualimagecursor.getString(actual_image_column_index);
            actualimagecursor.close();
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(CLManagerActivity.this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            path = null;
        }
        return path;
    }

    /**
     * Same lookup as getPicPath, but returns a file URI for the cropper, or null after a toast
     * when no path is found.
     */
    private Uri afterChosePic(Intent data) {
        Uri chosenImageUri = data.getData();
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = getContentResolver().query(chosenImageUri, proj, null, null, null);
        if (actualimagecursor == null) {
            path = chosenImageUri.getPath();
        } else {
            actualimagecursor.moveToFirst();
            int actual_image_column_index = actualimagecursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            path = actualimagecursor.getString(actual_image_column_index);
        }
        Uri uri = null;
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(CLManagerActivity.this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
        } else {
            if (actualimagecursor != null) {
                actualimagecursor.close();
            }
            File file = new File(path);
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private void crop(Uri uri) {
        File ff = new File(cropImgPath);
        // Deleting the old output means that the existence check in the PHOTO_REQUEST_CUT branch
        // only passes for a file this crop wrote.
        if (ff.exists()) ff.delete();
        // 裁剪图片的意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪的宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪的宽高的值
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true);// 去除人脸识别
        intent.putExtra("return-data", true);
        // 将裁剪好的图片存在指定目录中
        Uri imgUri = Uri.fromFile(new File(cropImgPath));
        // The cropper writes a square 200 by 200 JPEG to cropImgPath, which onActivityResult later
        // reads.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @SuppressLint({"NewApi", "Override"})
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the camera request from verifyIfRequestPermissionForCAMERA; any other code
            // goes to the superclass.
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 用户同意使用相机
                    openCarcme();
                } else {// 用户不同意
                    Toast.makeText(this, "Permission Denied",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }

    }

    /**
     * Chooses a new millisecond-named file under PATH, makes sure its directory exists, and passes
     * its file URI as EXTRA_OUTPUT so the camera writes the full image there for onActivityResult
     * to read through imagePaths.
     */
    private void openCarcme() {
        isPAIZHAO = true;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = PATH + File.separator + System.currentTimeMillis()
                + ".jpg";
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

    @Override
    public void onLoadMore() {
        // The page is raised before the request; doAction's failure paths lower it again.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // A pull-refresh always restarts from page 1 and replaces the list.
        page = 1;
        doAction(false);
    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadDone(final int responseCode, final String message) {
        hideProgressDialog();
        if (!TextUtils.isEmpty(message) && message.contains("success")) {
            try {
                JSONObject jsonObj = new JSONObject(message);
                if (jsonObj != null) {
                    int errorCode = jsonObj.optInt("errorCode");
                    String errorMsg = jsonObj.optString("errorMsg");
                    if (errorCode == 0 && errorMsg != null && errorMsg.equals("success")) {
                        String szPlateNum = jsonObj.optString("result");
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = szPlateNum;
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

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages, including the delayed isPAIZHAO reset, so none run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created during construction on the main thread, so it runs on the main looper. Message 1
     * puts the recognised text in the search box and reloads page 1, 2 reports a failed
     * recognition, and 3 clears isPAIZHAO.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String str = msg.obj.toString();
                    ed_search.setText(str);
                    page = 1;
                    showProgressDialog("加载中...", true);
                    doAction(false);
                    break;
                case 2:
                    Toast("识别失败！");
                    break;
                case 3:
                    isPAIZHAO = false;
                    break;
                default:
                    break;
            }
        }
    };
}
