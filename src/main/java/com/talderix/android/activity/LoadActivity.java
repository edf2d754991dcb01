/*
 * Handles the login screen: it checks the typed phone number and password, posts a login request
 * and routes the result through three Volley listeners. listener_Load reads the login retcode and
 * either opens the account preview, shows an error, or asks for an update check with command 8001.
 * listener_Update shows the update dialog, and that dialog either queues an APK download or defers
 * the update. The field type records whether the update is forced (1) or optional (0). The fields
 * responseInfo, number and token are shared between these steps, so the login response must arrive
 * before loadSuccess can store anything.
 */
package com.talderix.android.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.talderix.android.R;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.bean.LoadParamsInfo;
import com.talderix.android.bean.ResponseAccountIdsInfo;
import com.talderix.android.bean.ResponseLoadInfo;
import com.talderix.android.dao.ChildAccountIdsDAO;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.NetWorkUtil;
import com.talderix.android.utils.SPUtil;
import com.talderix.android.utils.SoftKeyboardUtil;
import com.talderix.android.utils.SystemUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LoadActivity extends BaseActivity {
    private EditText et_number,et_password;
    private Context context;
    private String number;
    private String password;
    private String token;
    private ResponseLoadInfo responseInfo;
    /**
     * One day in milliseconds, 1000 * 60 * 60 * 24 = 86,400,000, used as the minimum gap between
     * two optional update reminders.
     */
    private static final long timeLine = 1000 * 60 * 60 * 24; // 时间线:1 days lines
    private String[] accountIds = {"100", "200", "300", "400", "600", "700"};
    private int type;
    private String userId;

    /**
     * Parses the whole login reply into responseInfo, which loadSuccess reads later, even after an
     * update check has run in between.
     */
    Response.Listener<String> listener_Load = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            LogUtil.d("test", "登录响应");
            responseInfo = JSON.parseObject(response, ResponseLoadInfo.class);
            int retcode = responseInfo.retcode;
            switch (retcode) {
                case 0: // 登录成功
                    loadSuccess();
                    break;
                case 1: // 该账号不存在
                    Toast.makeText(context, "您输入的账号不存在！", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    break;
                case 2: // 密码有误
                    Toast.makeText(context, "您输入的密码有误！", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    break;
                case 3:// APP有新的版本，请提示用户更新APP
                    // Marks the update as forced: the dialog's later button then only shows a
                    // toast, and the update button does not go on to the home page.
                    type = 1;
                    HttpUtil.sendPostRequest(context, listener_Update, new RequestErrorListener(context, pd), "{\"cmdID\":\"8001\"}");
                    break;
                case 4: // 未知错误
                    Toast.makeText(context, "未知错误：请重新尝试或联系客服！", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    break;
                case 5: // 请检查APP版本更新
                    // Optional update check: it runs only on Wi-Fi and when more than timeLine has
                    // passed since the stored reminder time (default 0, so a first login always
                    // qualifies on Wi-Fi). A reminder stored 2 hours ago gives 7,200,000 ms, which
                    // is not above 86,400,000, so the login goes straight through.
                    boolean isWifi = NetWorkUtil.isWifi(context);
                    long lastRemainedTime = SPUtil.getLong(context, "lastRemainedTime", 0);
                    long currentTimeMillis = System.currentTimeMillis();
                    // 如果是在wifi 环境下并且距离上次提醒升级时间大于24小时，则请求后台检查APP是否有新的版本
                    if (currentTimeMillis - lastRemainedTime > timeLine && isWifi) {
                        HttpUtil.sendPostRequest(context, listener_Update, new RequestErrorListener(context, pd), "{\"cmdID\":\"8001\"}");
                    } else { // 不满足上面的条件后，如果登录成功，则直接跳转到主页
                        loadSuccess();
                    }
                    break;
            }
        }
    };
    /**
     * Handles the 8001 reply: retcode 0 carries the download address, target version and change
     * text for the dialog, and retcode 1 continues the login. Any other retcode leaves the
     * progress dialog showing.
     */
    private Response.Listener<String> listener_Update = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            int retcode = JSONObject.parseObject(response).getIntValue("retcode");
            switch (retcode) {
                case 0: // 有新版本
                    final String address = JSONObject.parseObject(response).getString("address");
                    final String maxVersion = JSONObject.parseObject(response).getString("maxVersion");
                    String updateContent = JSONObject.parseObject(response).getString("updateContent");
                    // Takes the text's chars as ISO-8859-1 bytes and decodes those bytes again as
                    // UTF-8, which repairs UTF-8 text that was first read as Latin-1. If the
                    // encoding lookup fails, the text is kept as it was.
                    try { // 转换升级内容的编码，防止乱码
                        updateContent = new String(updateContent.getBytes("ISO-8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    showUpdateDialog(address, updateContent, maxVersion);
                    break;
                case 1: // 更新服务器发生错误,进入首页
                    loadSuccess();
                    break;
            }
        }
    };
    /**
     * Handles a sub-account query: on retcode 0 it saves the returned ids under userId, then opens
     * MainActivity with userId and token and closes this screen.
     */
    private Response.Listener<String> listener_Query = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            int retcode = JSONObject.parseObject(response).getInteger("retcode");
            switch (retcode) {
                case 0:
                    ResponseAccountIdsInfo info = JSON.parseObject(response, ResponseAccountIdsInfo.class);
                    saveAccountIds(info);
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("token", token);
                    startActivity(intent);
                    finish();
                    break;
                case 1: // 未登录
                    Toast.makeText(context, "登录失效,请重新登录", Toast.LENGTH_SHORT).show();
                    et_password.setText("");
                    break;
                case 2: // 获取子账户列表时，读取错误信息
                    Toast.makeText(context, "获取账户数据失败,请重试!", Toast.LENGTH_SHORT).show();
                    // Starts a fresh login screen on top of this one without finishing the current
                    // one.
                    startActivity(new Intent(context, LoadActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_load);
        // The listeners and dialog callbacks use this saved Context as their context.
        context = this;
        et_number = (EditText) findViewById(R.id.et_phonenumber);
        et_password = (EditText) findViewById(R.id.et_password);
        userId = getIntent().getStringExtra("userId");
        // When a userId extra is passed in, the number is prefilled and the keyboard opens on the
        // password field, so the user only has to type the password.
        if (!TextUtils.isEmpty(userId)) {
            et_number.setText(userId);
            et_password.setFocusable(true);
            et_password.requestFocus();
            SoftKeyboardUtil.open(context, et_password);
        }
    }

    /**
     * 点击登录
     */
    public void load(View v) {
        // Both values are trimmed here and kept in fields, because loadSuccess later stores number
        // as the userId.
        number = et_number.getText().toString().trim();
        password = et_password.getText().toString().trim();
        boolean isConnected = NetWorkUtil.hasNetWork(this);
        if (!isConnected) {
            Toast.makeText(this, "您的网络似乎不给力~请尝试重连", Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts exactly 11 digits starting with 1: "12345678901" passes, while "2345678901" or
        // "1234567890a" is rejected.
        if (TextUtils.isEmpty(number) || !number.matches("^[1]\\d{10}$")) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            // 显示等待对话框
            showProgressDialog(context);
            SoftKeyboardUtil.close(context, et_password);
            // The app version goes with the credentials under command 1002, so the server can
            // answer with retcode 3 or 5 to ask for an update.
            String versionName = SystemUtil.getVersionNameWrapped(context);
            LoadParamsInfo paramsInfo = new LoadParamsInfo("1002", number, password, versionName);
            String jsonStr = JSON.toJSONString(paramsInfo);
            // The error listener gets pd so that a failed request can close the waiting dialog.
            HttpUtil.sendPostRequest(context, listener_Load, new RequestErrorListener(context, pd), jsonStr);
        }
    }

    /**
     * 登录成功后，保存登录信息并进入账户预览页
     */
    private void loadSuccess() {
        // If no login reply has been parsed, nothing is saved and the screen stays open.
        if (responseInfo != null) {
            token = responseInfo.token;
            // Saves the session (number as userId, token, login flag and user info) before moving
            // on, then passes userId and token to the preview screen and finishes this one so Back
            // does not return to login.
            SPUtil.putString(context, "userId", number);
            SPUtil.putString(context, "token", token);
            SPUtil.putBoolean(context, "isLoaded", true);
            SPUtil.saveUserInfo(context, responseInfo);
            Intent intent = new Intent(context, AccountPreviewActivity.class);
            intent.putExtra("userId", number);
            intent.putExtra("token", token);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 保存子账户列表信息
     *
     * @param info 查询的一组子账户id数据
     */
    public void saveAccountIds(ResponseAccountIdsInfo info) {
        List<String> list = new ArrayList<>();
        if (info != null) {
            // When info or its retmessage list is null, no list is written; an empty retmessage
            // list writes an empty list for userId.
            List<ResponseAccountIdsInfo.Retmesaage> retmessages = info.retmessage;
            if (retmessages != null) {
                for (ResponseAccountIdsInfo.Retmesaage retmesaage : retmessages) {
                    String accountId = retmesaage.accountID;
                    LogUtil.d("test", "用户id查询:" + accountId);
                    list.add(accountId);
                }
                // The list is stored under the userId extra from the starting intent, not under
                // the number typed on this screen.
                ChildAccountIdsDAO dao = new ChildAccountIdsDAO(context);
                dao.updateChildAccountIds(userId, list);
            }
        }
    }

    /**
     * 显示版本更新提示对话框
     *
     * @param url 下载的地址
     */
    private void showUpdateDialog(final String url, String updateContent, final String maxVersion) {
        // Cancelling the dialog, for example with Back, only closes the progress dialog and leaves
        // the user on the login screen.
        new AlertDialog.Builder(context).setTitle("版本更新提示")
                .setMessage(updateContent)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pd.dismiss();
                    }
                })
                .setNegativeButton("稍后提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // For an optional update, remembering the current time starts the 24-hour
                        // quiet period that the retcode 5 check reads, and the login then
                        // continues. For a forced update the user stays here.
                        if (type == 0) {
                            SPUtil.putLong(context, "lastRemainedTime", System.currentTimeMillis());
                            loadSuccess();
                        } else {
                            Toast.makeText(context, "请更新APP!", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        // getName keeps only the last path segment, so maxVersion "2.1" gives
                        // "talderix_2.1.apk", saved under Downloads/talderix/.
                        String fileName = new File("talderix_" + maxVersion + ".apk").getName();
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "talderix/" + fileName); // 非标准目录会抛出异常
                        request.setTitle("悠米钱包");
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                        request.setMimeType("application/cn.trinea.download.file");
                        // The download id and target version are kept in preferences so the
                        // finished download can be matched to this request later.
                        final long downloadId = downloadManager.enqueue(request);
                        SPUtil.putLong(context, "downloadId", downloadId);
                        SPUtil.putString(context, "maxVersion",maxVersion);
                        // Only an optional update goes on to the home page after the download is
                        // queued; a forced update leaves the user on the login screen.
                        if (type == 0) {
                            loadSuccess();
                        }
                    }
                }).create().show();
    }

    /**
     * 进入注册页
     */
    public void goRegist(View view) {
        // Finishes the login screen so that Back from registration does not return here, and swaps
        // in a fade animation.
        Intent intent = new Intent(context, RegistActivity.class);
        this.startActivity(intent);
        finish();
        this.overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    /**
     * 忘记登录密码
     */
    public void forgetLoadPsw(View view) {
        startActivity(new Intent(context, ForgetLoadPswActivity.class));
    }
}
