/*
 * Account-and-security menu whose phone row adapts to whether UserStore holds a phone number,
 * offering to bind one when it is missing or empty and to change it otherwise. The back, phone and
 * password rows all route through the single onClick.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.store.UserStore;

/**
 * 账号与安全
 */
public class AccountSafeActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    private TextView tv_modify_bind_phone;
    private UserStore userStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsafe);
        ((TextView) findViewById(R.id.title)).setText("账号与安全");
        findViewById(R.id.top_backs).setOnClickListener(this);
        userStore = new UserStore(getApplication());
        tv_modify_bind_phone = (TextView) findViewById(R.id.tv_modify_bind_phone);
        findViewById(R.id.re_phone).setOnClickListener(this);
        findViewById(R.id.re_update_psw).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate so the label is refreshed after returning from
        // binding or changing the phone.
        if (TextUtils.isEmpty(userStore.getString("phone", null))) {
            tv_modify_bind_phone.setText("绑定手机号码");
        } else {
            tv_modify_bind_phone.setText("修改手机号码");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_phone:
                // Uses the same missing-or-empty test as onResume, so the screen opened matches
                // the label shown.
                if (TextUtils.isEmpty(userStore.getString("phone", null))) {
                    intent = new Intent(this, BindPhoneActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, UpdatePhoneActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.re_update_psw:
                intent = new Intent(this, UpdatePasswordActivity.class);
                // Marks this launch with isComeFromSetUp set to true for UpdatePasswordActivity.
                intent.putExtra("isComeFromSetUp", true);
                startActivity(intent);
                break;
        }

    }
}
