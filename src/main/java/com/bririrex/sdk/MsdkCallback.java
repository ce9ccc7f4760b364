/*
 * Every SDK notification is wrapped in a Runnable posted to the given activity's UI thread, so
 * GameSDKProxy's static state and dialogs are only touched from there. Successful results go on to
 * GameSDKProxy. A failed or cancelled login is answered to Lua directly: a LuaTable with code and
 * msg is sent to the global onLoginResult. Share results are split only into success and
 * everything else.
 */
package com.bririrex.sdk;

import android.app.Activity;

import com.tencent.msdk.api.CallbackRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkObserver;
import com.tencent.msdk.framework.mlog.MLog;

/**
 * Joins the sign-in SDK's login, wake-up and share results to GameSDKProxy, on the UI thread of
 * the activity it was given.
 */
public class MsdkCallback implements MsdkObserver {
	private final Activity mActivity;

	public MsdkCallback(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onLoginNotify(final LoginRet ret) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MLog.i("onLoginNotify flag: " + ret.flag);
				// The waiting state is stopped for every flag before branching, so no login result
				// leaves it running.
				GameSDKProxy.stopWaiting();
				if (ret.flag == FLAG_SUCCESS) {
					// On success no LuaTable is built here; GameSDKProxy.letUserLogin takes over.
					GameSDKProxy.letUserLogin();
					return;
				}
				LuaTable lua_table = new LuaTable();
				// Only FLAG_USER_CANCEL gets CODE_CANCEL; any other non-success flag, such as a
				// default LoginRet in LoginTest, falls to CODE_FAIL.
				if (ret.flag == FLAG_USER_CANCEL) {
					lua_table.add("code", GameSDKProxy.CODE_CANCEL);
					lua_table.add("msg", "用户取消");
				} else {
					lua_table.add("code", GameSDKProxy.CODE_FAIL);
					lua_table.add("msg", "登录失败");
				}
				LuaHelper.callLuaGlobalFunctionWithString(lua_table.toString(), "onLoginResult");
			}
		});
	}

	@Override
	public void onWakeupNotify(final CallbackRet ret) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MLog.i("onWakeupNotify flag: " + ret.flag);
				// Flags other than these three are logged and otherwise ignored.
				if (ret.flag == FLAG_WAKEUP_LOGGING_IN) {
					GameSDKProxy.startWaiting();
				} else if (ret.flag == FLAG_WAKEUP_CHOOSE_ACCOUNT) {
					GameSDKProxy.showDiffLogin();
				} else if (ret.flag == FLAG_SUCCESS) {
					// On a successful wake-up only the platform is recorded; nothing is sent to
					// Lua here.
					GameSDKProxy.wakeupPlatform = ret.platform;
				}
			}
		});
	}

	@Override
	public void onShareNotify(final CallbackRet ret) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ret.flag == FLAG_SUCCESS) {
					GameSDKProxy.shareSuccess();
				} else {
					// Any non-success flag, cancel included, goes to shareFail with the SDK's
					// description text.
					GameSDKProxy.shareFail(ret.desc);
				}
			}
		});
	}
}
