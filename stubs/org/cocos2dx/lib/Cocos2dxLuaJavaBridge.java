/*
 * Stand-in for the cocos2d-x Lua bridge and the Lua VM behind it (the engine is not rebuilt
 * here): it keeps, in order, each call it receives and each release, for a run to read what Lua
 * was handed. It logs nothing.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** One entry a call: "call <id> <value>", "global <name> <value>" or "release <id>". */
    public static final List<String> calls = new ArrayList<String>();

    /**
     * Every method here always answers 0 and runs no Lua, unlike cocos2d-x, where these are native
     * calls into the Lua VM.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        calls.add("call " + luaFunctionId + " " + value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        calls.add("global " + luaFunctionName + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        calls.add("release " + luaFunctionId);
        return 0;
    }
}
