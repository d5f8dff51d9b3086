/*
 * Collects a parcel's courier company, tracking number, recipient phone and remark, and submits
 * them through ActionUtil.addOneDelivey. The company is picked in ChooseDeliveryActivity and the
 * tracking number can be filled in by ScanActivity. Both come back through onActivityResult, which
 * tells them apart by result code and stores the company id in deliveryId and the scanned text in
 * the code field. The scanner opens only once the camera permission is held, and on API 23 and
 * above that permission is requested first. The submit handler sends nothing until a company is
 * chosen and the number and phone are non-empty.
 */
package dorreto.community.wkbno2o.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

public class AddDeliveryActivity extends BaseActivity {
    EditText code;
    EditText phone;
    EditText beizhu;
    TextView name;
    RelativeLayout re_name;
    ImageView top_backs;
    TextView te_title;
    private Button btn_sure;
    private RelativeLayout re_opensys;
    private ActionUtil actionUtil;
    private static final int REQUEST_CODE_ASK_CAMERA = 1001;
    /**
     * Stays null until the company picker returns a result. The submit button tests it before any
     * text field, so a missing company is reported even when the other fields are also empty.
     */
    private String deliveryId = null;
    @Override
    public void initComponents() {
        StatusBarCompat.compat(this,"#06c1ae");
        te_title =(TextView) findViewById(R.id.te_title);
        te_title.setText("添加快递");
        top_backs =(ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionUtil = new ActionUtil();
        re_name = (RelativeLayout)findViewById(R.id.re_name);
        name = (TextView)findViewById(R.id.name);
        code = (EditText)findViewById(R.id.code);
        phone = (EditText)findViewById(R.id.phone);
        beizhu = (EditText)findViewById(R.id.beizhu);
        re_opensys =(RelativeLayout) findViewById(R.id.re2);
        re_opensys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the scanner goes through the permission check, which either starts
                // ScanActivity at once or asks for the camera first.
                verifyIfRequestPermissionForCAMERA();
            }
        });
        re_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is started with request code 120, and onActivityResult expects it to
                // answer with result code 120 too, because it matches on the result code rather
                // than the request code.
                Intent intent =new Intent(AddDeliveryActivity.this,ChooseDeliveryActivity.class);
                startActivityForResult(intent,120);
            }
        });
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order company, tracking number, phone, and only the first
                // failure is shown. The remark may be left empty. Trimming makes a field holding
                // only spaces count as empty.
                String codestr = code.getText().toString().trim();
                if (deliveryId==null){
                    Toast("请选择快递公司！");
                }else if (codestr.isEmpty()){
                    Toast("请填写快递单号！");
                }else {
                    String phonestr = phone.getText().toString().trim();
                    if (phonestr.isEmpty()){
                        Toast("请填写收件人号码！");
                    }else {
                        String beizhustr = beizhu.getText().toString().trim();
                        // The request is sent, then the outcome listener is registered on the same
                        // ActionUtil. On success the screen closes. On failure the message
                        // ActionUtil supplies is shown and the form stays filled for another try.
                        actionUtil.addOneDelivey(deliveryId,codestr,phonestr,beizhustr);
                        actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
                            @Override
                            public void success() {
                                Toast("保存成功!");
                                finish();

                            }

                            @Override
                            public void faild(String str) {
                                Toast(str);
                            }
                        });
                    }
                }
            }
        });
    }

    private void verifyIfRequestPermissionForCAMERA() {
        // Runtime permissions exist only from API 23 (M); on older versions the camera permission
        // comes with installation, so the scanner is started directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 2 is the value onRequestPermissionsResult switches on, where a
                // grant opens the scanner without a second tap.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 2);
            } else {
                Intent intent =new Intent(this,ScanActivity.class);
                startActivityForResult(intent,100);
            }

        } else {
            Intent intent =new Intent(this,ScanActivity.class);
            startActivityForResult(intent,100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array, which the platform returns when the request is
                // interrupted, is treated the same as a denial.
                if (grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    Intent intent =new Intent(this,ScanActivity.class);
                    startActivityForResult(intent,100);
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_adddeliery;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode. A result of 120 carries the company under "id"
        // and "name", and ScanActivity.RESULT_SCAN carries the scanned text under "str". Any other
        // result, such as a cancel, leaves the earlier choices untouched.
        if (resultCode==120){
            deliveryId =data.getStringExtra("id");
           String namestr =data.getStringExtra("name");
            name.setText(namestr);
        }else if (resultCode==ScanActivity.RESULT_SCAN){
            String str = data.getStringExtra("str");
            code.setText(str);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
