/*
 * Stand-in for the sign-in SDK's login record (the sign-in service is not rebuilt here): the
 * account, its pf values and its tokens by type.
 */
package com.tencent.msdk.api;

import java.util.HashMap;
import java.util.Map;

public class LoginRet extends CallbackRet {
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public final Map<Integer, String> tokens = new HashMap<Integer, String>();

    public String getTokenByType(int type) {
        return tokens.get(type);
    }
}
