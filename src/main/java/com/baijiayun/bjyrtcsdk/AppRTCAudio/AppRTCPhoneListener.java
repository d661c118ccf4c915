/*
 * Translates Android telephony call-state callbacks into a three-value enum and forwards each one
 * to the listener passed to the constructor. The caller must register this object with the
 * telephony service itself. Any call state outside the three handled constants is ignored, and
 * service-state changes only go to the superclass.
 */
package com.baijiayun.bjyrtcsdk.AppRTCAudio;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

public class AppRTCPhoneListener extends android.telephony.PhoneStateListener {
    private Context mContext;
    private PhoneStateListener phonestateListener;
    /**
     * Callback that receives the simplified call state. It must be non-null, because each mapped
     * call state invokes it directly.
     */
    public interface PhoneStateListener {
        void onPhoneStateChanged(PHONESTATE phonestate);
    }
    public enum PHONESTATE{
        PHONE_STATE_HANGUP,
        PHONE_STATE_RING,
        PHONE_STATE_CONNECT
    }

    public AppRTCPhoneListener(Context context, PhoneStateListener phonestateListener) {
        super();
        this.mContext = context;
        this.phonestateListener = phonestateListener;

    }

    @Override
    public void onServiceStateChanged(ServiceState state) {
        super.onServiceStateChanged(state);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // IDLE is reported as a hang-up, OFFHOOK as connected, and RINGING as ringing; any other
        // value falls through without a callback.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: //无任何状态时
                phonestateListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_HANGUP);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //接起电话时
                phonestateListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_CONNECT);
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                //电话响铃时
                phonestateListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_RING);
                break;
        }

    }
}
