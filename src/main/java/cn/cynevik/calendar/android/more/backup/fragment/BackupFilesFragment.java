/*
 * Lists the stored backups and lets the user pick one. onActivityCreated creates the BackupManager
 * and adapter, then loadBackupFiles reads listBackups on an IO thread, wraps each File in a
 * FileInfo and replaces the adapter's data on the main thread. A tap posts the chosen FileInfo as
 * a DataEvent and finishes the activity, which hands the choice to any subscriber, such as
 * RestoreFragment.
 */
package cn.cynevik.calendar.android.more.backup.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.backup.BackupManager;
import app.backup2.BackupFileAdapter;
import app.filecache.FileInfo;
import event.DataEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.functions.Consumer;

public class BackupFilesFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private BackupManager backupFileManager;
    private BackupFileAdapter adapter;

    /**
     * Needs backupFileManager and adapter set first, because the callable and the consumer read
     * them.
     */
    public void loadBackupFiles() {
        io.reactivex.Observable.fromCallable(new Callable<List<FileInfo>>() {
            @Override
            public List<FileInfo> call() throws Exception {
                List<FileInfo> items = new ArrayList<>();
                List<File> backupFiles = backupFileManager.listBackups();
                // A null or empty result gives an empty list, so the adapter is cleared rather
                // than failing.
                if (backupFiles != null && !backupFiles.isEmpty()) {
                    for (File file : backupFiles) {
                        items.add(new FileInfo(file));
                    }
                }
                return items;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileInfo>>() {
                    @Override
                    public void accept(List<FileInfo> items) throws Exception {
                        adapter.replaceData(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only printed; the list keeps whatever it showed before.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("选择备份数据");
        backupFileManager = new BackupManager(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BackupFileAdapter();
        // The adapter is bound and the listener set before loading, so the result has a place to
        // land and rows can be tapped.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        loadBackupFiles();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_backup_files;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileInfo item = (FileInfo) adapter.getItem(position);
        // Guards against no item at that position; the screen stays open in that case.
        if (item != null) {
            DataEvent.post(item);
            getActivity().finish();
        }
    }
}
