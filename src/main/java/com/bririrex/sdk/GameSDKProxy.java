/*
 * Connects a Cocos2d-x/Lua game to the MSDK login and share platform (WGPlatform), the Midas
 * payment API and TP2Sdk, all driven from one host Activity. onCreate stores that Activity in
 * sAppActivity, which every later call uses, so it must run first; the lifecycle methods then
 * forward Activity events to the SDKs. Entry points called from Lua (initSDK, login, pay, share,
 * logout and others) switch to the UI thread, parse a JSON params string and answer with a
 * LuaTable string holding code and msg, sent either to a Lua function id or to a named global Lua
 * function. A successful login fills the static session fields (userId, userKey, pf, pfKey,
 * sessionId, sessionType) that initMidas and pay later read, so payment has credentials only after
 * sgLoginSuccess has run.
 */
package com.bririrex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.bririrex.sdk.util.SHA;
import com.tencent.jg.sandglass.scrj.R;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.comm.APLog;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.Logger;
import com.tencent.tersafe2.TP2Sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKProxy {
	/**
	 * Set only by onCreate. Every dialog, toast, asset read and runOnUiThread call here
	 * dereferences it, so calling any other method before onCreate throws NullPointerException.
	 */
	private static Activity sAppActivity;

	public static final String TAG = "GameSDKProxy";
	/**调用成功*/
	public static final int CODE_SUCCESS = 0;
	/**调用失败*/
	public static final int CODE_FAIL = 1;
	/**调用取消*/
	public static final int CODE_CANCEL = 2;
	/**调用中*/
	public static final int CODE_WAIT = 4;

	/**
	 * Platform id that overrides the stored login record for a single beforeLogin call, which
	 * resets it to 0 afterwards; 0 means no override. MidasPayNeedLogin sets it, and logout clears
	 * it.
	 */
	public static int wakeupPlatform = 0;
	public static boolean wakeupSuccess = false;
	/**
	 * Platform id of the last successful login, recorded by sgLoginSuccess and moved into
	 * wakeupPlatform (then reset to 0) by MidasPayNeedLogin.
	 */
	private static int midasPlatform = 0;


	// 关于appKey、offerId、partition不清楚的参看米大师文档，否则可能导致测试时支付失败
	private final static String  appKey = "YOUR_MIDAS_APP_KEY";// 业务申请的appKey，用于支付签名
	/**
	 * Becomes true only at the end of initSDK. Until then letUserLogin, letUserLogout and
	 * changeOrientation return at once, so login results that arrive before Lua calls initSDK are
	 * dropped.
	 */
	public static boolean isInit = false;



	//请替换为你申请的gameid和gamekey
	private static final int gameId = 0 ;
	private static final String mtpAppkey = "YOUR_MTP_APP_KEY";
	/**
	 * Two entries from getAppVersion: index 0 becomes the version name and index 1 must parse as
	 * an int for the version code.
	 */
	private static String[] mAppVersions;

	/**
	 * TP2Sdk is initialised first, and IsDifferentActivity must be checked before
	 * WGPlatform.Initialized, as the inline note says.
	 */
	public static void onCreate(Activity activity) {
		sAppActivity = activity;
		Cocos2dxHelper.setBoolForKey("support_back", true);
		Cocos2dxHelper.setBoolForKey("support_account_center", false);
		
		//MTP初始化
		TP2Sdk.initEx( gameId, mtpAppkey );

		//此方法在WGPlatform.Initialized()之前调用
		boolean isDifferentActivity = WGPlatform.IsDifferentActivity(activity);
		// For a duplicate game activity the launch intent is still passed to handleCallback so its
		// request is not lost; the activity then finishes and the process exits, and none of the
		// MSDK setup below runs.
		if(isDifferentActivity) {
			MLog.i("Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			MLog.i(MLog.intentToString(activity.getIntent()));
			WGPlatform.handleCallback(activity.getIntent());
			activity.finish();

			//杀掉后台进程
			System.exit(0);
		} else {
			//MSDK 初始化参数
			mAppVersions = getAppVersion();
			MsdkBaseInfo baseInfo = new MsdkBaseInfo();
			baseInfo.qqAppId = "YOUR_QQ_APP_ID";
			baseInfo.wxAppId = "YOUR_WX_APP_ID";
			baseInfo.msdkKey = "YOUR_MSDK_KEY";
			baseInfo.offerId = "YOUR_QQ_APP_ID";
			baseInfo.appVersionName=mAppVersions[0];
			// Integer.valueOf throws NumberFormatException unless the second version string is
			// numeric; getAppVersion falls back to "0", which parses.
			baseInfo.appVersionCode=Integer.valueOf(mAppVersions[1]);

			//msdk初始化
			WGPlatform.Initialized(activity,baseInfo);
			//设置权限
			WGPlatform.WGSetPermission(16777215);
			//设置登陆异常时的回调
			WGPlatform.WGSetObserver(new MsdkCallback(activity));
			//设置更新回调
			WGPlatform.WGSetSaveUpdateObserver(new SaveUpdateDemoObserver());
			//设置群回调
			WGPlatform.WGSetGroupObserver(new MsdkGroupCallback());
			//设置实名认证回调
			WGPlatform.WGSetRealNameAuthObserver(new MsdkRealNameAuthCallback());
			// 设置webview返回数据回调
			WGPlatform.WGSetWebviewObserver(new MsdkWebviewCallback());

			MLog.i(MLog.intentToString(activity.getIntent()));
			// The observers are registered above before the launch intent is handled, so results
			// from that intent have callbacks to reach.
			WGPlatform.handleCallback(activity.getIntent());
			
			//拷贝资源文件到SD卡
			copyResource2sdcard("share1.png", "share1.png");
		}
	}
	
	/**
	 * Copies an asset to external storage once, on a new thread so onCreate does not block. An
	 * existing target file makes it return without copying, so a changed asset is not copied again
	 * and a file left half-written by a failed run stays as it is.
	 */
	private static void copyResource2sdcard(final String assetsFileName , final String dstName) {
		new Thread(new Runnable() {
			public void run() {
				MLog.i("Thread" + Thread.currentThread().getName() + " start");
				AssetManager am = sAppActivity.getAssets();
				byte[] buff = new byte[1024];
				int c;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					// The empty child path makes rootFolder the external storage root itself, so
					// dstName is written straight into it.
					File rootFolder = new File(Environment.getExternalStorageDirectory(), "");
					if ( !rootFolder.exists() ) {
						boolean ret = rootFolder.mkdirs();
						if ( !ret ) {
							MLog.e("create " + rootFolder.getAbsolutePath()+ " err");
						}
					}
					File file = new File(rootFolder, dstName);
					if ( !file.exists() ) {
						MLog.i("create " + file.getAbsolutePath() + " now");
						file.createNewFile();
					}
					else {
						MLog.i(file.getAbsolutePath() + " exists");
						return ;
					}
					fos = new FileOutputStream(file);
					is = am.open(assetsFileName);
					// read returns -1 at end of stream, which ends the loop; each pass writes only
					// the c bytes actually read from the 1024-byte buffer.
					while( (c = is.read(buff)) > 0) {
						fos.write(buff, 0 , c);
					}
					MLog.i("copy resource complete");
				} catch (FileNotFoundException e) {
					MLog.e("copy resource err FileNotFoundException");
					e.printStackTrace();
				} catch (IOException e) {
					MLog.e("copy resource err IOException");
					e.printStackTrace();
				} finally {
					// Both streams are closed here whether the copy succeeded, failed or returned
					// early; the null checks cover streams that were never opened.
					try {
						if (is!=null) is.close(); 
						if (fos!=null) fos.close(); 
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Builds the Midas game request from the session fields. It is called only at the end of
	 * sgLoginSuccess, so Midas is set up again with each new login's credentials.
	 */
	private static void initMidas(){
		APMidasGameRequest gameRequest = new APMidasGameRequest();
		gameRequest.offerId = offerId;
		gameRequest.openId = userId;
		gameRequest.openKey = userKey;
		gameRequest.sessionId = sessionId;
		gameRequest.sessionType = sessionType;
		gameRequest.pf = pf;
		gameRequest.pfKey = pfKey;
		//设置米大师环境
		APMidasPayAPI.setEnv(env);
		//设置是否输出日志
		APMidasPayAPI.setLogEnable(false);
		APMidasPayAPI.init(sAppActivity, gameRequest);
	}


	/**
	 * Reads the saved login record; only a flag of 0 counts as a valid record. Any other flag
	 * yields ePlatform_None, which makes login start a fresh platform login instead of reusing the
	 * local state.
	 */
	public static EPlatform getPlatform(){
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		return ret.flag == 0 ? EPlatform.getEnum(ret.platform) : EPlatform.ePlatform_None;
	}

	public static void onStart(Activity activity) {
	}
	
	/**
	 * After resuming the SDKs, the ioctl query result is logged; a null result is logged as an
	 * error.
	 */
	public static void onResume(Activity activity) {
		MLog.i("onResume");
		WGPlatform.onResume();
		TP2Sdk.onAppResume();
		String strRet = TP2Sdk.ioctl("GetSDKInterfaceChkState");  
		if (null != strRet)  
		{  
			Log.d("MTP", strRet);
		}  
		else  
		{  
			Log.e("MTP", "ioctl not implement");
		}  
	}
	
	public static void onPause(Activity activity) {
		MLog.i("onPause");
		WGPlatform.onPause();	
		TP2Sdk.onAppPause();
	}

	public static void onStop(Activity activity) {
		MLog.i("onStop");
		WGPlatform.onStop();
	}

	/**
	 * Uses the Activity stored by onCreate rather than the argument.
	 */
	public static void onDestroy(Activity activity) {
		MLog.i("onDestroy");
		WGPlatform.onDestory(sAppActivity);
	}

	public static void onRestart(Activity activity) {
		MLog.i("onRestart");
		WGPlatform.onRestart();
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		MLog.i("onActivityResult");
		WGPlatform.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Intents delivered to the running activity go through the same handleCallback path as the
	 * launch intent in onCreate.
	 */
	public static void onNewIntent(Intent intent){
		MLog.i(MLog.intentToString(intent));
		WGPlatform.handleCallback(intent);
	}
	
	
	/**
	 * Lets the user choose between the local account and the incoming one. WGSwitchUser(false)
	 * keeps the local account and WGSwitchUser(true) takes the incoming one; when the switch
	 * returns false the user is logged out, and Lua learns of it through onLogoutResult.
	 */
	public static void showDiffLogin(){
		AlertDialog.Builder builder = new AlertDialog.Builder(sAppActivity);
		builder.setTitle("异账号提示");
		builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
		builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(sAppActivity, "选择使用本地账号", Toast.LENGTH_LONG).show();
				if (!WGPlatform.WGSwitchUser(false)) {
					letUserLogout();
				}
			}
		});
		builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(sAppActivity, "选择使用拉起账号", Toast.LENGTH_LONG).show();
				if (!WGPlatform.WGSwitchUser(true)) {
					letUserLogout();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Reads the login record and, for QQ or WeChat, reports success to Lua through sgLoginSuccess.
	 * Any other platform sends Lua nothing, yet TP2Sdk.onUserLogin is still called with
	 * ENTRY_ID_OTHERS and the record's open_id.
	 */
	public static void letUserLogin() {
		
		if (!GameSDKProxy.isInit) {
			return;
		}
		MLog.i("letUserLogin");
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		
		MLog.i("flag: " + ret.flag);
		MLog.i("platform: " + ret.platform);
		
		int sgPlatId = ENTRYID.ENTRY_ID_OTHERS;
		String platName = "";
		// QQ keeps the same TP2Sdk entry id as the default; only WeChat maps to ENTRY_ID_MM.
		if ( ret.platform == WeGame.QQPLATID ) {
			sgPlatId = ENTRYID.ENTRY_ID_OTHERS;
			platName = "qq"; 
			sgLoginSuccess(platName);
		}
		else if ( ret.platform == WeGame.WXPLATID ) {
			sgPlatId = ENTRYID.ENTRY_ID_MM;
			platName = "wx"; 
			sgLoginSuccess(platName);
		}
			
		
		// 设置开服表的服务器id，无则为 0
		int sgServiceId = 0;
		// 设置用户openId
		String sgOpenId = ret.open_id;
		// 设置角色id, 如无固定角色则设为空字符串
		String sgRoleId = "";
		TP2Sdk.onUserLogin(sgPlatId, sgServiceId, sgOpenId, sgRoleId);
	}

	/**
	 * Logs out of the platform and always reports CODE_SUCCESS to onLogoutResult. It also serves
	 * as the recovery path for a failed account switch, a cancelled WeChat dialog and a payment
	 * that asks for login again.
	 */
	public static void letUserLogout() {
		if (!GameSDKProxy.isInit) {
			return;
		}
		MLog.i("letUserLogout");
		WGPlatform.WGLogout();
		LuaTable lua_table = new LuaTable();
		lua_table.add("code", CODE_SUCCESS);
		lua_table.add("msg", "游戏退出");
		Logger.d("GameSDKProxyonLogoutResult");
		LuaHelper.callLuaGlobalFunctionWithString(lua_table.toString(),"onLogoutResult");
	}

	/**
	 * A single shared dialog: startWaiting dismisses any one still showing before it replaces the
	 * reference, so an older dialog is not left on screen without a way to close it.
	 */
	public static ProgressDialog mAutoLoginWaitingDlg;
	public static void startWaiting(){
		MLog.i("startWaiting");
		if ( mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing() ) {
			mAutoLoginWaitingDlg.dismiss();
		}
		mAutoLoginWaitingDlg = new ProgressDialog(sAppActivity);
		mAutoLoginWaitingDlg.setTitle("自动登录中...");
		mAutoLoginWaitingDlg.show();
	}

	public static void stopWaiting(){
		MLog.i("stopWaiting");
		if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()){
			mAutoLoginWaitingDlg.dismiss();
		}
	}

	/**
	 * Encodes the string's bytes in the platform default charset; NO_WRAP keeps the output on one
	 * line, e.g. "ab" becomes "YWI=".
	 */
	public static String getBase64(String str){
		return new String(Base64.encode(str.getBytes(), Base64.NO_WRAP));
	}

	/**
	 * params and funcId are ignored: it always reports success to onInitResult, and only after
	 * that callback returns does it set isInit.
	 */
	public static void initSDK(String params,final int funcId){
		LuaTable lua_table = new LuaTable();
		lua_table.add("code", CODE_SUCCESS);
		lua_table.add("msg", "初始化成功");
		Log.d(TAG, "initSDK : " + CODE_SUCCESS);
		LuaHelper.callLuaGlobalFunctionWithString(lua_table.toString(),
				"onInitResult");
		isInit = true;
	}
	
	/**
	 * Tells Lua which platform was used last: wakeupPlatform, when nonzero, wins over the stored
	 * record and is consumed here. When neither is QQ nor WeChat, lastPlat is left out of the
	 * table.
	 */
	public static void beforeLogin(String params, final int functionId){
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LuaTable lua_table = new LuaTable();
				lua_table.add("code", CODE_SUCCESS);
				lua_table.add("msg", "获取登录状态");
				EPlatform platform = getPlatform();
				if (wakeupPlatform != 0){
					platform = EPlatform.getEnum(wakeupPlatform);
					wakeupPlatform = 0;
				}
				if (platform == EPlatform.ePlatform_QQ)
					lua_table.add("lastPlat", "qq");
				else if (platform == EPlatform.ePlatform_Weixin)
					lua_table.add("lastPlat", "wx");
				LuaHelper.callLuaFunctionWithString(lua_table.toString(), functionId);
			}
		});
	}
	
	/**
	 * autoLogin is reset on every call and set only when the stored record already matches the
	 * requested platform; WGLogin(ePlatform_None) then reuses the local login state. Example: plat
	 * "wx", a QQ record and WeChat installed give WGLogin(ePlatform_Weixin); without WeChat
	 * installed, a QR-code login is started instead. An unknown plat does nothing and sends no
	 * reply.
	 */
	public static void login(final String params, final int functionId) {
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					autoLogin = false;
					JSONObject jSon = new JSONObject(params);
					final String plat = jSon.getString("plat");
					EPlatform platform = getPlatform();
					if (plat.equals("qq")) {
						if (platform == EPlatform.ePlatform_QQ) {
							//使用本地登录态自动登录
							autoLogin = true;
							WGPlatform.WGLogin(EPlatform.ePlatform_None);
						} else {
							WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
						}
					} else if (plat.equals("wx")) {
						if (platform == EPlatform.ePlatform_Weixin) {
							//使用本地登录态自动登录
							autoLogin = true;
							WGPlatform.WGLogin(EPlatform.ePlatform_None);
						} else {
							//判断是否安装微信
							boolean isInstalled = WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
							if (isInstalled)
								WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
							else
								WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
						}
					}
				} catch (JSONException e) {
					// Only a params string that fails to parse, or one with no "plat", reaches
					// this failure report to onLoginResult.
					e.printStackTrace();
					LuaTable lua_table = new LuaTable();
					lua_table.add("code", CODE_FAIL);
					lua_table.add("msg", "登录失败");
					LuaHelper.callLuaGlobalFunctionWithString(lua_table.toString(), "onLoginResult");
				}
			}
		});
	}

	/**
	 * Written here only by login; it is public, so other classes can read whether the last login
	 * request reused local state.
	 */
	public static boolean autoLogin = false;

	/**
	 * Tells a button click apart from a dismissal by Back or an outside tap, since the dismiss
	 * listener fires in both cases.
	 */
	private static boolean clickBtn = false;
	//微信登录
	private static void showWXLoginDialog(){
		// Reset each time so a click in an earlier dialog cannot hide a cancel in this one.
		clickBtn = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(sAppActivity);
		builder.setTitle("微信登录");
		builder.setMessage("选择微信登录方式");
		builder.setPositiveButton("普通登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				clickBtn = true;
				WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
			}
		});
		builder.setNeutralButton("扫码登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				clickBtn = true;
				WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
			}
		});
		AlertDialog dialog = builder.create();
		//返回按钮监听
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A dismissal with no button clicked counts as a user cancel: the waiting dialog
				// is closed and the user is logged out.
				if (!clickBtn) {
					Toast.makeText(sAppActivity, "用户取消", Toast.LENGTH_SHORT).show();
					stopWaiting();
					letUserLogout();
				}
			}
		});
		dialog.show();
		// getButton is called only after show(), because the dialog's buttons exist only once it
		// has been shown.
		int textSize = 20;
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(textSize);
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(textSize);
	}
	/**
	 * Session fields stay empty until sgLoginSuccess fills them; initMidas and pay copy whatever
	 * they hold at the time.
	 */
	private static String userId = "";
	private static String userKey = "";
	private static String sessionId = "";
	private static String sessionType = "";
	private static String offerId = "YOUR_MIDAS_OFFER_ID";	// offerid为应用的编号,带入登录态信息，业务后台可根据删编号来区分应用信息
    /**
     * Used both as the request's saveValue and as the quantity part of payItem, so the two always
     * agree.
     */
    private static String buyNumber = "1"; //购买数量。不能为空
	private static String[] assignChannels = {"指定渠道", "wechat", "qqwallet", "bank"};
	private static String[] selectEnvs = {"dev", "test", "release", "testing"};  //Environmental parameter
    /**
     * Index 2 selects "release", which initMidas passes to APMidasPayAPI.setEnv.
     */
    private static String env = selectEnvs[2]; //Environmental parameter
    private static String pf = "";
    private static String pfKey = "";
	private static String reserve = "";
	private static String enableX5 = "enableX5=1";
    private static String midasEncryptType = ""; //加密方式
    private static String midasHttpType = "";  //http方式
	
	/**
	 * Reads the login record again and stores pf, pf_key and open_id for payment. It then picks
	 * sessionId, sessionType and userKey by platform, reports the result to onLoginResult and
	 * finally runs initMidas with those values. For QQ the token sent to Lua (type 1) differs from
	 * userKey (type 2); for WeChat both use type 3.
	 */
	private static void sgLoginSuccess(String plat) {
		//获取设备的分辨率
		DisplayMetrics metrics=new DisplayMetrics();
		sAppActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		LoginRet ret = new LoginRet();
		//得到登录态信息
		WGPlatform.WGGetLoginRecord(ret);
    	//记录登录信息
		pf = ret.pf;
		pfKey = ret.pf_key;
		userId = ret.open_id;
		LuaTable lua_table = new LuaTable();
		lua_table.add("plat", plat);
		lua_table.add("account", ret.open_id);
		lua_table.add("code", CODE_SUCCESS);
		lua_table.add("channelId", 10001);
		lua_table.add("regChannel", WGPlatform.WGGetRegisterChannelId());
		lua_table.add("loginChannel", WGPlatform.WGGetChannelId());
		lua_table.add("msg", "登录成功");
		if (plat.equals("qq")){
			sessionId = "openid";
			sessionType = "kp_actoken";
			userKey = ret.getTokenByType(2);//userKey取值见支付文档
			lua_table.add("token",  ret.getTokenByType(1));
		}
		else if (plat.equals("wx")){
			sessionId = "hy_gameid";
			sessionType = "wc_actoken";
			userKey = ret.getTokenByType(3);//userKey取值见支付文档
			lua_table.add("token",  ret.getTokenByType(3));
		}
		// Remembered so that MidasPayNeedLogin can point the next beforeLogin at the platform used
		// to pay.
		midasPlatform = ret.platform;

		LuaHelper.callLuaGlobalFunctionWithString(lua_table.toString(), "onLoginResult");
		Toast.makeText(sAppActivity, "登录成功", Toast.LENGTH_SHORT).show();
		// Runs last so the Midas request picks up the session fields just set above.
		initMidas();
	}

    /**
     * Clearing wakeupPlatform first means the next beforeLogin reports the stored login record
     * again.
     */
    public static void logout(String params, final int functionId) {
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				wakeupPlatform = 0;
				letUserLogout();
            }
        });
    }

    /**
	 * 
	 * @param params
	 *            {productName:商品名},{customInfo:商品编号},{money:商品价格},{serverId:区服},{zoneId:分区},{extInfo:透传参数}
	 * @param functionId 失败时回调的 Lua 函数
	 */
	public static void pay(final String params, final int functionId) {
		// Needs a prior login, since the request copies the session fields. "serverId" is read
		// only so that its absence throws, and "money" must be an int.
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jSon = new JSONObject(params);
					final String productName = jSon.getString("productName");
					final String productId = jSon.getString("customInfo");
					jSon.getString("serverId");
					final String zoneId = jSon.getString("zoneId");
					final int money = jSon.getInt("money");
					final String extInfo = jSon.getString("extInfo");
					
					//初始化参数
					APMidasGoodsRequest goodsRequest = new APMidasGoodsRequest();
					goodsRequest.offerId = offerId;
					goodsRequest.openId = userId;
					goodsRequest.openKey = userKey;
					goodsRequest.sessionId = sessionId;
					goodsRequest.sessionType = sessionType;
					goodsRequest.zoneId = zoneId;//Partition number
					goodsRequest.pf = pf;
					goodsRequest.pfKey = pfKey;
					goodsRequest.saveValue = buyNumber;    // 购买数量
					goodsRequest.acctType = "common";//This is fixed.
					goodsRequest.tokenType = 3;//固定值
					goodsRequest.resId = R.drawable.currency_cash;
					goodsRequest.isCanChange       =   false;//不允许用户在充值界面修改数量

					// 必填项（订单信息不能为空）
					String goodsName = productName;       // 道具名称
					String goodsDesc = productName;       // 道具描述
					
					String appTransferData = extInfo;// 业务透传信息
					String appMode = "1";				// 应用模式
					// Example: customInfo "p1" and money 6 give "p1*60*1".
					String payItem = productId + "*" + (money * 10) + "*" + buyNumber; // 商品编号*单价*数量，单价为 money*10

					// 对goods_name与goods_desc转换utf-8格式
					String goodsName_utf8 = URLEncoder.encode(goodsName + "*" + goodsDesc, "UTF-8");

					HashMap <String, String> productIdFields =  new HashMap <String, String>();
					String[]  strArr = {payItem, appMode, goodsName_utf8, appTransferData, appKey};
					String goodsmeta_sig = "";

					APLog.i("APGoodsTokenReq", "排序前,payitem:" + strArr[0] + ";appmode:" + strArr[1] + ";goodsmeta:" + strArr[2] + ";appTransferData:" + strArr[3]);
					//参与加密信息需要进行排序
					Arrays.sort(strArr);
					goodsmeta_sig = strArr[0] + strArr[1] + strArr[2] + strArr[3] + strArr[4];

					//组装productid
					productIdFields.put("payitem", payItem);
					productIdFields.put("appmode", appMode);
					productIdFields.put("goodsmeta", goodsName_utf8);
					productIdFields.put("app_metadata", appTransferData);
					//Url签名
					SHA sha1 = new SHA();
					// The SHA digest of the sorted concatenation becomes the sig entry sent with
					// the other product fields.
					String sig = sha1.Digest(goodsmeta_sig);
					productIdFields.put("sig", sig);
					// mapToString follows HashMap iteration order, so the fields do not
					// necessarily appear in the order they were put.
					goodsRequest.prodcutId = mapToString(productIdFields);
					APLog.d("Test", "productId = " + goodsRequest.prodcutId);
					if (TextUtils.isEmpty(goodsRequest.prodcutId)) {
						Toast.makeText(sAppActivity,"productId错误",Toast.LENGTH_SHORT).show();
					}else{
						// The host Activity is cast to IAPMidasPayCallBack; if it does not
						// implement it, the ClassCastException is caught below and reported as a
						// payment failure. A launch that succeeds sends Lua nothing from here.
						APMidasPayAPI.launchPay(sAppActivity, goodsRequest , (IAPMidasPayCallBack) sAppActivity);
					}

				} catch (Exception e) {
					// Any error while building or launching the payment, whether JSON, encoding or
					// the cast, is reported to functionId with CODE_FAIL.
					e.printStackTrace();
					LuaTable lua_table = new LuaTable();
					lua_table.add("code", CODE_FAIL);
					lua_table.add("msg", "支付失败");
					LuaHelper.callLuaFunctionWithString(lua_table.toString(), functionId);
				}
			}
		});
	}

	/**
	 * Joins the entries as key=value pairs separated by '&', then removes the trailing '&'; e.g.
	 * {a=1, b=2} may give "a=1&b=2", and an empty map gives "".
	 */
	private static String mapToString(HashMap <String, String>  encodeMap) {
		StringBuffer strBuff = new StringBuffer();

		for (Map.Entry<String, String> entry : encodeMap.entrySet()) {
			strBuff.append(entry.getKey());
			strBuff.append("=");
			strBuff.append(entry.getValue());
			strBuff.append("&");
		}

		// 去除尾部的 "&"
		if (strBuff.length() > 0) {
			strBuff.deleteCharAt(strBuff.length() - 1);
		}

		return strBuff.toString();
	}
    
	/**
	 * Cancel sends CODE_FAIL to functionId. Confirm sends CODE_SUCCESS first, then shuts down MSDK
	 * and exits the process, so Lua is called before the exit.
	 */
	public static void onBackPressed(String params, final int functionId){
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(sAppActivity);
				builder.setTitle("提示");
				builder.setMessage("确定是否退出游戏？");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LuaTable lua_table = new LuaTable();
						lua_table.add("code", CODE_FAIL);
						lua_table.add("msg", "取消退出游戏");
						LuaHelper.callLuaFunctionWithString(
								lua_table.toString(), functionId);
					}
				});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
                                    int which) {
								LuaTable lua_table = new LuaTable();
								lua_table.add("code", CODE_SUCCESS);
								lua_table.add("msg", "Android退出游戏");
								LuaHelper.callLuaFunctionWithString(
										lua_table.toString(), functionId);
								WGPlatform.onDestory(sAppActivity);
								System.exit(0);
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	/**
	 * 
	 * @param params
	 *            JSON 字符串
	 */
	public static void submitData(final String params) {
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jSon = new JSONObject(params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 
	 * @param orientation
	 *            屏幕方向
	 */
	public static void changeOrientation(int orientation) {
		// Orientation changes before initSDK are dropped.
		if (!GameSDKProxy.isInit) {
			return;
		}
		LuaTable lua_table = new LuaTable();
		lua_table.add("code", CODE_SUCCESS);
		lua_table.add("orientation", orientation);
		LuaHelper.callLuaGlobalFunctionWithString(lua_table.toString(),
				"onOrientationChanged");
	}

	/**
	 * 
	 * @param msg
	 *            分享失败消息
	 */
	public static void shareFail(String msg) {
		// Reports the failure to the global onShareResult and shows the same message as a toast.
		LuaTable lua_table = new LuaTable();
		lua_table.add("code", CODE_FAIL);
		lua_table.add("msg", msg);
		LuaHelper.callLuaGlobalFunctionWithString(lua_table.toString(),
				"onShareResult");

		Toast.makeText(sAppActivity, msg, Toast.LENGTH_SHORT).show();
	}

	//微信分享
	private static boolean isWxTimeline = false;
	/**
	 * isWxTimeline holds the value set by the most recent WeChat share; a QQ share leaves it
	 * unchanged.
	 */
	public static void shareSuccess() {
		LuaTable lua_table = new LuaTable();
		lua_table.add("code", CODE_SUCCESS);
		lua_table.add("msg", "分享成功");
		lua_table.add("isWxTimeline", isWxTimeline);
		LuaHelper.callLuaGlobalFunctionWithString(lua_table.toString(),
				"onShareResult");
		Toast.makeText(sAppActivity, "分享成功", Toast.LENGTH_SHORT).show();
	}


	// 分享
	public static void share(final String params, final int functionId){
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// 检查sdcard读写权限
					boolean hasSDcardPer = requestSdcardPermission();
					if (!hasSDcardPer) {
						shareFail("请授权SDcard访问权限后重试");
						return;
					}
					JSONObject jSon = new JSONObject(params);
					String plat = jSon.getString("plat");
					String title = jSon.getString("title");
					String desc = jSon.getString("desc");

					String targetUrl = jSon.getString("targetUrl");

					String sdcard = Environment.getExternalStorageDirectory()
							.getPath();
					String imagePath = jSon.getString("image");
					// Example: image "share1.png" resolves to that file in the external storage
					// root, where copyResource2sdcard puts it.
					String image = sdcard + "/" + imagePath;
					if (plat.equals("qq")) {
						//QQ分享
						eQQScene scene = eQQScene.getEnum(jSon.getInt("scene"));
						// The last argument is the length of the path string, not the size of the
						// file.
						WGPlatform.WGSendToQQ(scene, title, desc, targetUrl,image, image.length());
					} else if (plat.equals("wx")) {
						//微信分享
						byte[] thumbData = null;
						String mediaTagName = "MSG_INVITE";
						int thumbDataLen =0 ;
						String messageExt = "message Ext";

						//分享图片
						Bitmap thumb = null;
						try{
							// decodeFile returns null for a missing or unreadable file, and that
							// case is reported separately from a thrown exception.
							thumb = BitmapFactory.decodeFile(image);
							if( thumb == null ){
								shareFail("图片数据为空");
								return;
							}
						}
						catch(Exception e){
							e.printStackTrace();
							shareFail("图片解析失败，请查看系统权限");
							return;
						}
						//将图片编码为PNG数据
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// PNG is lossless, so the quality argument of 100 has no effect; the whole
						// image is sent as thumbnail bytes.
						thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
						thumbData = baos.toByteArray();
						try{
							baos.close();
							baos = null;
						}
						catch (IOException e1) {
							e1.printStackTrace();
						}
						thumbDataLen = thumbData.length;

						eWechatScene scene = eWechatScene.getEnum(jSon.getInt("scene"));

						//是否分享到朋友圈
						if(scene  == eWechatScene.WechatScene_Timeline){
							isWxTimeline = true;
						}else {
							isWxTimeline = false;
						}

						WGPlatform.WGSendToWeixinWithUrl(scene, title ,desc,targetUrl ,mediaTagName, thumbData,thumbDataLen, messageExt);

					}
				} catch (Exception e) {
					e.printStackTrace();
					shareFail("分享失败");
				}
			}
		});
	}



	/**
	 * Errors are only printed: Lua gets no reply either way.
	 */
	public static void openUrl(final String params, final int functionId){
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jSon = new JSONObject(params);
					String url = jSon.getString("url");
					WGPlatform.WGOpenUrl(url);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void showAccountCenter(final String params, final int functionId){
	}
	
	/**
	 * Starts from {"0","0"}; if any lookup throws, the entries not yet set keep "0". The values
	 * come from WeGame's getMSDKVersion and getMSDKSVNCode.
	 */
	private static String[] getAppVersion(){
		String[] appversions = {"0","0"};
		try {
			sAppActivity.getPackageManager().getPackageInfo(sAppActivity.getPackageName(), 0);
			appversions[0] = WeGame.getInstance().getMSDKVersion();
			appversions[1] = WeGame.getInstance().getMSDKSVNCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appversions;
	}
	
	/**
	 * The button only closes the dialog; nothing is reported back.
	 */
	public static void showTipsDialog(String title, String tips){
		AlertDialog.Builder builder = new AlertDialog.Builder(sAppActivity);
		builder.setTitle(title);
		builder.setMessage(tips);
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int which) {
			}
		});		
		AlertDialog dialog = builder.create();		
		dialog.show();	
	}

	/**
	 * Carries the payment's login platform into wakeupPlatform before logging out, so the next
	 * beforeLogin reports that platform as lastPlat.
	 */
	public static void MidasPayNeedLogin(){
		if (midasPlatform != 0){
			wakeupPlatform = midasPlatform;
			midasPlatform = 0;
		}
		letUserLogout();
	}

	//支付回调
	public static void MidasPayCallBack(APMidasResponse response){
		// Any nonzero resultCode counts as failure; the outcome is only shown as a toast and is
		// not sent to Lua.
		if(response.resultCode != 0){
			Toast.makeText(sAppActivity,"支付失败",Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(sAppActivity,"支付成功",Toast.LENGTH_SHORT).show();
		}
	}
	
	 /**
	  * Returns the current grant state. A request made here is answered asynchronously (request
	  * code 100), so the call that makes the request always returns false.
	  */
	 private static boolean requestSdcardPermission(){
	    	String per_sdcard = "android.permission.READ_EXTERNAL_STORAGE"; //sdcard的读取权限
	    	boolean isok = checkPermission(per_sdcard);	
	    	Logger.d("sdcard 的读取权限：" + isok);
	    	if( !isok ){ //申请sdcard 的读取权限
	    		ActivityCompat.requestPermissions(sAppActivity, new String[]{per_sdcard}, 100);
	    		Toast.makeText(sAppActivity, "申请SDCARD读写权限，请授权后重新测试", Toast.LENGTH_LONG).show();
	    	}
	    	return isok;
	}


	/**
	 * Below API 23 (M) no runtime check is made and true is returned, since such systems grant
	 * permissions at install time.
	 */
	private static boolean checkPermission(String permission){
		boolean isAble= true;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			int permissionResult = ContextCompat.checkSelfPermission(sAppActivity, permission);
			Logger.d("current Permission:"+ permissionResult);
			isAble=(permissionResult==PackageManager.PERMISSION_GRANTED);
		}
		return isAble;
	}
	
}
