/*
 * Searches the local message history of one channel as the user types, lists the matching
 * messages, and opens the chat when one is tapped. onCreate reads the channel from the 'model'
 * argument. onViewCreated finds the input and the list and attaches the text and editor listeners,
 * and onActivityCreated then sets up the list and focuses the input. Each search goes through
 * MessageApiManager with this fragment as the callback, so onResult replaces the list and onError
 * shows a toast. onDestroyView calls cancel on the manager when the view is torn down.
 */
package cn.cynevik.assistant.android.chat.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.MessageChatActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.chat.api.MessageApiManager;
import app.contacts.ResultCallback;
import app.chat.SearchRecordAdapter;
import app.message.ChatMessage;
import app.note.model.ChannelInfo;
import app.base.util.UserSession;
import app.util.ToastUtils;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MessageSearchFragment extends BaseFragment implements ResultCallback<List<? extends ChatMessage>> {
    /**
     * One manager serves every query and is cancelled in onDestroyView.
     */
    private final MessageApiManager searchRepository = new MessageApiManager();
    private EditText inputEditText;
    /**
     * Null when there are no arguments or no 'model' entry; searches then use an empty channel id
     * and item taps do nothing.
     */
    private ChannelInfo searchModel;
    private SearchRecordAdapter resultAdapter = new SearchRecordAdapter();
    private RecyclerView resultRecyclerView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.searchRepository.cancel();
    }

    /**
     * Returning true marks the action as handled; any other action returns false so the editor's
     * default handling goes on.
     */
    private static final boolean onEditorAction(MessageSearchFragment fragment, TextView v, int actionId, KeyEvent event) {
        // 3 为键盘上的搜索动作
        if (actionId != 3) {
            return false;
        }
        fragment.performSearch();
        return true;
    }

    /**
     * Ignores rows whose item is not a ChatMessage, and does nothing when no channel is known.
     * Otherwise it writes the message's localSeq into the shared searchModel as its last time
     * before starting the chat, so later taps reuse that same, already changed object.
     */
    private static final void onItemClick(MessageSearchFragment fragment, com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        ChatMessage noteItem = item instanceof ChatMessage ? (ChatMessage) item : null;
        if (noteItem == null) {
            return;
        }
        ChannelInfo channelInfo = fragment.searchModel;
        if (channelInfo == null) {
            return;
        }
        channelInfo.setLastTime(noteItem.getLocalSeq());
        MessageChatActivity.Companion.start(fragment.getActivity(), channelInfo);
    }

    private final void performSearch() {
        EditText editText = this.inputEditText;
        // Runs on every text change and on the search key. An empty keyword puts CollectionsKt.emptyList() into the
        // adapter and sends no query.
        String keyword = editText.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            this.resultAdapter.replaceData((Collection) CollectionsKt.emptyList());
            return;
        }
        MessageApiManager messageApiManager = this.searchRepository;
        // The query carries the current user id, the channel id ("" when there is no channel) and
        // the raw keyword; results return through this fragment's onResult or onError.
        String uidSafe = UserSession.getUidSafe();
        ChannelInfo channelInfo = this.searchModel;
        String channelId = channelInfo != null ? channelInfo.getChannelId() : null;
        if (channelId == null) {
            channelId = "";
        }
        messageApiManager.queryLocalHistories(uidSafe, channelId, keyword, (ResultCallback) this);
    }

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_common_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View inputView = findViewByIdNoNull(R.id.et_input);
        EditText editText = (EditText) inputView;
        this.inputEditText = editText;
        // inputEditText and resultRecyclerView are assigned here and used by onActivityCreated and performSearch
        // without null checks, so this method must run first.
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(MessageSearchFragment.this, v, actionId, event));
        this.resultRecyclerView = (RecyclerView) findViewByIdNoNull(R.id.recycler_view);
        // Each edit triggers a full query, so typing 'abc' sends three queries, for 'a', 'ab' and
        // 'abc'.
        this.inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                performSearch();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        Bundle args = getArguments();
        this.searchModel = args != null ? (ChannelInfo) args.getParcelable("model") : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView recyclerView = this.resultRecyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        com.chad.library.adapter.base.BaseQuickAdapter adapter = this.resultAdapter;
        // bindToRecyclerView attaches the adapter to the list; the click listener set next
        // resolves positions through adapter.getItem.
        adapter.bindToRecyclerView(this.resultRecyclerView);
        this.resultAdapter.setOnItemClickListener((callBack, view, i) -> {
            onItemClick(MessageSearchFragment.this, callBack, view, i);
        });
        // Focus goes to the input so typing can start at once.
        this.inputEditText.requestFocus();
    }

    @Override
    public void onResult(List<? extends ChatMessage> result) {
        // Each result replaces the whole list rather than appending to it.
        this.resultAdapter.replaceData((Collection) result);
    }

    @Override
    public void onError(Throwable t) {
        // Shows the throwable's message and leaves the current list as it was.
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @OnClick
    public final void onCancelClick() {
        Activity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }
        hostActivity.finish();
    }
}
