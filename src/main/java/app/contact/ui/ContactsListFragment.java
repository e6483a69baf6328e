/*
 * Shows the current user's contacts as a single list: a search entry row, a friend-request entry
 * row, then contacts grouped under letter header rows, plus a side letter bar that jumps to a
 * group. onActivityCreated builds the list and adapter, loads the stored list through
 * getLocalContactList, and registers for events. onResume and each Setting event call
 * loadContacts, which runs pullContacts and, when that reports true, asks for the stored list
 * again. Each list that reaches onResult is rebuilt into rows and replaces the adapter data. Rows
 * are told apart by getItemType: 0 is a header, 2 the search entry, 3 the request entry, and 1 a
 * contact.
 */
package app.contact.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactAddUserActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactDetailActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactRequestListActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactSearchActivity;
import cn.cynevik.assistant.android.discover.message.view.QuickIndexBar;
import cn.cynevik.assistant.android.discover.message.view.QuickIndexBarPopView;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.adapter.ContactListAdapter;
import app.chat.api.MessagePushManager;
import app.contacts.ContactsManager;
import app.contacts.ResultCallback;
import app.base.util.UserSession;
import app.model2.ContactEntity;
import app.model3.Setting;
import app.model3.MsgUnreadCountChangedEvent;
import message.model.CalendarItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

import decoration.DividerDecoration;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

/**
 * Acts both as the letter bar's listener and as the presenter callback that receives contact
 * lists.
 */
public final class ContactsListFragment extends BaseFragment implements QuickIndexBar.OnLetterUpdateListener, ResultCallback<List<? extends ContactEntity>> {

    /**
     * Found in onViewCreated; later code throws with the field's name if it is still null.
     */
    private RecyclerView recyclerView;
    /**
     * Created in onActivityCreated; onLetterSelected scrolls through it and skips scrolling while
     * it is null.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Null until onActivityCreated. onResult, the unread-count event, onLetterSelected and row
     * clicks all check it, so they do nothing before then.
     */
    private ContactListAdapter adapter;
    private QuickIndexBar quickIndexBar;
    private QuickIndexBarPopView quickIndexBarPopView;
    /**
     * Shared by the initial load, loadContacts and the refresh callback, which reaches it through
     * getPresenter.
     */
    private final ContactsManager presenter = new ContactsManager();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts_list;
    }

    /**
     * Cancels presenter work and drops the event bus subscriptions taken in onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.presenter.cancel();
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public void onResult(List<? extends ContactEntity> result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // Rows 0 and 1 are always the search and request entries, even for an empty contact list.
        // onMsgUnreadCountChangedEvent relies on the request entry being at position 1.
        List list = (List) (new ArrayList());
        SearchEntryItem item = new SearchEntryItem();
        list.add(item);
        RequestEntryItem item1 = new RequestEntryItem();
        list.add(item1);
        if (!((Collection) result).isEmpty()) {
            // Sorting before grouping lets the insertion-ordered map keep the sections in sort
            // order. For example, descriptions B, #, A sort to A, B, #, which gives the rows
            // search, request, header A, A contacts, header B, B contacts, header #, # contacts.
            Iterable sorted = CollectionsKt.sortedWith((Iterable) result, new ContactsListFragment.ContactNameComparator());
            Map groups = (Map) (new LinkedHashMap());

            // Group the sorted contacts by their index letter
            for (Object element : sorted) {
                ContactEntity it = (ContactEntity) element;
                // The contact's description is its section key, so each distinct value gets one
                // header, and contacts with the same key keep their sorted order inside the
                // section.
                String letter = it.getDescription();
                Object existing = groups.get(letter);
                List sectionList;
                if (existing == null) {
                    ArrayList newSection = new ArrayList();
                    groups.put(letter, newSection);
                    sectionList = newSection;
                } else {
                    sectionList = (List) existing;
                }

                sectionList.add(element);
            }

            Iterator entries = groups.entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry e = (Map.Entry) entries.next();
                String sectionKey = (String) e.getKey();
                List sectionItems = (List) e.getValue();
                // Each section starts with a type 0 header whose description is the key;
                // onLetterSelected searches for these headers.
                list.add(new ContactsListFragment.LetterHeaderItem(sectionKey));
                list.addAll((Collection) sectionItems);
            }
        }

        // The adapter is null until onActivityCreated creates it, and results arriving before that are dropped.
        ContactListAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            listAdapter.setNewData(list);
        }
    }

    @Override
    public void onResume() {
        // Refreshes on every resume, including the first one, on top of the stored-list load done
        // in onActivityCreated.
        super.onResume();
        this.loadContacts();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) findViewByIdNoNull(R.id.recyclerView);
        this.quickIndexBar = (QuickIndexBar) findViewByIdNoNull(R.id.quickIndexBar);
        this.quickIndexBarPopView = (QuickIndexBarPopView) findViewByIdNoNull(R.id.quickIndexBarPopView);
    }

    /**
     * Shows the chosen letter in the pop view at touch height y and scrolls to that letter's
     * header. "A", in either case, scrolls to the very top so the search and request rows stay in
     * view. Any other letter scans the rows for a type 0 header whose description equals the
     * letter exactly. A letter with no header leaves the list where it is.
     */
    @Override
    public void onLetterSelected(String letter, float y) {
        Intrinsics.checkNotNullParameter(letter, "letter");
        QuickIndexBarPopView popView = this.quickIndexBarPopView;
        if (popView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quickIndexBarPopView");
        }

        popView.setVisibility(View.VISIBLE);
        popView = this.quickIndexBarPopView;
        if (popView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quickIndexBarPopView");
        }

        popView.showLetter(y, letter);
        if (StringsKt.equals("A", letter, true)) {
            LinearLayoutManager manager = this.layoutManager;
            if (manager != null) {
                manager.scrollToPositionWithOffset(0, 0);
            }
        } else {
            ContactListAdapter listAdapter = this.adapter;
            if (listAdapter != null) {
                List list = listAdapter.getData();
                if (list != null) {
                    int index = 0;
                    for (Object element : list) {
                        int nextIndex = index + 1;
                        // Kotlin's guard for indexed iteration; it throws if the int index ever
                        // wraps to a negative value.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }

                        // The cast expects every row in the adapter data to be a CalendarItem.
                        CalendarItem it = (CalendarItem) element;
                        // Scroll to the header row of the selected letter
                        if (it.getItemType() == 0 && Intrinsics.areEqual(it.getDescription(), letter)) {
                            LinearLayoutManager manager = this.layoutManager;
                            if (manager != null) {
                                manager.scrollToPositionWithOffset(index, 0);
                            }
                        }
                        index = nextIndex;
                    }
                }
            }
        }

    }

    @Override
    public void onLetterReleased() {
        // Hides the pop letter once the touch leaves the bar. The list stays wherever the last
        // selection scrolled it.
        QuickIndexBarPopView popView = this.quickIndexBarPopView;
        if (popView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quickIndexBarPopView");
        }

        popView.setVisibility(View.GONE);
    }

    /**
     * A Setting event triggers the same refresh that onResume does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onContactsChangedEvent(Setting event) {
        Intrinsics.checkNotNullParameter(event, "event");
        this.loadContacts();
    }

    @Override
    public void onError(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    /**
     * Only position 1 is rebound, which is the request entry row that onResult places there. The
     * rest of the list is not rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMsgUnreadCountChangedEvent(MsgUnreadCountChangedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        ContactListAdapter contactListAdapter = this.adapter;
        if (contactListAdapter != null) {
            contactListAdapter.notifyItemChanged(1);
        }
    }

    /**
     * The add icon shown in onActivityCreated opens the add-contact screen.
     */
    @Override
    protected void onRightClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        AppUtils.launchActivity(this.getActivity(), MsgContactAddUserActivity.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setTitleText("联系人");
        this.showRightIcon(R.drawable.ic_nav_add);
        // Kept in a field because onLetterSelected scrolls through it.
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        RecyclerView listView = this.recyclerView;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        listView.setLayoutManager(this.layoutManager);
        this.adapter = new ContactListAdapter();
        this.adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> ContactsListFragment.onItemClick(this, baseQuickAdapter, view, i));
        ContactListAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            RecyclerView boundView = this.recyclerView;
            if (boundView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            }

            listAdapter.bindToRecyclerView(boundView);
        }

        // Dividers are drawn after the last row but not before the first.
        DividerDecoration decoration = new DividerDecoration.DividerDecorationBuilder(0).drawFirstDivider(false).drawLastDivider(true).build();
        listView = this.recyclerView;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        listView.addItemDecoration(decoration);
        QuickIndexBar indexBar = this.quickIndexBar;
        if (indexBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quickIndexBar");
        }

        indexBar.setVisibility(View.VISIBLE);
        indexBar = this.quickIndexBar;
        if (indexBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quickIndexBar");
        }

        // The bar was made visible just above; touches on it now go to onLetterSelected and
        // onLetterReleased.
        indexBar.setOnLetterUpdateListener((QuickIndexBar.OnLetterUpdateListener) this);
        // The stored list is requested before registering for events. Its result goes to onResult,
        // the same as every later reload.
        this.presenter.getLocalContactList(UserSession.getUserIdInt(), (ResultCallback) this);
        EventBusHelper.registerSafely(this);
    }

    /**
     * The anonymous callback receives a Boolean through onResult. true starts a new
     * getLocalContactList call whose result reaches this fragment's onResult. false, or an error,
     * leaves the current rows as they are and shows no message.
     */
    private final void loadContacts() {
        this.presenter.pullContacts(UserSession.getUserIdInt(), (ResultCallback) (new ResultCallback() {
            public void onContactsRefreshed(boolean isSuccess) {
                if (isSuccess) {
                    ContactsListFragment.getPresenter(ContactsListFragment.this).getLocalContactList(UserSession.getUserIdInt(), (ResultCallback) ContactsListFragment.this);
                }

            }

            @Override
            public void onError(Throwable t) {
                Intrinsics.checkNotNullParameter(t, "t");
            }

            @Override
            public void onResult(Object value) {
                this.onContactsRefreshed((Boolean) value);
            }
        }));
    }

    /**
     * Dispatches on the clicked row's type. The search entry opens the contact search screen. The
     * request entry sets the shared request count to 0 and rebinds its own row before opening the
     * request list. A type 1 row opens the detail screen only when it is a ContactEntity. Headers
     * do nothing.
     */
    private static final void onItemClick(ContactsListFragment this$0, BaseQuickAdapter adapter2, View view, int index) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ContactListAdapter adapter = this$0.adapter;
        if (adapter != null) {
            CalendarItem contactEntity = (CalendarItem) adapter.getItem(index);
            if (contactEntity != null) {
                if (contactEntity.getItemType() == 2) {
                    AppUtils.launchActivity(this$0.getActivity(), MsgContactSearchActivity.class);
                } else if (contactEntity.getItemType() == 3) {
                    MessagePushManager.getInstance().getCounts().setRequest_count(0);
                    RecyclerView.Adapter itemsAdapter = (RecyclerView.Adapter) this$0.adapter;
                    if (itemsAdapter != null) {
                        itemsAdapter.notifyItemChanged(index);
                    }

                    AppUtils.launchActivity(this$0.getActivity(), MsgContactRequestListActivity.class);
                } else if (contactEntity.getItemType() == 1 && contactEntity instanceof ContactEntity) {
                    MsgContactDetailActivity.LAUNCHER.start(this$0.getActivity(), (ContactEntity) contactEntity);
                }
            }
        }

    }

    /**
     * Static accessor that the refresh callback in loadContacts uses to reach the private
     * presenter.
     */
    public static final ContactsManager getPresenter(ContactsListFragment $this) {
        return $this.presenter;
    }

    /**
     * Fixed row of type 2, always at position 0; all its text getters return empty strings.
     */
    private static final class SearchEntryItem implements CalendarItem {
        SearchEntryItem() {
        }

        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public int getItemType() {
            return 2;
        }
    }

    /**
     * Fixed row of type 3 at position 1. Row clicks find it by its type, and the unread-count
     * event finds it by its position.
     */
    private static final class RequestEntryItem implements CalendarItem {
        RequestEntryItem() {
        }

        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public int getItemType() {
            return 3;
        }
    }

    /**
     * Section header row of type 0. getDescription returns the section key, so onLetterSelected
     * can match it against a letter.
     */
    private static final class LetterHeaderItem implements CalendarItem {
        private final String sectionKey;

        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public String getDescription() {
            return this.sectionKey;
        }

        LetterHeaderItem(String sectionKey) {
            this.sectionKey = sectionKey;
        }
    }

    // Contacts indexed under "#" sort after all letters
    private static final class ContactNameComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T t1, T t2) {
            // Both sides map "#" to "~", which compares greater than any ASCII letter or digit.
            // For example, "Z" against "#" becomes "Z" against "~", which gives a negative result
            // and puts Z first.
            String first = Intrinsics.areEqual(((ContactEntity) t1).getDescription(), "#") ? "~" : ((ContactEntity) t1).getDescription();
            String second = !Intrinsics.areEqual(((ContactEntity) t2).getDescription(), "#") ? (String) ((ContactEntity) t2).getDescription() : "~";
            return ComparisonsKt.compareValues(first, second);
        }
    }
}
