/*
 * Lets the user log in or register with a name and password: two tab-like buttons pick the mode,
 * and one shared action button submits. Both requests go through ResHttp with the single handler
 * built in init. That handler clears the last parsed response when a request starts and parses the
 * body on success. When the request finishes, it either stores the returned User in STApplication
 * and closes the screen, or shows the server's description. If the application already holds a
 * user, initData fills in and locks the fields so nothing can be submitted.
 */
package com.android.haoyouduo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.model.User;
import com.android.haoyouduo.view.head.HeadViewNoSearch;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

/**
 * 用户登录注册
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {

    private EditText userNameView, passwordView;

    private TextView loginBtn, regisBtn;
    private TextView userButton;

    /**
     * One handler serves both login and registration, so whichever request finishes last decides
     * what onFinish does with responsetObject.
     */
    private AsyncHttpResponseHandler handler;

    private String userName;
    private String password;

    /**
     * Shared between the handler callbacks: reset in onStart, set only in onSuccess and read in
     * onFinish, so a failed request leaves it null and onFinish does nothing.
     */
    private ResponseObject<User> responsetObject;
    private HeadViewNoSearch headView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);

        // init must run first because initData writes into the views that init looks up.
        init();
        initData();
    }

    private void init() {

        headView = (HeadViewNoSearch) findViewById(R.id.id_head_view);
        headView.setHeadLable(getResources().getString(
                com.android.loadstar.R.string.str_user_centurl));
        headView.setBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userNameView = (EditText) findViewById(R.id.id_user_user_name);
        passwordView = (EditText) findViewById(R.id.id_user_pw);
        userButton = (TextView) findViewById(R.id.id_user_button);
        userButton.setOnClickListener(this);
        loginBtn = (TextView) findViewById(R.id.id_user_login_btn);
        // Login starts selected, so the action button calls login() until the register tab is
        // picked.
        loginBtn.setSelected(true);
        loginBtn.setOnClickListener(this);
        regisBtn = (TextView) findViewById(R.id.id_user_regist_btn);
        regisBtn.setOnClickListener(this);

        handler = new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // Clearing here keeps a response from an earlier request from being applied if
                // this request fails.
                responsetObject = null;
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                // The raw response body is shown to the user before it is parsed.
                Toast.makeText(getApplicationContext(), content,
                        Toast.LENGTH_LONG).show();
                // The parsed object is only acted on in onFinish, which runs after either
                // onSuccess or onFailure.
                responsetObject = GSonHelpder.json2Object(content, User.class);
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                error.printStackTrace();
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {

                // Success needs both a parsed response and non-null data; a response whose data is
                // null, such as a rejected login, shows its description instead and keeps the
                // screen open.
                if (responsetObject != null && responsetObject.getData() != null) {
                    ((STApplication)getApplication()).setUser(responsetObject.getData());
                    finish();
                } else if (responsetObject != null) {
                    Toast.makeText(getApplicationContext(), responsetObject.getDescription(), Toast.LENGTH_LONG).show();
                }
                super.onFinish();
            }
        };
    }

    private void initData() {

        // This is null until a login or registration succeeds, so the form stays editable until
        // then.
        User user = ((STApplication)getApplication()).getUser_2();

        if (user != null) {
            userNameView.setText(user.getPassport());
            passwordView.setText(user.getPassword());
            // Disabling the fields and the action button means a stored user can only be viewed
            // here, not resubmitted.
            userNameView.setEnabled(false);
            passwordView.setEnabled(false);
            userButton.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.id_user_button:

                // The selected state of loginBtn is the mode flag; the two tab cases below always
                // leave exactly one tab selected.
                if (loginBtn.isSelected()) {
                    login();
                } else {
                    regist();
                }
                break;

            case R.id.id_user_login_btn:
                loginBtn.setSelected(true);
                regisBtn.setSelected(false);
                userButton.setText(getResources().getString(
                        com.android.loadstar.R.string.str_login));
                break;

            case R.id.id_user_regist_btn:
                loginBtn.setSelected(false);
                regisBtn.setSelected(true);
                userButton.setText(getResources().getString(
                        com.android.loadstar.R.string.str_regist));
                break;

            default:
                break;
        }

    }

    /**
     * Copies both fields into userName and password, which login and regist then send, and stops
     * at the first empty field, marking it with an error. The password is not read when the name
     * is empty.
     */
    private boolean checkUserInfo() {

        userName = userNameView.getText().toString();
        if (userName == null || "".equals(userName)) {

            userNameView.setError("请输入用户名");

            return false;
        }

        password = passwordView.getText().toString();
        if (password == null || "".equals(password)) {

            passwordView.setError("请输入密码");

            return false;
        }

        return true;
    }

    private void regist() {
        // Nothing is sent unless both fields are filled; the request uses the values checkUserInfo
        // just stored.
        if (checkUserInfo()) {

            ResHttp.regist(userName, password, handler);
        }
    }

    private void login() {
        if (checkUserInfo()) {

            ResHttp.login(userName, password, handler);
        }
    }

}
