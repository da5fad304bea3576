/*
 * Sends callbacks to Unity as one JSON string through UnityPlayer.UnitySendMessage, to the
 * Callback method of the Main object. One form carries a callback type, a numeric code and
 * numbered data fields; the other carries an api name and fields keyed "0", "1" and so on. Any
 * failure is logged and swallowed.
 */
package platform.common;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * unity3d callback
 */
public class Unity3D {
    private final static String TAG = "Unity3D";

    /**
     * 回调Unity3D方法
     */
    public static void sendMessage(U3DCallback callbackType, final int code, Object... data) {
        try {
            JSONObject json = new JSONObject();
            json.put("callbackType", callbackType.toString());
            json.put("code", code);
            // The shorter overloads pass null as the whole array, which this check covers.
            if (data != null) {
                // Example: sendMessage(t, 0, "a", 5) yields callbackType from t's toString(), code
                // 0, data0 "a" and data1 5.
                for (int i = 0; i < data.length; ++i)
                    json.put("data" + i, data[i]);
            }
            String param = json.toString();
            UnityPlayer.UnitySendMessage("Main", "Callback", param);
            Log.d(TAG, "send message to Unity3D, " + "message data1=" + param);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, t.getMessage(), t);
        }
    }

    public static void sendMessage(U3DCallback callbackType) {
        // Integer.MIN_VALUE marks that no code was supplied.
        sendMessage(callbackType, Integer.MIN_VALUE, null);
    }

    public static void sendMessage(U3DCallback callbackType, int code) {
        sendMessage(callbackType, code, null);
    }

    /**
     * 回调  Unity3D  方法
     * @param api  action 回调的方法
     * @param data 参数
     */
    public static void sendMessage(String api, String... data) {
        try {
            JSONObject json = new JSONObject();
            json.put("api", api);
            // A null array is not checked here, so the exception it causes is caught below and
            // only logged.
            for (int i = 0; i < data.length; ++i)
                json.put(String.valueOf(i), data[i]);
            String param = json.toString();
            UnityPlayer.UnitySendMessage("Main", "Callback", param);
            Log.d(TAG, "send message to Unity3D, " + "message data2=" + param);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, t.getMessage(), t);
        }
    }
}
