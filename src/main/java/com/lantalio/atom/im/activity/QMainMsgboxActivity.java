/*
 * Runs a message center screen: a header with a service-notice row and a chat row sits above a
 * swipeable, pull-to-refresh list of operation messages. A main-list request is sent on each
 * resume (unless a row or item was just opened) and on each pull. Its callback fills the header
 * and list through initView and caches the data in the shared storage. When the server returns an
 * error, or the network fails while the list is still empty, the screen is rebuilt from that cache
 * instead. Swiping a row to delete and tapping a row to read each send a request, and their
 * callbacks update the adapter and rewrite the cached list.
 */
package com.lantalio.atom.im.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.im.R;
import com.lantalio.atom.im.entry.uc.MessageBoxListActivity;
import com.lantalio.atom.im.entry.uc.QImPushMsgBoxService;
import com.lantalio.atom.im.entry.uc.adapter.MainMsgboxListAdapter;
import com.lantalio.atom.im.entry.uc.param.MainMsgboxParam;
import com.lantalio.atom.im.entry.uc.param.PushMsgByIdParam;
import com.lantalio.atom.im.entry.uc.param.PushMsgDeleteParam;
import com.lantalio.atom.im.entry.uc.result.MainMsgBoxResult;
import com.lantalio.atom.im.entry.uc.result.MainMsgBoxResult.ContentMsgBoxData;
import com.lantalio.atom.im.entry.uc.result.MainMsgBoxResult.ImContent;
import com.lantalio.atom.im.entry.uc.result.MainMsgBoxResult.MainMsgBoxData;
import com.lantalio.atom.im.entry.uc.result.MainMsgBoxResult.OpMessages;
import com.lantalio.atom.im.entry.uc.result.PushMsgDeleteResult;
import com.lantalio.atom.im.entry.uc.utils.QImTimeUtils;
import com.lantalio.atom.im.env.ImEnv;
import com.lantalio.atom.im.view.swipemenulistview.SwipeMenu;
import com.lantalio.atom.im.view.swipemenulistview.SwipeMenuCreator;
import com.lantalio.atom.im.view.swipemenulistview.SwipeMenuItem;
import com.lantalio.atom.im.view.swipemenulistview.SwipeMenuListView;
import com.lantalio.atom.im.view.swipemenulistview.SwipePullToRefreshListView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.storage.Storage;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QMainMsgboxActivity extends BaseFlipActivity implements
        PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = QMainMsgboxActivity.class
            .getSimpleName();
    private SwipePullToRefreshListView mListView;
    private RelativeLayout serverRl;
    private TextView serverIconTv;
    private TextView serverRedBadge;
    private TextView serverSummaryTv;
    private TextView serverTimeTv;

    private RelativeLayout messageRl;
    private TextView messageIconTv;
    private TextView messageRedBadge;
    private TextView messageSummaryTv;
    private TextView messageTimeTv;

    private MainMsgboxListAdapter mAdapter;
    /**
     * Static storage shared by every instance. It holds the last successful main-list data under
     * the msgbox_imcontent, msgbox_opmessages and msgbox_types keys, plus msgbox_uid, the user id
     * the data was fetched for. The error paths read it back and use msgbox_uid to decide whether
     * the cached chat summary may be shown.
     */
    public static Storage mStorage = Storage.newStorage(
            QApplication.getContext(), "atom_im");

    private ViewGroup llContainer;
    private ViewGroup rlLoadingContainer;
    /**
     * Set to false by the header row clicks and by a row tap just before they leave this screen,
     * so the next onResume skips one reload. onResume always sets it back to true.
     */
    private boolean needRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_im_fragment_main_message);
        setCanFlip(false);
        setTitleBar("消息中心", true);
        mListView = findViewById(R.id.atom_im_message_list);
        llContainer = findViewById(R.id.atom_im_ll_container);
        rlLoadingContainer = findViewById(R.id.atom_im_rl_loading_container);

        // The header is inflated without a parent, and all its views are looked up from it before
        // it is attached to the list.
        View headerView = getLayoutInflater().inflate(R.layout.atom_im_msgcenter_head, null);
        serverRl = headerView.findViewById(R.id.atom_im_server_rl);
        serverIconTv = headerView
                .findViewById(R.id.atom_im_server_icon);
        serverRedBadge = headerView
                .findViewById(R.id.atom_im_icon_server_badge);
        serverSummaryTv = headerView
                .findViewById(R.id.atom_im_server_summary_tv);
        serverTimeTv = headerView.findViewById(R.id.atom_im_server_time_tv);

        messageRl = headerView.findViewById(R.id.atom_im_message_rl);
        messageIconTv = headerView
                .findViewById(R.id.atom_im_message_icon);
        messageRedBadge = headerView
                .findViewById(R.id.atom_im_message_badge);
        messageSummaryTv = headerView
                .findViewById(R.id.atom_im_message_summary_tv);
        messageTimeTv = headerView
                .findViewById(R.id.atom_im_message_time_tv);

        serverRl.setOnClickListener(this);
        messageRl.setOnClickListener(this);

        // The bundled icon font is loaded once and shared by both row icons, so their text is
        // drawn as glyphs from that font.
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "atom_im_icon.ttf");
        serverIconTv.setTypeface(tf);
        messageIconTv.setTypeface(tf);

        // The header is added before setAdapter is called, because older Android versions reject
        // addHeaderView once an adapter is set.
        mListView.getSwipeListView().addHeaderView(headerView);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        // The adapter starts empty; rows appear only after initView runs from a main-list
        // callback.
        mAdapter = new MainMsgboxListAdapter(ImEnv.getContext(),
                new ArrayList<OpMessages>());
        mListView.setAdapter(mAdapter);
        initSwipeListView();
        // Runs last in onCreate, so a url passed in the launch extras is dispatched once the
        // screen is fully set up.
        initIntent();
        new UELog(getContext()).log("msgbox", "MessageCenter_HomePage:Show");

    }

    /**
     * Forwards an optional url extra to the scheme dispatcher. A missing bundle, a missing key or
     * an empty string all leave the screen as it is.
     */
    private void initIntent() {
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        if (extra != null) {
            String url = extra.getString("url", "");
            if (!TextUtils.isEmpty(url)) {
                SchemeDispatcher.sendScheme(QMainMsgboxActivity.this,
                        intent.getStringExtra("url"));
            }
        }
    }

    /**
     * Sets the pull header labels and builds a one-button swipe menu whose only action deletes the
     * swiped message on the server.
     */
    private void initSwipeListView() {
        mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                "努力加载中...");
        mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        mListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开即可刷新");
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Converts 70 dp to pixels for the button width, for example 70 × 3.0 = 210 px on
                // a density of 3.0.
                int width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 70, getContext()
                                .getResources().getDisplayMetrics());
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(ImEnv.getContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setWidth(width);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.getSwipeListView().setMenuCreator(creator);

        mListView.getSwipeListView().setOnMenuItemClickListener(
                new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        // The message is taken from mAdapter at the swiped position, and its id is
                        // what the delete request sends.
                        OpMessages msgClient = mAdapter.getItem(position);
                        // Index 0 is the delete button, the only item the creator adds; any other
                        // index does nothing.
                        switch (index) {
                        case 0:
                            if (!CheckUtils.isEmpty(msgClient)) {
                                PushMsgDeleteParam param = new PushMsgDeleteParam();
                                param.ids = msgClient.msgId;
                                // The current row count is sent along with the id. The row itself
                                // stays on screen until the PUSH_MSG_DELETE callback succeeds.
                                param.count = mAdapter.getCount();
                                // The id is carried in Extra so the success callback knows
                                // which row to remove.
                                Extra extra = new Extra();
                                extra.msgId = msgClient.msgId;
                                extra.position = position;
                                Request.startRequest(taskCallback, param, extra, QImPushMsgBoxService.PUSH_MSG_DELETE);
                                new UELog(getContext()).log("msgbox", "MessageCenter_OP：Delete_msgid：" + extra.msgId);
                            }
                            break;
                        default:
                            break;
                        }
                        // Returning false leaves closing the swipe menu to the list view's default
                        // handling.
                        return false;
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the main list on each resume except the one right after a row or item was
        // opened, then re-arms the flag for later resumes.
        if (needRefresh) {
            requestMainList();
        }
        needRefresh = true;
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        super.onClick(v);
        // The service row opens the message box list with type 0. Its badge is hidden at once,
        // without waiting for the server's count.
        if (v.getId() == R.id.atom_im_server_rl) {
            needRefresh = false;
            // 900 is passed as both the publishNo extra and the request code of
            // startActivityForResult.
            startMessageBoxListActivity(0, 900, "服务通知");
            serverRedBadge.setVisibility(View.INVISIBLE);
            new UELog(getContext()).log("msgbox", "MessageCenter_Service：Press");
        }
        // The chat row opens the chat screen through a scheme and hides its badge locally, in the
        // same way as the service row.
        if (v.getId() == R.id.atom_im_message_rl) {
            needRefresh = false;
            SchemeDispatcher.sendScheme(getContext(), "qunaraphone://qchat/qchat");
            messageRedBadge.setVisibility(View.INVISIBLE);
            new UELog(getContext()).log("msgbox", "MessageCenter_IM：Press");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QASMDispatcher.dispatchVirtualMethod(this, parent, view, position, id,
                "android.widget.AdapterView$OnItemClickListener|onItemClick|[android.widget.AdapterView, android.view.View, int, long]|void|1");
        super.onItemClick(parent, view, position, id);
        // 查看消息中心中每个样式的具体对话。
        OpMessages mUnReadPublishNoticeItem = (OpMessages) parent.getAdapter()
                .getItem(position);
        if (mUnReadPublishNoticeItem != null) {
            try {
                PushMsgByIdParam param = new PushMsgByIdParam();
                // A read request is sent for the tapped message. Its Extra carries the id so the
                // PUSH_MSG_READ callback can mark the row as read.
                param.id = mUnReadPublishNoticeItem.msgId;
                Extra extra = new Extra();
                extra.msgId = mUnReadPublishNoticeItem.msgId;
                Request.startRequest(taskCallback, param, extra, QImPushMsgBoxService.PUSH_MSG_READ);

                if (!TextUtils.isEmpty(mUnReadPublishNoticeItem.url)) {
                    SchemeDispatcher.sendScheme(getContext(),
                            mUnReadPublishNoticeItem.url);
                }
                // Reached only if the request and the url dispatch did not throw. After an
                // exception the next resume still reloads the list.
                needRefresh = false;
            } catch (Exception e) {
                QLog.e("open url exception", e);
            }
            new UELog(getContext()).log("msgbox", "MessageCenter_OP：Press_msgid：" + mUnReadPublishNoticeItem.msgId);
        }
    }

    /**
     * Sends the main-list request for the current user id with no Extra. Its result is handled in
     * the PUSH_MAINLIST case of onMsgSearchComplete.
     */
    public void requestMainList() {
        MainMsgboxParam param = new MainMsgboxParam();
        param.userId = ImEnv.getInstance().getUserid();
        Request.startRequest(taskCallback, param, QImPushMsgBoxService.PUSH_MAINLIST);
    }

    /**
     * Packs type, publishNo and title into a bundle stored under the target class's name as the
     * extra key, so the target must read that key.
     */
    private void startMessageBoxListActivity(int type, int publishNo,
                                             String title) {
        Intent lIntent = new Intent(this, MessageBoxListActivity.class);
        Bundle lBundle = new Bundle();
        lBundle.putInt("MessageBoxListActivity_type", type);
        lBundle.putInt("MessageBoxListActivity_publishNo", publishNo);
        lBundle.putString("MessageBoxListActivity_title", title);
        lIntent.putExtra(MessageBoxListActivity.class.getName(), lBundle);
        startActivityForResult(lIntent, publishNo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 手动刷新的回调onRefresh。
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        new UELog(getContext()).log("msgbox", "MessageCenter_HomePage_Refresh");
        // Puts the view into its refreshing state before the request is sent. The PUSH_MAINLIST
        // callback or onNetError ends that state.
        refreshView.setRefreshing();
        requestMainList();
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        super.onMsgSearchComplete(networkParam);
        // The request's service key picks the branch, and each branch casts networkParam.result to
        // the result type of that service.
        QImPushMsgBoxService serviceRequest = (QImPushMsgBoxService) networkParam.key;
        Extra extra;
        switch (serviceRequest) {
        case PUSH_MAINLIST:
            MainMsgBoxResult mainMsgBoxResult = (MainMsgBoxResult) networkParam.result;
            // A code of 0 means success. The view is drawn from the fresh data and all three parts
            // are cached, so a later failure can redraw the same screen.
            if (mainMsgBoxResult.bstatus.code == 0) {
                initView(mainMsgBoxResult);
                mStorage.putSerializable("msgbox_imcontent",
                        mainMsgBoxResult.data.imContent);
                mStorage.putSerializable("msgbox_opmessages",
                        mainMsgBoxResult.data.opMessages);
                mStorage.putSerializable("msgbox_types",
                        mainMsgBoxResult.data.types);
                // The uid is stored with the cache so the error paths can check that cached chat
                // data belongs to the current user.
                mStorage.putString("msgbox_uid", ImEnv.getInstance().getUserid());
            } else {
                // On a server error the screen is rebuilt from the cache. Any part that was never
                // stored comes back as whatever the storage returns for a missing key.
                MainMsgBoxResult mainMsgBoxResultLocal = new MainMsgBoxResult();
                mainMsgBoxResultLocal.data = new MainMsgBoxData();
                mainMsgBoxResultLocal.data.imContent = (ImContent) mStorage
                        .getSerializable("msgbox_imcontent");
                mainMsgBoxResultLocal.data.opMessages = (ArrayList<OpMessages>) mStorage
                        .getSerializable("msgbox_opmessages");
                mainMsgBoxResultLocal.data.types = (ArrayList<ContentMsgBoxData>) mStorage
                        .getSerializable("msgbox_types");

                if (!CheckUtils.isEmpty(mainMsgBoxResultLocal)) {
                    // The cached chat summary is dropped only when the list is still empty and the
                    // current user id is empty or differs from msgbox_uid. For example, a
                    // different user id with 0 rows shows the no-chat state instead of another
                    // user's last message.
                    if (mAdapter.getCount() == 0
                            && (CheckUtils.isEmpty(ImEnv.getInstance().getUserid())
                            || !ImEnv.getInstance().getUserid()
                            .equals(mStorage.getString("msgbox_uid", "")))) {
                        mainMsgBoxResultLocal.data.imContent = null;
                    }
                }
                initView(mainMsgBoxResultLocal);
                // After the cached view is drawn, the server's error description is shown.
                showToast(mainMsgBoxResult.bstatus.des);
            }
            // some code for listview refresh
            if (mListView.isRefreshing()) {
                // Ends the pull-to-refresh animation in both outcomes of the main-list request.
                mListView.onRefreshComplete();
            }
            break;
        case PUSH_MSG_DELETE:
            PushMsgDeleteResult deleteResult = (PushMsgDeleteResult) networkParam.result;
            if (deleteResult.bstatus.code == 0) {
                extra = (Extra) networkParam.ext;
                // The item is removed by id, not by the position recorded when the delete was sent,
                // as the list may have changed since. A new adapter is then built from the rest.
                List<OpMessages> list = new ArrayList<OpMessages>(mAdapter.getAll());
                list.remove(mAdapter.getMessageById(extra.msgId));
                mAdapter = new MainMsgboxListAdapter(this, list);
                mListView.setAdapter(mAdapter);
                // When the last row is removed, the list background switches to the logo drawable,
                // matching the empty case of initView.
                if (mAdapter.getCount() == 0) {
                    // setBackground exists only from API 16 (Jelly Bean), so older devices use the
                    // older setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mListView
                                .getSwipeListView()
                                .setBackground(
                                        getResources()
                                                .getDrawable(
                                                        R.drawable.atom_im_background_logo));
                    } else {
                        mListView
                                .getSwipeListView()
                                .setBackgroundDrawable(
                                        getResources()
                                                .getDrawable(
                                                        R.drawable.atom_im_background_logo));
                    }
                }
                // The cache is rewritten from the new adapter, so a later fallback does not bring
                // the deleted row back.
                mStorage.putSerializable("msgbox_opmessages",
                        new ArrayList<OpMessages>(mAdapter.getAll()));
            } else {
                showToast(deleteResult.bstatus.des);
            }
            break;
        case PUSH_MSG_READ:
            BaseResult readResult = networkParam.result;
            if (readResult.bstatus.code == 0) {
                extra = (Extra) networkParam.ext;
                OpMessages localMessage = mAdapter.getMessageById(extra.msgId);
                if (localMessage != null) {
                    // The cached row object is changed in place and readType is set to 2. Then the
                    // list is redrawn and the cache is rewritten with the updated rows.
                    localMessage.readType = 2;
                    mAdapter.notifyDataSetChanged();
                    mStorage.putSerializable("msgbox_opmessages",
                            new ArrayList<OpMessages>(mAdapter.getAll()));
                }
            } else {
                showToast(readResult.bstatus.des);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Fills the service row from the first entry of types, the chat row from imContent and the
     * list from opMessages. Each part is handled on its own, with a default state when its data is
     * missing.
     */
    private void initView(MainMsgBoxResult mainMsgBoxResult) {
        try {
            // for server message center init
            if (mainMsgBoxResult.data.types != null
                    && mainMsgBoxResult.data.types.size() > 0) {
                // Only the first type entry drives the service row; any later entries are ignored.
                ContentMsgBoxData typeData = mainMsgBoxResult.data.types.get(0);
                if (typeData != null) {
                    if (typeData.unReadCount > 0) {
                        serverRedBadge.setVisibility(View.VISIBLE);
                        // Counts above 99 show a dot string instead of a number, so 150 shows dots
                        // and 42 shows "42". A count of 0 or less hides the badge with GONE.
                        if (typeData.unReadCount > 99) {
                            serverRedBadge.setText("···");
                        } else {
                            serverRedBadge.setText(String
                                    .valueOf(typeData.unReadCount));
                        }
                    } else {
                        serverRedBadge.setVisibility(View.GONE);
                    }
                    if (!CheckUtils.isEmpty(typeData.summary)) {
                        serverSummaryTv.setText(typeData.summary);
                    } else {
                        serverSummaryTv.setText("暂无新消息");
                    }
                    // A createTime of 0 or less clears the time text instead of formatting it.
                    if (typeData.createTime > 0) {
                        serverTimeTv.setText(QImTimeUtils
                                .getIndicativeDate(typeData.createTime));
                    } else {
                        serverTimeTv.setText("");
                    }
                } else {
                    // A null first entry resets the row to its default text and hides the badge
                    // with INVISIBLE. If types is null or empty, the row is not touched at all.
                    serverRedBadge.setVisibility(View.INVISIBLE);
                    serverSummaryTv.setText("暂无新消息");
                    serverTimeTv.setText("");
                }
            }
            // for message center init
            ImContent contentData = mainMsgBoxResult.data.imContent;
            if (!CheckUtils.isEmpty(contentData)) {
                if (contentData.totalCount > 0) {
                    messageRedBadge.setVisibility(View.VISIBLE);
                    if (contentData.totalCount > 99) {
                        messageRedBadge.setText("...");
                    } else {
                        messageRedBadge.setText(String
                                .valueOf(contentData.totalCount));
                    }
                } else {
                    messageRedBadge.setVisibility(View.GONE);
                }
                if (!CheckUtils.isEmpty(contentData.msg)) {
                    // If the last message is from the current user, it is shown alone. If it is
                    // from someone else, it is shown as "sender：message". If there is no sender,
                    // the message is shown alone.
                    if (contentData.from != null
                            && contentData.from.equals(ImEnv.getInstance().getUsername())) {
                        messageSummaryTv.setText(contentData.msg);
                    } else if (!CheckUtils.isEmpty(contentData.from)) {
                        messageSummaryTv.setText(contentData.from + "："
                                + contentData.msg);
                    } else {
                        messageSummaryTv.setText(contentData.msg);
                    }
                } else {
                    messageSummaryTv.setText("暂无新对话");
                }
                if (contentData.time > 0) {
                    messageTimeTv.setText(QImTimeUtils
                            .getIndicativeDate(contentData.time));
                } else {
                    messageTimeTv.setText("");
                }
            } else {
                // With no chat data, the badge becomes INVISIBLE rather than GONE, and the default
                // text is shown.
                messageRedBadge.setVisibility(View.INVISIBLE);
                messageSummaryTv.setText("暂无新对话");
                messageTimeTv.setText("");
            }
            // for system message center init
            if (mainMsgBoxResult.data.opMessages != null
                    && mainMsgBoxResult.data.opMessages.size() > 0) {
                // A non-empty list restores the normal background color and replaces all rows with
                // the new data.
                mListView
                        .getSwipeListView()
                        .setBackgroundColor(
                                getResources().getColor(
                                        R.color.atom_im_new_default_bg));
                ArrayList<OpMessages> list = mainMsgBoxResult.data.opMessages;
                // Change notification is switched off before clear and addAll, and a single
                // notifyDataSetChanged redraws the list after both.
                mAdapter.setNotifyOnChange(false);
                mAdapter.clear();
                mAdapter.addAll(list);
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty or missing list clears the rows and shows the logo background.
                mAdapter.clear();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mListView
                            .getSwipeListView()
                            .setBackground(
                                    getResources()
                                            .getDrawable(
                                                    R.drawable.atom_im_background_logo));
                } else {
                    mListView
                            .getSwipeListView()
                            .setBackgroundDrawable(
                                    getResources()
                                            .getDrawable(
                                                    R.drawable.atom_im_background_logo));
                }
            }
        } catch (Exception e) {
            // Any exception while binding is only logged at debug level, so the rows updated
            // before it keep their new values.
            QLog.d(TAG, e);
        }
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        super.onNetError(networkParam);
        showToast("网络请求失败");
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
        // After any network failure, a toast is shown and the refresh ends. The cache is loaded
        // only for a failed main-list request while the list has no rows, so rows already on
        // screen are kept.
        if (networkParam.key.equals(QImPushMsgBoxService.PUSH_MAINLIST) && mAdapter.getCount() == 0) {
            MainMsgBoxResult mainMsgBoxResultLocal = new MainMsgBoxResult();
            mainMsgBoxResultLocal.data = new MainMsgBoxData();
            mainMsgBoxResultLocal.data.imContent = (ImContent) mStorage
                    .getSerializable("msgbox_imcontent");
            mainMsgBoxResultLocal.data.opMessages = (ArrayList<OpMessages>) mStorage
                    .getSerializable("msgbox_opmessages");
            mainMsgBoxResultLocal.data.types = (ArrayList<ContentMsgBoxData>) mStorage
                    .getSerializable("msgbox_types");

            // Here the cached chat summary is dropped whenever the current user id is empty or
            // differs from msgbox_uid, since the list is known to be empty on this path.
            if (CheckUtils.isEmpty(ImEnv.getInstance().getUserid())
                    || !ImEnv.getInstance().getUserid()
                    .equals(mStorage.getString("msgbox_uid", ""))) {
                mainMsgBoxResultLocal.data.imContent = null;
            }
            initView(mainMsgBoxResultLocal);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Checked after the default back handling. If the activity stack count is below 1, a home
        // scheme is sent with CLEAR_TOP and SINGLE_TOP so the app returns to its home screen
        // instead of closing.
        if (QApplication.getStackCount() < 1) {
            SchemeDispatcher.sendScheme(QMainMsgboxActivity.this,
                    "qunaraphone://home/", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }

    /**
     * Request context handed back in networkParam.ext. msgId is used by read and delete, and
     * position is only recorded.
     */
    static class Extra implements Serializable {
        private static final long serialVersionUID = 1L;
        public String msgId;
        public int position;
    }
}
