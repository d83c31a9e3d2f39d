/*
 * Hosts the payment flow in a white full-screen RelativeLayout that shows one content view at a
 * time. onCreate copies the extras written by SDKPay.pay into fields, which the getters expose,
 * and shows a RootPayView first. replaceContentView swaps the shown view and records it on a
 * stack, and back pops that stack to return to an earlier view or to close the activity. List
 * selections are passed to the RootPayView through onPayTypeListItemClick.
 */
package com.android.suileyoo.opensdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.suileyoo.opensdk.pay.model.STPayType;
import com.android.suileyoo.opensdk.pay.view.RootPayView;

import java.util.Stack;

public class STPayActivity extends Activity implements View.OnClickListener {
    private String uid;
    private String passport;
    private String productCode;
    private String deptype;
    private String rmb;
    private String gameCode;
    private String gameName;
    private String serverCode;
    private String serverName;
    private String productCoin;
    private String notifyUrl;
    /**
     * Hash code under which SDKPay registered the caller's callback with STSDK.
     */
    private int callBackId;
    private RelativeLayout rootView;
    private View currentView;
    /**
     * Views shown so far, with the current one on top after each replace; back relies on that
     * order.
     */
    private Stack<View> views;
    private final String TAG = "STPayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getPayRootView();
        setContentView(rootView);
        Intent intent = getIntent();
        // Without extras, every launch field stays null and callBackId stays 0.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            uid = bundle.getString(SDKPay.INTENT_BUNDLE_KEY_UID);
            passport = bundle.getString(SDKPay.INTENT_BUNDLE_KEY_PASSPORT);
            productCode = bundle.getString(SDKPay.INTENT_BUNDLE_KEY_PRODUCT_CODE);
            deptype = bundle.getString(SDKPay.INTENT_BUNDLE_KEY_DEPTYPE);
            rmb = bundle.getString(SDKPay.INTENT_BUNDLE_KEY_RMB);
            gameCode = bundle.getString(SDKPay.INTENT_BUNDLE_KEY_GAMECODE);
            gameName = bundle.getString(SDKPay.INTENT_BUNDLE_KEY_GAMENAME);
            serverCode = bundle.getString(SDKPay.INTENT_BUNDLE_KEY_SERVERCODE);
            serverName = bundle.getString(SDKPay.INTENT_BUNDLE_KEY_SERVERNAME);
            productCoin = bundle.getString(SDKPay.INTENT_BUNDLE_KEY_PRODUCTCOIN);
            notifyUrl = bundle.getString(SDKPay.INTENT_BUNDLE_KEY_NOTIFYURL);
            callBackId = getIntent().getExtras().getInt("call_back_id");
        }
        // The stack starts with only the RootPayView, which is also the current view, so back from
        // the first screen empties the stack and finishes.
        views = new Stack<View>();
        RootPayView rootPayView = new RootPayView(this);
        RelativeLayout.LayoutParams rootPayViewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootPayView.setLayoutParams(rootPayViewlp);
        rootView.addView(rootPayView);
        views.push(rootPayView);
        currentView = rootPayView;
    }

    private RelativeLayout getPayRootView() {
        RelativeLayout rootView = new RelativeLayout(this);
        rootView.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(lp);
        return rootView;
    }

    public void replaceContentView(View view) {
        if (currentView != null && view != null) {
            // Reusing the outgoing view's layout params makes the new view fill the same area. The
            // method does nothing when either view is null.
            ViewGroup.LayoutParams lp = currentView.getLayoutParams();
            view.setLayoutParams(lp);
            rootView.removeView(currentView);
            rootView.addView(view);
            currentView = view;
            views.push(view);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Views are matched by class, not by identity, so popped views of the current view's class are
     * skipped. Example: with stack [root, A] and A shown, back pops A (same class) and recurses,
     * then pops root and shows it. Showing root pushes it again, so the stack is [root]. A second
     * back pops root, recurses on the empty stack and finishes.
     */
    public void back() {
        if (views.size() == 0) {
            finish();
        } else {
            View v = views.pop();
            if (v.getClass() == currentView.getClass()) {
                back();
            } else {
                replaceContentView(v);
            }
        }
    }

    public void onPayTypeListItemClick(AdapterView<?> parent, View view,
                                       int position, long id, STPayType data) {
        // Forwards the chosen pay type only while the RootPayView is shown; the other arguments
        // are not used.
        if (data != null && currentView instanceof RootPayView) {
            ((RootPayView) currentView).onPayTypeChanged(data);
        }
    }

    public String getUid() {
        return uid;
    }

    public String getPassport() {
        return passport;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDeptype() {
        return deptype;
    }

    public String getRmb() {
        return rmb;
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getGameName() {
        return gameName;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getServerName() {
        return serverName;
    }

    public String getProductCoin() {
        return productCoin;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public int getCallBackId() {
        return callBackId;
    }

}
