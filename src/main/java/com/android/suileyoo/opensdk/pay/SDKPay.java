/*
 * Starts the payment screen. pay packs every order parameter into an Intent under the public key
 * constants, registers the caller's callback and launches STPayActivity, which reads the same keys
 * back in onCreate. The constants are shared with that activity, so changing a key means matching
 * both sides.
 */
package com.android.suileyoo.opensdk.pay;

import android.content.Context;
import android.content.Intent;

import com.android.suileyoo.opensdk.STSDK;
import com.android.suileyoo.opensdk.common.STCallBack;

public class SDKPay {

    /**
     * Keys for the string extras; STPayActivity reads each one back with Bundle.getString, so the
     * values must stay strings.
     */
    public static final String INTENT_BUNDLE_KEY_UID = "opensdk.valvavia.com.bundle.uid";
    public static final String INTENT_BUNDLE_KEY_PASSPORT = "opensdk.valvavia.com.bundle.passport";
    public static final String INTENT_BUNDLE_KEY_PRODUCT_CODE = "opensdk.valvavia.com.bundle.productCode";
    public static final String INTENT_BUNDLE_KEY_DEPTYPE = "opensdk.valvavia.com.bundle.deptype";
    public static final String INTENT_BUNDLE_KEY_RMB = "opensdk.valvavia.com.bundle.rmb";
    public static final String INTENT_BUNDLE_KEY_GAMECODE = "opensdk.valvavia.com.bundle.gamecode";
    public static final String INTENT_BUNDLE_KEY_GAMENAME = "opensdk.valvavia.com.bundle.gamename";
    public static final String INTENT_BUNDLE_KEY_SERVERCODE = "opensdk.valvavia.com.bundle.serverCode";
    public static final String INTENT_BUNDLE_KEY_SERVERNAME = "opensdk.valvavia.com.bundle.servername";
    public static final String INTENT_BUNDLE_KEY_PRODUCTCOIN = "opensdk.valvavia.com.bundle.productcoin";
    public static final String INTENT_BUNDLE_KEY_NOTIFYURL = "opensdk.valvavia.com.bundle.notifyUrl";

    public static void pay(Context context, STCallBack callBack,
                           String uid, String passport, String productCode, String deptype, String rmb,
                           String gameCode, String gameName, String serverCode, String serverName,
                           String productCoin, String notifyUrl) {
        Intent mIntent = new Intent();
        mIntent.putExtra(INTENT_BUNDLE_KEY_UID, uid);
        mIntent.putExtra(INTENT_BUNDLE_KEY_PASSPORT, passport);
        mIntent.putExtra(INTENT_BUNDLE_KEY_PRODUCT_CODE, productCode);
        mIntent.putExtra(INTENT_BUNDLE_KEY_DEPTYPE, deptype);
        mIntent.putExtra(INTENT_BUNDLE_KEY_RMB, rmb);
        mIntent.putExtra(INTENT_BUNDLE_KEY_GAMECODE, gameCode);
        mIntent.putExtra(INTENT_BUNDLE_KEY_GAMENAME, gameName);
        mIntent.putExtra(INTENT_BUNDLE_KEY_SERVERCODE, serverCode);
        mIntent.putExtra(INTENT_BUNDLE_KEY_SERVERNAME, serverName);
        mIntent.putExtra(INTENT_BUNDLE_KEY_PRODUCTCOIN, productCoin);
        mIntent.putExtra(INTENT_BUNDLE_KEY_NOTIFYURL, notifyUrl);
        mIntent.setClass(context, STPayActivity.class);
        // callBack must not be null, because its hashCode is taken. That hash code is both the key
        // given to STSDK.addCallBack and the call_back_id extra, which is how the activity later
        // refers to this callback, so both calls must use the same value.
        STSDK.addCallBack(callBack.hashCode(), callBack);
        mIntent.putExtra("call_back_id", callBack.hashCode());
        // pay is void and returns right after the launch, so no result comes back through its
        // return value.
        context.startActivity(mIntent);
    }
}
