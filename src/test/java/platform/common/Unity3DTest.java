/*
 * Checks the payloads Unity3D.sendMessage builds by reading the lines it logs under the tag
 * "Unity3D" through Robolectric's ShadowLog.
 */
package platform.common;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Unity3DTest {

    /**
     * Each sent line starts with this text: the debug level number, then the fixed message. A
     * digit follows, 1 for callbacks and 2 for api calls, and then the JSON.
     */
    private static final String SENT = Log.DEBUG + " send message to Unity3D, message data";

    /** What Unity3D logged, one "level message" a line. */
    private static List<String> logged() {
        List<String> lines = new ArrayList<>();
        for (LogItem item : ShadowLog.getLogsForTag("Unity3D"))
            lines.add(item.type + " " + item.msg);
        return lines;
    }

    @Test
    public void typedCallbackSendsNameCodeAndData() {
        Unity3D.sendMessage(U3DCallback.recharge, 7, "gold", 30);
        assertEquals(List.of(SENT + "1={\"callbackType\":\"recharge\",\"code\":7,\"data0\":\"gold\",\"data1\":30}"), logged());
    }

    @Test
    public void formsWithoutDataSendNoDataKeys() {
        Unity3D.sendMessage(U3DCallback.Init);
        Unity3D.sendMessage(U3DCallback.Logout, 2);
        // Without a code, the callback sends Integer.MIN_VALUE (-2147483648) as its code, and with
        // no data items no data keys appear.
        assertEquals(List.of(
                SENT + "1={\"callbackType\":\"Init\",\"code\":-2147483648}",
                SENT + "1={\"callbackType\":\"Logout\",\"code\":2}"),
                logged());
    }

    @Test
    public void valueThatJsonRefusesIsLoggedAndNotSent() {
        Unity3D.sendMessage(U3DCallback.UniPay, 0, Double.NaN);
        // org.json refuses NaN, so the only line logged is this error at ERROR level, and no
        // message is sent.
        assertEquals(List.of(Log.ERROR + " Forbidden numeric value: NaN"), logged());
    }

    @Test
    public void apiCallSendsApiAndNumberedData() {
        Unity3D.sendMessage("showShop", "vip", "3");
        // Api calls key their data by position as "0" and "1", not as data0 and data1.
        assertEquals(List.of(SENT + "2={\"api\":\"showShop\",\"0\":\"vip\",\"1\":\"3\"}"), logged());
    }
}
