/*
 * Shows a screen of reminder suggestions. Each group becomes one row with a title and a horizontal
 * list, and tapping an item's add button creates that reminder. A separate add container opens the
 * full add screen instead. Guide data is requested once in initContent and arrives in showGuide.
 * Rows are built only while the list container is still empty. Both add paths pass their action
 * through StorageQuotaChecker.guardRemindQuota and collect the returned Disposable in
 * compositeDisposable, which is created in onCreate and disposed in onRelease.
 */
package app.reminder.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.ReminderGuideResult;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import app.analytics.SoundPlayer;
import app.goal.cache.DisposableExtensionsKt;
import app.calendar.reminder2.ReminderGuideView;
import app.calendar.reminder2.ReminderPresenter;
import app.remind.event.RemindEvent;
import app.events2.ValueEvent;
import app.permission.StorageQuotaChecker;
import reminder2.ReminderGuideAdapter;
import reminder.remind.RemindCreatePresenter;
import reminder.remind.RemindDetailView;
import app.goal.theme.BaseToolbarFragment;
import ui.RepositoryHolder;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import kotlin.Unit;

public final class ReminderAddGuideFragment extends BaseToolbarFragment implements RemindDetailView, ReminderGuideView {
    /**
     * Both presenters are built in the constructor with this fragment as their view.
     * guidePresenter handles saves, whose outcome comes back through onRemindSaved or
     * showSaveError. reminderPresenter loads the guide.
     */
    private final RemindCreatePresenter guidePresenter;
    private final ReminderPresenter reminderPresenter;
    private View addContainer;
    private LinearLayout listContainer;
    /**
     * Holds subscriptions from add clicks so they can be ended together in onRelease. Each click
     * adds one more entry.
     */
    private CompositeDisposable compositeDisposable;

    public ReminderAddGuideFragment() {
        this.guidePresenter = new RemindCreatePresenter(this, RepositoryHolder.getRepository());
        this.reminderPresenter = new ReminderPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // addContainer and listContainer are assigned here. initContent and showGuide use them
        // without a null check.
        addContainer = requireViewInContent(R.id.cl_add);
        listContainer = (LinearLayout) requireViewInContent(R.id.ll_list_container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reminder_add_guide;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setTitleTextRes(R.string.reminder_add_guide_title);
        addContainer.setOnClickListener(v -> {
            // OpenReminderAddAction is a stateless singleton, so each click passes the same
            // instance.
            Disposable disposable = StorageQuotaChecker.guardRemindQuota(getActivity(), OpenReminderAddAction.INSTANCE);
            DisposableExtensionsKt.addTo(disposable, compositeDisposable);
        });
        reminderPresenter.loadGuide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once this composite is disposed, RxJava's CompositeDisposable disposes any Disposable
        // added to it later straight away, rather than keeping it.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        reminderPresenter.release();
        // Disposing here ends pending add-click subscriptions along with the presenter's own
        // release.
        compositeDisposable.dispose();
    }

    @Override
    public void showSaveError(Throwable t) {
        // The Throwable is not inspected. Every save failure shows the same generic error string.
        ToastUtils.showFailureToastRes(requireActivity(), R.string.error_hint);
    }

    @Override
    public void onRemindSaved(RemindEntity remind) {
        // After a save, the fragment shows a toast, plays a sound, posts the saved entity as a
        // RemindEvent, and posts a ValueEvent carrying the reminder's id and content time.
        ToastUtils.showSuccessToast(getActivity(), "添加成功");
        SoundPlayer.getInstance().playColorSelect();
        RemindEvent.post(remind);
        EventBusHelper.postEvent(new ValueEvent(2,
                1,
                remind.getId(),
                remind.getContentTimeMs()));
    }

    @Override
    public void showGuide(ReminderGuideResult result) {
        // A second result after rows already exist is dropped, which keeps groups from being
        // listed twice.
        if (hasGuideRows()) {
            return;
        }
        if (result.isOk()) {
            // Nothing is added when getActivity() returns null, since addGuideRows passes it to
            // LayoutInflater.from.
            if (getActivity() == null) {
                return;
            }
            addGuideRows(result);
        } else {
            // A result that is not ok only shows its error message, and no rows are added.
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void showGuideError(Throwable throwable) {

    }

    private boolean hasGuideRows() {
        // Rows are the only children added to listContainer, so any child means the guide is
        // already built.
        return listContainer.getChildCount() > 0;
    }

    /**
     * A null data list adds nothing. An empty list adds nothing too, so hasGuideRows stays false
     * and a later result can still fill the screen. For example, two groups produce two rows, each
     * with its own adapter over that group's items.
     */
    private void addGuideRows(ReminderGuideResult result) {
        final List<ReminderGuideResult.DataBeanX> data = result.getData();
        if (data != null) {
            for (ReminderGuideResult.DataBeanX dataBean : data) {
                // Inflating with no parent and attachToRoot false leaves attaching to the addView
                // call at the end of the loop, which supplies listContainer's default layout
                // params.
                View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.reminder_add_guide_row, null, false);
                TextView title = (TextView) rowView.findViewById(cn.cynevik.android.R.id.title);
                title.setText(dataBean.getName());
                RecyclerView recyclerView = (RecyclerView) rowView.findViewById(R.id.recycler);
                ReminderGuideAdapter adapter = new ReminderGuideAdapter(dataBean.getData());

                // Called with the tapped guide item and its add button
                final class AddClickListener extends Lambda implements Function2 {
                    AddClickListener() {
                        super(2);
                    }

                    /**
                     * Builds a new AddReminderAction for this specific item and button on each
                     * tap. The resulting subscription joins the fragment-wide composite.
                     */
                    public void onAddClick(ReminderGuideResult.DataBeanX.DataBean item, View addView) {
                        Disposable disposable = StorageQuotaChecker.guardRemindQuota(getActivity(),
                                new AddReminderAction(addView, ReminderAddGuideFragment.this, item));
                        DisposableExtensionsKt.addTo(disposable, compositeDisposable);
                    }

                    @Override
                    public Object invoke(Object item, Object addView) {
                        onAddClick((ReminderGuideResult.DataBeanX.DataBean) item, (View) addView);
                        return Unit.INSTANCE;
                    }
                }
                adapter.setClickListener(new AddClickListener());
                // The horizontal orientation makes each group's items scroll sideways inside their
                // row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                listContainer.addView(rowView);
            }
        }
    }

    /**
     * Exposes the private create presenter so AddReminderAction, which lives outside this class,
     * can call createRemind.
     */
    public static RemindCreatePresenter getGuidePresenter(ReminderAddGuideFragment fragment) {
        return fragment.guidePresenter;
    }

}
