/*
 * Shows the service agreement, fetched from the server, in a WebView. onCreate shows a progress
 * dialog and calls doAction. doAction posts a Volley request tagged with TAG. On a success reply,
 * the agree_details HTML fragment gets full-width images, is wrapped in an html/body shell and is
 * handed to saveFile. saveFile writes it to a cache file and loads that file into the WebView. The
 * progress dialog is hidden when a reply or a network error arrives.
 */
package dorreto.community.wkbno2o.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.model.FWXYContentModel;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FWXYActivity extends BaseActivityForSwipeBack implements View.OnClickListener{
    private static final String TAG = "FWXYActivity";

    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwxy);

        findViewById(R.id.top_backs).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("服务协议");

        showProgressDialog("加载中...",true);
        webView= (WebView) findViewById(R.id.webview);

        doAction();
    }

    private void doAction(){
        // Cancels any earlier agreement request still queued under the same tag, so only one reply
        // updates the WebView.
        SQApp.getHttpQueue().cancelAll(TAG);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlUtil.getFWXY(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                FWXYContentModel model= SQApp.gson.fromJson(s,FWXYContentModel.class);
                if(model!=null){
                    // Success needs both errorCode 0 and errorMsg exactly "success"; any other
                    // reply, or empty details, leaves the WebView blank.
                    if(model.getErrorCode()==0&&model.getErrorMsg().equals("success")){
                        String details=model.getResult().getAgree_details();
                        if(!TextUtils.isEmpty(details)){
                            // String.replace changes every occurrence and is case-sensitive, so
                            // "<img src=a>" becomes "<img width="100%" src=a>" and images scale to
                            // the WebView width, while "<IMG" is left alone.
                            details=details.replace("<img","<img width=\"100%\"");
                            saveFile("<html><body>"+details+"</body></html>");
                        }
                    }
                }
                // Runs even when the model is null or reports failure, so the dialog closes after
                // any parsed reply; saveFile has already hidden it on the success path.
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These become the POST form body; ticket is sent only when non-empty.
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SQApp.deviceUuid);
                if(!TextUtils.isEmpty(SQApp.ticket)) {
                    params.put("ticket", SQApp.ticket);
                }
                params.put("client", Constant.CLIENT);
                params.put("app_type", Constant.APP_TYPE);
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Writes html to a fixed cache file, then points the WebView at that file. getBytes uses the
     * platform default charset.
     */
    public void saveFile(String html) {
        // The name is fixed, so each load overwrites the previous copy instead of adding files to
        // the cache directory.
        String filePath = getCacheDir().toString() + File.separator + "hello.html";//保存的文件名
        FileOutputStream out = null;
        try
        {
            File file = new File(filePath);
            // Parent directories are created only for a new file; for an existing file,
            // FileOutputStream truncates it before writing.
            if (!file.exists())
            {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            out.write(html.getBytes());
            out.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        webView.loadUrl("file:///" + filePath);
        hideProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
        }
    }
}
