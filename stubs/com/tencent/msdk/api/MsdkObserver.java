/*
 * Stand-in for the sign-in SDK's main observer type (the sign-in and share service is not rebuilt
 * here): login, wake-up and share results, and the flags they carry.
 */
package com.tencent.msdk.api;

public interface MsdkObserver {
    int FLAG_SUCCESS = 0;
    int FLAG_FAIL = 1;
    int FLAG_USER_CANCEL = 2;
    /** Wake-up: no local account, the woken account is being signed in. */
    int FLAG_WAKEUP_LOGGING_IN = 3;
    /** Wake-up: the woken account differs from the local one; WGSwitchUser chooses. */
    int FLAG_WAKEUP_CHOOSE_ACCOUNT = 4;

    void onLoginNotify(LoginRet ret);

    void onWakeupNotify(CallbackRet ret);

    void onShareNotify(CallbackRet ret);
}
