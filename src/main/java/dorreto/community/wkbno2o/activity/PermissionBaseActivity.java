package dorreto.community.wkbno2o.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import dorreto.community.wkbno2o.utils.PermissionUtility;

/**
 * Base of a screen that needs runtime permissions before it can work: it shows initContentID's
 * layout, asks for whichever of getPermissions() are missing, and calls getAllGrantedPermission
 * once all of them are granted. A refused permission ends the screen with a message.
 */
public abstract class PermissionBaseActivity extends AppCompatActivity {
	private static final int PERMISSION_REQUEST_CODE = 0;

	public abstract int initContentID();

	public abstract String[] getPermissions();

	public abstract void getAllGrantedPermission();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initContentID());
		PermissionUtility permissionUtility = new PermissionUtility(this);
		if (permissionUtility.isLackPermissions(getPermissions())) {
			ActivityCompat.requestPermissions(this, getPermissions(), PERMISSION_REQUEST_CODE);
		} else {
			getAllGrantedPermission();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PERMISSION_REQUEST_CODE) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "缺少必要权限，请在设置中开启后重试", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		getAllGrantedPermission();
	}
}
