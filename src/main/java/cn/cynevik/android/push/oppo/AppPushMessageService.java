/*
 * Receives OPPO data-message callbacks. processMessage only defers to the
 * DataMessageCallbackService base handling and adds no processing of its own.
 */
package cn.cynevik.android.push.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class AppPushMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
    }

}
