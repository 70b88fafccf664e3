/*
 * Hosts a landscape game in a WebView behind a login through the Sdk, Platform, User and Payment
 * singletons. onCreate builds the views, reads the config strings and starts the SDK. It first
 * registers every notifier and only then calls Sdk.init, either directly or after the permission
 * prompt. A successful login loads the game URL with the player's uid appended. The page calls
 * back into Java through the "android" bridge for payment, role reporting and logout. Lifecycle
 * events and the back key are passed on to the SDK, whose exit callback ends the process.
 */
package com.zalnetor.yiyou;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lztxiaomi.Payment;
import com.lztxiaomi.Platform;
import com.lztxiaomi.Sdk;
import com.lztxiaomi.User;
import com.lztxiaomi.entity.GameRoleInfo;
import com.lztxiaomi.entity.OrderInfo;
import com.lztxiaomi.entity.UserInfo;
import com.lztxiaomi.notifier.ExitNotifier;
import com.lztxiaomi.notifier.InitNotifier;
import com.lztxiaomi.notifier.LoginNotifier;
import com.lztxiaomi.notifier.LogoutNotifier;
import com.lztxiaomi.notifier.PayNotifier;
import com.lztxiaomi.notifier.SwitchAccountNotifier;

import java.util.Date;
import java.util.UUID;

public class MainActivity extends Activity implements View.OnClickListener {
    private Button gameLoginbtn;
    private ImageView imv;
    /**
     * Holds this activity for the bridge's anonymous object, where a bare this would refer to that
     * object.
     */
    private Activity mainActivity = MainActivity.this;
    private WebView webView;
    /**
     * Set only by loginSuccess. It is read only by checkLogin.
     */
    private boolean isLogin = false;//游戏用户是否已经登录
    /**
     * Parsed from R.string.auto_login with Boolean.valueOf, which gives true only for "true" in
     * any case and false for anything else. It is compared with == true, which unboxes it.
     */
    private Boolean isAutoLogin;
    private boolean sdkLoginBtnNeed = false;
    private String gameURL, productCode, productKey;

    private int requestCode;
    private int resultCode;
    private Intent data;
    /**
     * The last game URL built by loginSuccess; reLogin reloads it.
     */
    private String url;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this.getApplicationContext();

        // 在19及以上版本允许调试内嵌的WebView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The layout is looked up by name through getResId. initView must run right after it,
        // because the branch below uses gameLoginbtn.
        setContentView(getResId("activity_main", "layout"));

        initView();

        //读取配置信息
        isAutoLogin = Boolean.valueOf(getString(R.string.auto_login));
        gameURL = getString(R.string.game_url);
        productCode = getString(R.string.product_code);
        productKey = getString(R.string.product_key);
        // In auto-login mode the button stays hidden and login starts from the init callback. In
        // manual mode the button and background image are shown and the player taps to log in.
        if (isAutoLogin == true) {
            gameLoginbtn.setVisibility(View.GONE);
        } else {
            gameLoginbtn.setVisibility(View.VISIBLE);
            findViewById(R.id.mainActivity).setBackgroundResource(R.drawable.bg);
        }


        // 是否横屏，横屏设置为true
        Platform.getInstance().setIsLandScape(true);


        // 检查是否有读取设备的权限，没有就申请
        try {
            boolean isReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean isWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // Both permissions must already be granted to initialize here. Otherwise
            // initialization waits for onRequestPermissionsResult, and on any exception the
            // permissions are requested again.
            if (isReadPermission && isWritePermission) {
                Log.e("TAG", "initQkNotifiers");
                // Notifiers go in before init so the init success callback is already registered
                // when init completes.
                initQkNotifiers();
                Sdk.getInstance().init(this, productCode, productKey);
            } else {
                Log.e("TAG", "checkSelfPermission");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // Runs on every path, even when init is still waiting for the permission result.
        Sdk.getInstance().onCreate(this);
    }

    /**
     * 注册SDK的各项回调
     */

    private void initQkNotifiers() {
        // Each setter returns the Platform instance, so all notifiers are registered in one
        // chained call.
        Platform.getInstance()
                .setInitNotifier(new InitNotifier() {
                    //SDK初始化完成的回调
                    @Override
                    public void onSuccess() {
                        // With auto-login the SDK login screen opens as soon as init succeeds. In
                        // manual mode nothing happens until the button is tapped.
                        if (isAutoLogin == true) {
                            Log.e("TAG", "login_initSuccess");
                            sdkLogin();
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Log.e("TAG", "SDK logout failed msg: " + code + " | " + msg);
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    //登录的回调
                    @Override
                    public void onSuccess(final UserInfo userInfo) {
                        Log.e("TAG", "login_onSuccess");
                        if (userInfo != null) {
                            Log.e("TAG", "login_onSuccess_Error_userinfo  start login");
                            // loginSuccess changes views and loads a URL, so it is posted to the
                            // UI thread. A null userInfo is only logged, and the screen is left as
                            // it is.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loginSuccess(userInfo);
                                }
                            });
                        } else {
                            Log.e("TAG", "login_onSuccess_Error_userinfo  null");
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e("TAG", "login_onCancel");
                        loginCancel();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Log.e("TAG", "login_onFailed");
                        // A failure is handled like a cancel: in manual mode the login button
                        // returns, and in auto mode login is asked for again.
                        loginCancel();
                        Log.e("TAG", "SDK logout failed msg: " + code + " | " + msg);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    //注销的回调
                    @Override
                    public void onSuccess() {
                        // Clears the game page and then opens the login prompt again, so a logout
                        // always leads back to login.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logOut();
                                sdkLogin();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Log.e("TAG", "SDK logout failed msg: " + code + " | " + msg);
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    //切换账号的回调
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // The old session's page is cleared first. When the callback carries no
                        // user, the WebView stays hidden and empty.
                        logOut();
                        if (userInfo != null) {
                            loginSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Toast.makeText(getApplicationContext(), "SDK SwitchAccountNotifier failed msg: " + code + " | " + msg, Toast.LENGTH_SHORT).show();
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    //支付的回调
                    @Override
                    public void onSuccess(final String qkOrderID, final String quickOrderID, final String productID) {
                    }

                    @Override
                    public void onCancel(String Order) {

                    }

                    @Override
                    public void onFailed(String quickOrderID, String code, String msg) {

                    }

                })
                .setExitNotifier(new ExitNotifier() {
                    //退出的回调
                    @Override
                    public void onSuccess() {
                        Log.e("TAG", "setExitNotifier");
                        // Loads an empty URL to clear the page before the activity finishes and
                        // exitApp ends the process.
                        webView.loadUrl("");
                        MainActivity.this.finish();
                        exitApp();
                    }

                    @Override
                    public void onFailed(String code, String msg) {

                    }
                });
    }

    /**
     * Resolves a resource id from its name and type in this app's package. Resources.getIdentifier
     * returns 0 when nothing matches.
     */
    public int getResId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    /*
     *初始化游戏界面游戏登录
     * */
    private void initView() {
        gameLoginbtn = findViewById(R.id.gameLoginBtn);
        gameLoginbtn.setOnClickListener(this);

        //webview游戏显示页面
        webView = findViewById(R.id.root_web_view);
        // Turns on JavaScript, DOM storage, multiple windows, zoom and a wide viewport, so the
        // page can run and scale as a full-screen game.
        WebSettings ws = webView.getSettings();

        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDomStorageEnabled(true);
        ws.setDisplayZoomControls(true);
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setEnableSmoothTransition(true);
        ws.setGeolocationEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setLoadWithOverviewMode(true);
        ws.setNeedInitialFocus(true);
        ws.setSupportMultipleWindows(true);
        ws.setSupportZoom(true);
        ws.setUseWideViewPort(true);
        ws.setBuiltInZoomControls(true);

        // 添加JS注入
        // JS注入名为"android"
        webView.addJavascriptInterface(
                new Object() {
                    @JavascriptInterface
                    public void pay(String productName, String price, String extrasParams, String roleId, String roleName, String serverId, String roleLevel) {
                        //角色对象
                        GameRoleInfo roleInfo = new GameRoleInfo();
                        roleInfo.setServerID(serverId);
                        roleInfo.setServerName(serverId);
                        roleInfo.setGameRoleName(roleName);
                        roleInfo.setGameRoleID(roleId);
                        roleInfo.setGameUserLevel(roleLevel);
                        roleInfo.setVipLevel("0");
                        roleInfo.setGameBalance("0");
                        roleInfo.setPartyName("");
                        roleInfo.setRoleCreateTime(String.valueOf(new Date().getTime() / 1000));

                        OrderInfo orderInfo = new OrderInfo();
                        // A random UUID with its four hyphens removed, which leaves 32 hex
                        // characters as the order id.
                        orderInfo.setCpOrderID(UUID.randomUUID().toString().replace("-", ""));
                        orderInfo.setGoodsName(productName);
                        orderInfo.setCount(1);
                        // price must be an integer string. For example, "6" gives an amount of 6
                        // and a goods id of "6", while "6.0" makes Integer.valueOf throw
                        // NumberFormatException.
                        orderInfo.setAmount(Integer.valueOf(price));
                        orderInfo.setGoodsID(price);
                        orderInfo.setExtrasParams(extrasParams);
                        Payment.getInstance().pay(MainActivity.this, orderInfo, roleInfo);
                    }

                    @JavascriptInterface
                    public void upload(String optType, String gameRoleLevel, String gameRoleId, String gameRoleName, String gameServerId) {
                        //角色对象
                        GameRoleInfo roleInfo = new GameRoleInfo();

                        roleInfo.setServerID(gameServerId);
                        roleInfo.setServerName(gameServerId);
                        roleInfo.setGameRoleName(gameRoleName);
                        roleInfo.setGameRoleID(gameRoleId);
                        roleInfo.setGameUserLevel(gameRoleLevel);
                        roleInfo.setVipLevel("0");
                        roleInfo.setGameBalance("0");
                        roleInfo.setGameUserLevel(gameRoleLevel);
                        roleInfo.setPartyName("1");
                        roleInfo.setRoleCreateTime(String.valueOf(new Date().getTime() / 1000));

                        roleInfo.setPartyId("1");
                        roleInfo.setGameRoleGender("1");
                        roleInfo.setGameRolePower("1");

                        roleInfo.setPartyRoleId("1");
                        roleInfo.setPartyRoleName("1");
                        roleInfo.setProfessionId("1");
                        roleInfo.setProfession("1");
                        roleInfo.setFriendlist("无");

                        // The last argument is true only when optType is exactly "2". A null
                        // optType throws here.
                        User.getInstance().setGameRoleInfo(mainActivity, roleInfo, optType.equals("2"));
                    }

                    @JavascriptInterface
                    public void logout() {

                        User.getInstance().logout(mainActivity);

                    }
                },
                "android"); // 名称 android ，以后在Js里面调用Java就通过:window.android
    }


    @Override
    public void onClick(View v) {
        // 登录按钮点击事件
        switch (v.getId()) {
            case R.id.gameLoginBtn:
                sdkLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 权限申请结果：已授权则初始化SDK，被拒绝则退出
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("TAG", "onRequestPermissionsResult");
        // A null result array exits the process, and an empty one leaves the SDK uninitialized
        // with no further action.
        if (grantResults == null) {
            Log.e("TAG", "grantResults == null");
            System.exit(0);//强制退出
            finish();
            return;
        }
        if (grantResults.length <= 0) {
            Log.e("TAG", "grantResults <= 0");
            return;
        }
        // Only the first entry, READ_PHONE_STATE, is checked. If it is granted, notifiers are
        // registered and init runs; if it is denied, the process exits.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Log.e("TAG", "onRequestPermissionsResult_initQkNotifiers");
            initQkNotifiers();
            Sdk.getInstance().init(this, productCode, productKey);
        } else {
            Log.e("TAG", "onRequestPermissionsResult_initQkNotifiers_else");
            System.exit(0);//强制退出
            finish();
        }
    }


    @Override
    protected void onStart() {
        Log.e("TAG", "onStart");
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through sdkExit and returns false without calling super. This path
        // never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sdkExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    /**
     * The lifecycle overrides call super first and then forward the same event to the Sdk
     * singleton.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The SDK sees every result first. Request code 1 then reloads the stored game URL.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 1) {
            Log.e("TAG", "startActivityForResult");
            reLogin();
        }
    }


    private void checkLogin() {

        // Opens the login prompt only when no login has succeeded yet, unlike sdkLogin, which
        // always opens it.
        if (isLogin == false) {
            User.getInstance().login(this);
        }
    }


    private void sdkLogin() {
        User.getInstance().login(this);
    }

    public void setUserInfo() {
    }

    public void requestFloatPermission(Activity context) {
        // On API 23 and up, when drawing over other apps is not allowed, this opens the system
        // overlay settings for this package with request code 1. Through the
        // startActivityForResult override, that launch also triggers reLogin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            context.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())), 1);
        }
    }


    private void loginCancel() {
        // In manual mode the game is hidden and the button comes back. In auto mode login is asked
        // for again at once, so cancelling returns to the login prompt.
        if (isAutoLogin == false) {
            gameLoginbtn.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            webView.loadUrl("");

        } else {
            sdkLogin();
        }
    }

    private void loginSuccess(UserInfo userInfo) {
        requestFloatPermission(this);
        // The uid is appended as a query string. For example, a gameURL of "g" and a UID of "42"
        // give "g?uid=42".
        url = gameURL+"?uid="+userInfo.getUID();
        gameLoginbtn.setVisibility(View.GONE);
        Log.e("TAG", "login_onSuccess_webview_setting");
        webView.setVisibility(View.VISIBLE);
        if (userInfo != null) {
            if (userInfo.getUID() == null) {
                Log.e("TAG", "login_onSuccess_webview_setting , uid = null");
            } else {
                Log.e("TAG", "login_onSuccess_webview_setting , uid = ");
            }
        } else {
            Log.e("TAG", "userinfo == null");
        }
        // The visibility was set just above, so this log runs every time the method reaches it.
        if (webView.getVisibility() == View.VISIBLE) {
            Log.e("TAG", "webview  show in view");
        }
        webView.loadUrl(gameURL + "?uid=" + userInfo.getUID());
        // Set only after the page load starts.
        isLogin = true;
    }

    private void logOut() {//执行登出逻辑
        Log.e("TAG", "logOut");
        webView.loadUrl("");
        webView.setVisibility(View.GONE);
    }

    private void sdkExit() {//退出游戏
        // When the Platform reports that the SDK shows its own exit dialog, exiting is left to
        // Sdk.exit and its ExitNotifier. Otherwise a local confirm dialog asks first and then
        // calls exitApp itself.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(mainActivity);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            Sdk.getInstance().exit(MainActivity.this);
                            exitApp();
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    private void exitApp() {
        // Above API 7 the app sends the user to the home screen and then kills the process. Older
        // versions use ActivityManager.restartPackage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            System.exit(0);
        } else {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
    }

    public void reLogin() {
        // Posted to the UI thread because callers may run on another thread. On the UI thread,
        // runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG", "url:");
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        Log.e("TAG", "method  forResult ---");
        Log.e("TAG", "code ---:" + requestCode);

        // Any launch with request code 1 reloads the game page right after the new activity
        // starts, even before a result arrives.
        if (requestCode == 1) {
            Log.e("TAG", "startActivityForResult");
            reLogin();
        }
    }
}
