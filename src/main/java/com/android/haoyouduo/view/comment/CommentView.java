/*
 * Builds the comment screen for one app: a header, a paged list of comments fetched 20 at a time,
 * and an input box that posts a new comment. init wires the views and requests page 1 only when an
 * app is already known. Pull-to-refresh and load-more each fire a request after a 2s delay. Each
 * reply is parsed in onSuccess, and onFinish either merges the data through update or turns
 * errorView into a reload prompt. page, commentList, adapter and commentListResponseObject are
 * shared by all these callbacks. A successful post appends a locally built Comment instead of
 * fetching the list again.
 */
package com.android.haoyouduo.view.comment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.haoyouduo.adapter.CommentListAdapter;
import com.android.haoyouduo.common.Constants;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.Comment;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.view.ListView.XListView;
import com.android.haoyouduo.view.detail.AppCommentHeadView;
import com.android.haoyouduo.view.error.ErrorView;
import com.android.haoyouduo.widget.STEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentView extends LinearLayout implements XListView.IXListViewListener {

    private Context mContext;

    private App mApp;

    private AppCommentHeadView headView;

    private XListView xListView;

    private CommentListAdapter adapter;

    private STEditText commentText;

    private Button submitButton;

    private Handler mHandler;

    /**
     * Parsed reply of the most recent list request; onSuccess sets it, onFailure clears it, and
     * onFinish reads it to choose between showing data and showing an error.
     */
    private ResponseObject<List<Comment>> commentListResponseObject;

    /**
     * Comments shown so far across pages; null means the next page replaces the list instead of
     * being appended, which is how refresh starts over.
     */
    private List<Comment> commentList;

    private ErrorView errorView;

    /**
     * Last page requested, counted from 1; load-more raises it and a failed load-more lowers it
     * back.
     */
    private int page = 1;

    // 输入法管理器
    private InputMethodManager inputManager;

    private ProgressDialog mProgressDialog;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * init reads mApp.getId() to request the first page, so mApp has to be assigned before init
     * runs; without an app (the attribute-set constructor) no page is requested.
     */
    public CommentView(Context context, App app) {
        super(context);
        mContext = context;
        mApp = app;
        init();
    }

    /**
     * headView must already be looked up, which is why init calls this only after findViewById.
     */
    public void setApp(App app) {
        mApp = app;
        headView.setApp(mApp);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment, this);
        headView = (AppCommentHeadView) findViewById(R.id.id_game_detail_head_view);
        xListView = (XListView) findViewById(R.id.id_game_comment_listview);
        xListView.setXListViewListener(this);
        submitButton = (Button) findViewById(R.id.id_game_comment_text_submit);
        commentText = (STEditText) findViewById(R.id.id_game_comment_text);
        commentText.setHint("最少输入10个字符");
        submitButton.setOnClickListener(new MListener());
        errorView = new ErrorView(getContext());
        mHandler = new Handler();
        // With the attribute-set constructor mApp is still null here and is passed on to the
        // header as is.
        setApp(mApp);

        // 列表加载出现问题 点击重新加载
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry always asks for the first page, whatever page was reached.
                getCommentList(1);
            }

        });

        // The hint is moved into the tag when the box gains focus and restored from the tag when
        // it loses focus, so a loss of focus relies on an earlier gain having filled the tag.
        commentText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                STEditText _v = (STEditText) v;
                if (!hasFocus) {
                    // 恢复EditText的默认提示文字
                    _v.setHint(_v.getTag().toString());
                } else {
                    // 隐藏EditText的默认提示文字
                    String hint = _v.getHint().toString();
                    // 将默认的提示文字保存到该组件的Tag属性中
                    _v.setTag(hint);
                    _v.setHint("");
                }
            }
        });

        if (mApp != null) {
            getCommentList(page);
        }

        // Used after a successful post to hide the soft keyboard.
        inputManager = (InputMethodManager) mContext.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Shown while a comment is being posted and dismissed in that request's onFinish.
        mProgressDialog = new ProgressDialog(mContext);
    }

    /**
     * Requests 20 comments for pageIndex; that size matches the footer threshold in update.
     * onStart shows a spinner in errorView, onSuccess or onFailure sets commentListResponseObject,
     * and onFinish acts on it.
     */
    private void getCommentList(int pageIndex) {
        ResHttp.getCommentsByResId(mApp.getId(), pageIndex, 20,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A failed request leaves no reply, and a failed load-more leaves page on
                        // the last page loaded so the next one asks for the failed page again.
                        commentListResponseObject = null;
                        if (pageIndex > 1) {
                            // Example: a load-more from page 2 to page 3 fails, page goes back to
                            // 2, and the next onLoadMore asks for page 3 again.
                            page = pageIndex - 1;
                        }
                        super.onFailure(error, content);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after onSuccess or onFailure. commentListResponseObject is
                        // assigned in onSuccess and cleared in onFailure, so null here means this
                        // request brought no parsed reply.
                        if (commentListResponseObject == null) {
                            stopOnLoad();
                            errorView.setClickable(true);
                            errorView.setImageViewVisible(View.VISIBLE);
                            errorView.setProgressBarVisible(View.INVISIBLE);
                            errorView.setTip(getResources().getString(R.string.reload));
                        } else if (commentListResponseObject.getState() == 0) {
                            update(commentListResponseObject.getData());
                        } else {
                            stopOnLoad();
                            errorView.setClickable(true);
                            errorView.setImageViewVisible(View.VISIBLE);
                            errorView.setProgressBarVisible(View.INVISIBLE);
                            errorView.setTip(commentListResponseObject.getDescription());
                        }
                    }

                    @Override
                    public void onStart() {
                        if (Constants.DEBUG) {
                            Log.i("", "debug commentList:onStart:");
                        }
                        errorView.setProgressBarVisible(View.VISIBLE);
                        errorView.setImageViewVisible(View.GONE);
                        errorView.setClickable(false);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        if (Constants.DEBUG) {
                            Log.i("", "debug recList:onSuccess:" + content);
                        }
                        commentListResponseObject = GSonHelpder.json2CommentList(content);
                        super.onSuccess(content);
                    }
                });
    }

    /**
     * Posts the typed text for mApp with the phone brand and fixed extra arguments; the result is
     * judged only by the "state" field of the JSON reply.
     */
    private void commitComment() {
        final String commentContent = commentText.getText().toString();
        if (Constants.DEBUG) {
            Log.i("DEBUG", "Comment content : " + commentContent);
        }
        ResHttp.postUserComment(mApp.getId(), 0, Tools.getPhoneBrand(), "",
                commentContent, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (Constants.DEBUG) {
                            Log.i("DEBUG", "commit comment finish");
                        }
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (mProgressDialog != null) {
                            mProgressDialog.setMessage("评论提交中...");
                            mProgressDialog.show();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // Starts at -1, so a reply without "state" matches neither 0 nor 4 and
                        // shows no message.
                        int state = -1;
                        if (Constants.DEBUG) {
                            Log.i("DEBUG", "commit comment success");
                        }
                        if (content == null || content.equals("")) {
                            Toast.makeText(getContext(), "服务器无响应...", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Log.i("DEBUG", "JSON content : " + content);
                                JSONObject obj = new JSONObject(content);
                                if (Constants.DEBUG) {
                                    Log.i("DEBUG", "commit state is null: " + obj.isNull("state"));
                                }
                                if (!obj.isNull("state")) {
                                    state = obj.getInt("state");
                                    if (Constants.DEBUG) {
                                        Log.i("DEBUG", "commit state : " + state);
                                    }
                                }
                                if (state == 0) {
                                    Toast.makeText(getContext(),
                                            getContext().getResources().getString(
                                                    R.string.commit_success), Toast.LENGTH_LONG).show();
                                    // A local entry is built so the new comment appears at once;
                                    // its nickname is the phone brand and its time is today as
                                    // yyyy-MM-dd, the date-only form CommentListItemView.setTime
                                    // displays unchanged.
                                    Comment comment = new Comment();
                                    comment.setIcon("");
                                    comment.setNickName(Tools.getPhoneBrand());
                                    DateFormat f = new SimpleDateFormat(
                                            "yyyy-MM-dd");
                                    comment.setCommentTime(f.format(new Date()));
                                    comment.setContent(commentContent);

                                    // commentList is null when no page has loaded yet or right
                                    // after a refresh, so the first post can create the list and
                                    // adapter itself.
                                    if (commentList == null) {
                                        commentList = new ArrayList<Comment>();
                                    }
                                    // Added at the end, after any loaded pages.
                                    commentList.add(comment);

                                    if (adapter == null) {
                                        adapter = new CommentListAdapter(getContext(), commentList);
                                        xListView.setAdapter(adapter);
                                    } else {
                                        adapter.setData(commentList);
                                        adapter.notifyDataSetChanged();
                                    }

                                    // 发表评论后清空EditText当中的内容
                                    commentText.setSelected(false);
                                    commentText.setText(null);
                                    // 发表评论后让EditText失去焦点
                                    commentText.clearFocus();
                                    // 评论发表成功后让输入法隐藏
                                    inputManager.hideSoftInputFromWindow(
                                            commentText.getWindowToken(), 0);
                                }

                                // State 4 shows the failure message; other non-zero states show
                                // nothing.
                                if (state == 4) {
                                    Toast.makeText(getContext(),
                                            getContext().getResources().getString(
                                                    R.string.commit_fail), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is only logged, and the input
                                // text is kept.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Guards the submit button: text shorter than 10 characters, such as 9, gets a toast and no
     * request.
     */
    class MListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Moves focus to the clicked button.
            v.requestFocus();

            String text = commentText.getText().toString();

            if ((text == null) || "".equals(text) || text.length() < 10) {
                String tip = "至少输入10个字符";
                Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
                return;
            }

            // 评论发送
            commitComment();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the list makes the next update replace rather than append, and page 1 is
        // requested after a 2s delay.
        commentList = null;
        page = 1;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCommentList(page);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is raised inside the delayed task, so it changes only when the request is
                // actually sent.
                page += 1;
                getCommentList(page);
            }
        }, 2000);
    }

    /**
     * Ends both the refresh and the load-more indicators, whichever one was running, and stamps
     * the refresh time.
     */
    private void stopOnLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    /**
     * Null data only stops the indicators; otherwise the page is stored or appended and the
     * adapter is created once and then only refreshed.
     */
    private void update(List<Comment> data) {
        stopOnLoad();
        if (data != null) {
            if (commentList == null) {
                commentList = data;
            } else {
                commentList.addAll(data);
            }
            // Tests the total count, not the page size: a first page of 20 shows the load-more
            // footer, a first page of 12 hides it, and 20 plus 5 still shows it.
            if (commentList.size() >= 20) {
                xListView.showFooter();
            } else {
                xListView.hideFooter();
            }
            if (adapter == null) {
                adapter = new CommentListAdapter(getContext(), commentList);
                xListView.setAdapter(adapter);
            } else {
                adapter.setData(commentList);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
