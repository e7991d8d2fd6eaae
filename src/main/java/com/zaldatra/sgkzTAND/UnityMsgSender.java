/*
 * Each public method maps to one funcId and a fixed list of value names. send then builds the JSON
 * and hands it to UnityPlayer.UnitySendMessage, which delivers it as a string to OnMessage on the
 * SdkManager object.
 */
package com.zaldatra.sgkzTAND;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports to the game in Unity. Each method sends one message to OnMessage of the game object SdkManager:
 * a JSON object with its UnityFuncId under "funcId" and its values under their names.
 */
public class UnityMsgSender {
    private static final String GAME_OBJECT = "SdkManager";
    private static final String METHOD = "OnMessage";

    public static void Log(String content) {
        send(UnityFuncId.JAVA_LOG, "content", content);
    }

    public static void OnInit(String status) {
        send(UnityFuncId.ON_INIT, "status", status);
    }

    public static void OnLogin(String userName, String userCode, String token) {
        send(UnityFuncId.ON_LOGIN, "userName", userName, "userCode", userCode, "token", token);
    }

    public static void RealNameCallBack(String status, String age) {
        send(UnityFuncId.REAL_NAME_STA, "status", status, "age", age);
    }

    public static void OnAdsBack(String type, String code) {
        send(UnityFuncId.ON_SHOW_ADS, "type", type, "code", code);
    }

    public static void GamePause() {
        send(UnityFuncId.GAME_PAUSE);
    }

    public static void GameResume() {
        send(UnityFuncId.GAME_RESUME);
    }

    public static void GameStart() {
        send(UnityFuncId.GAME_START);
    }

    public static void GameStop() {
        send(UnityFuncId.GAME_STOP);
    }

    /**
     * namesAndValues alternates a value's name and the value; a null value leaves its name out.
     */
    private static void send(int funcId, String... namesAndValues) {
        JSONObject message = new JSONObject();
        try {
            message.put("funcId", funcId);
            // Pairs are read two at a time: the arguments a, 1, b put a=1, and the unpaired b is
            // dropped.
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                message.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A failed put is only printed; the message still goes out with whatever was put
            // before it.
            e.printStackTrace();
        }
        // Sent even when no value was given, so GamePause sends just its funcId.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, message.toString());
    }
}
