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

import tn.g_2;

public class BackupFilesFragment extends BaseFragment implements BaseQuickAdapter.h_2 {

    @BindView
    RecyclerView recyclerView;

    private BackupManager backupFileManager;
    private BackupFileAdapter adapter;

    /**
     * A null or empty listing becomes an empty list, so the adapter always gets a list and never
     * null. Errors are only printed.
     */
    public void loadBackupFiles() {
        on.l_2.V(new Callable<List<FileInfo>>() {
            @Override
            public List<FileInfo> call() throws Exception {
                List<FileInfo> items = new ArrayList<>();
                List<File> backupFiles = backupFileManager.listBackups();
                if (backupFiles != null && !backupFiles.isEmpty()) {
                    for (File file : backupFiles) {
                        items.add(new FileInfo(file));
                    }
                }
                return items;
            }
        })
                .p0(lo.a_2.b())
                .f0(qn.a_2.a())
                .l0(new g_2<List<FileInfo>>() {
                    @Override
                    public void accept(List<FileInfo> items) throws Exception {
                        adapter.f0(items);
                    }
                }, new g_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void p5(Bundle savedInstanceState) {
        super.p5(savedInstanceState);
        setTitleText("选择备份数据");
        backupFileManager = new BackupManager(n4());
        recyclerView.setLayoutManager(new LinearLayoutManager(n4()));
        adapter = new BackupFileAdapter();
        adapter.t(recyclerView);
        adapter.p0(this);
        // Runs last, because the callbacks use the manager and adapter created above.
        loadBackupFiles();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_backup_files;
    }

    @Override
    public void y2(BaseQuickAdapter adapter, View view, int position) {
        // A null item is ignored. Otherwise the chosen file is posted as a DataEvent and this
        // screen finishes.
        FileInfo item = (FileInfo) adapter.getItem(position);
        if (item != null) {
            DataEvent.post(item);
            n4().finish();
        }
    }
}
