/*
 * Exports note content into a user-chosen document tree through the Storage Access Framework.
 * exportFile either queues a request at once or, when no usable folder is saved, shows the
 * pick-dir dialog; that dialog's task opens a headless DirPickerFragment and queues the request
 * once a folder is chosen. Requests flow through an RxJava Observable observed on the io
 * scheduler, where each one creates a file in the saved tree, streams content into it via
 * ExportAction.writeContent and reports the outcome. ExportAction callbacks other than
 * writeContent are posted to the activity's UI thread, and onEnd follows every queued export
 * whatever its outcome.
 */
package app.goal.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.AppSettings;


import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.OutputStream;

import io.reactivex.schedulers.Schedulers;

import kotlin.text.StringsKt;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class NoteExporter {
    /**
     * Holds the saved export folder URI, read when a request is queued and again on the worker
     * thread.
     */
    private final AppSettings prefs;
    private final Disposable subscription;
    /**
     * Bound synchronously while the constructor subscribes, so exportFile can push requests once
     * construction returns; the picker callback also pushes through it.
     */
    private Emitter<PendingExport> emitter;
    private final FragmentActivity activity;
    /**
     * Shown before the system picker; the Task it receives continues the export when run.
     */
    private final PickDirDialog pickDirDialog;
    /**
     * Request held while the user picks a folder; cleared when the picker returns without one.
     */
    private PendingExport pendingExport;

    public interface PickDirDialog {
        void show(Task task);
    }

    public interface Task {
        void run();
    }

    /**
     * Implemented by the caller: writeContent fills the stream on the io thread, while onStart,
     * onFinished and onEnd run on the UI thread.
     */
    public interface ExportAction {
        void onStart();

        void onEnd();

        /**
         * result true comes with a non-null uri and a null error; false comes with a null uri and
         * an error that may itself be null.
         */
        void onFinished(boolean result, Uri uri, Throwable thr);

        void writeContent(OutputStream os);
    }

    /**
     * Immutable bundle for one export request, carried from exportFile or the picker through the
     * emitter to the worker.
     */
    private static final class PendingExport {
        private final ExportAction exportAction;
        private final String fileName;
        private final String mimeType;

        public PendingExport(String fileName, String mimeType, ExportAction exportAction) {
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            Intrinsics.checkNotNullParameter(mimeType, "mimeType");
            Intrinsics.checkNotNullParameter(exportAction, "exportAction");
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.exportAction = exportAction;
        }

        public final ExportAction getExportAction() {
            return this.exportAction;
        }

        public final String getFileName() {
            return this.fileName;
        }

        public final String getMimeType() {
            return this.mimeType;
        }
    }

    public NoteExporter(FragmentActivity activity, PickDirDialog showPickDirDialog) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(showPickDirDialog, "showPickDirDialog");
        this.activity = activity;
        this.pickDirDialog = showPickDirDialog;
        this.prefs = new AppSettings(activity);
        // observeOn moves handling to the io scheduler and delivers items one at a time, so
        // exports never overlap; create runs bindEmitter during this subscribe call.
        Disposable disposable = Observable.<PendingExport>create(it -> bindEmitter(this, it)).observeOn(Schedulers.io()).subscribe(pending -> {
            postStart(pending.getExportAction());
            try {
                final Uri uri = resolveTargetUri(pending);
                // A null URI means the tree could not be opened or the file could not be created;
                // it is reported as a failure with no error.
                if (uri == null) {
                    postFailure(pending.getExportAction(), null);
                } else {
                    writeExport(uri, pending);
                }
            } catch (Throwable th) {
                postFailure(pending.getExportAction(), th);
            }
            // Runs after success and failure alike.
            postEnd(pending.getExportAction());
        });
        Intrinsics.checkNotNullExpressionValue(disposable, "subscribe(...)");
        this.subscription = disposable;
    }

    private static final void notifyStart(ExportAction exportAction) {
        Intrinsics.checkNotNullParameter(exportAction, "$exportAction");
        exportAction.onStart();
    }

    /**
     * Its callback forwards the held request to the emitter only when the picker reports that a
     * folder was chosen and saved.
     */
    private final void showDirPicker() {
        DirPickerFragment fragment = new DirPickerFragment();
        fragment.setCallback(new DirPickerFragment.ResultCallback() {
            @Override
            public void onResult(boolean schedulesSet, Uri rootUri) {
                if (!schedulesSet) {
                    NoteExporter.this.pendingExport = null;
                    return;
                }
                PendingExport pendingExport = NoteExporter.this.pendingExport;
                if (pendingExport != null) {
                    emitter.onNext(pendingExport);
                }
            }
        });
        // Added with no container and no tag, so it exists only as a headless fragment that
        // launches the picker from onCreate.
        this.activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
    }

    private static final void bindEmitter(NoteExporter noteExporter, ObservableEmitter observableEmitter) {
        Intrinsics.checkNotNullParameter(noteExporter, "this$0");
        Intrinsics.checkNotNullParameter(observableEmitter, "it");
        noteExporter.emitter = observableEmitter;
    }

    private final Uri resolveTargetUri(PendingExport pending) {
        // Reads the folder from prefs at run time; for picker-driven exports, that is the folder
        // DirPickerFragment stored just before calling back.
        androidx.documentfile.provider.DocumentFile tree = androidx.documentfile.provider.DocumentFile.fromTreeUri(this.activity, Uri.parse(this.prefs.getNoteExportDirUri()));
        // A null tree and a failed createFile both end in a null result.
        androidx.documentfile.provider.DocumentFile doc = tree != null ? tree.createFile(pending.getMimeType(), pending.getFileName()) : null;
        if (doc != null) {
            return doc.getUri();
        }
        return null;
    }

    private final void writeExport(Uri uri, PendingExport pending) {
        try {
            // openOutputStream can return null, which is reported as a failure without an error.
            OutputStream outputStream = this.activity.getContentResolver().openOutputStream(uri);
            if (outputStream == null) {
                postFailure(pending.getExportAction(), null);
            } else {
                try {
                    pending.getExportAction().writeContent(outputStream);
                } catch (Exception e) {
                    // writeContent may throw an IOException without declaring it
                    if (!(e instanceof IOException)) {
                        throw e;
                    }
                    // The write failure is reported and success is skipped; the finally block
                    // still closes the stream on this return.
                    postFailure(pending.getExportAction(), e);
                    return;
                } finally {
                    // close itself may throw an IOException, which skips postSuccess and reaches
                    // the outer catch.
                    outputStream.close();
                }
                // Reached only when both writing and closing completed without an exception.
                postSuccess(pending.getExportAction(), uri);
            }
        } catch (Throwable th) {
            // Lets checked exceptions from openOutputStream or close escape a method that declares
            // none; the subscriber's catch then reports them.
            throw rethrow(th);
        }
    }

    /**
     * Each post queues the callback on the UI thread in posting order, so the caller sees start,
     * then finished, then end.
     */
    private final void postStart(ExportAction exportAction) {
        this.activity.runOnUiThread(() -> notifyStart(exportAction));
    }

    private final void postFailure(ExportAction exportAction, Throwable error) {
        this.activity.runOnUiThread(() -> notifyFailure(exportAction, error));
    }

    private final void postSuccess(ExportAction exportAction, Uri uri) {
        this.activity.runOnUiThread(() -> notifySuccess(exportAction, uri));
    }

    private final void postEnd(ExportAction exportAction) {
        this.activity.runOnUiThread(() -> notifyEnd(exportAction));
    }

    private static final void notifySuccess(ExportAction exportAction, Uri uri) {
        Intrinsics.checkNotNullParameter(exportAction, "$exportAction");
        Intrinsics.checkNotNullParameter(uri, "$uri");
        exportAction.onFinished(true, uri, null);
    }

    private static final void notifyFailure(ExportAction exportAction, Throwable error) {
        Intrinsics.checkNotNullParameter(exportAction, "$exportAction");
        exportAction.onFinished(false, null, error);
    }

    /**
     * Headless fragment that opens the system folder picker and saves the chosen tree in prefs
     * with persistable access. It reports through ResultCallback and then removes itself.
     */
    public static final class DirPickerFragment extends Fragment {
        public static final Companion companion = new Companion(null);
        private ResultCallback callback;
        /**
         * Set only when onCreate launches the picker.
         */
        private AppSettings prefs;

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        /**
         * schedulesSet is true only together with a non-null rootUri.
         */
        public interface ResultCallback {
            void onResult(boolean schedulesSet, Uri rootUri);
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated instance removes itself instead of opening a second picker.
            if (savedInstanceState != null) {
                dismissFragment();
                return;
            }

            prefs = new AppSettings(getActivity());
            launchDirPicker();
        }

        private final void launchDirPicker() {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
            // Request code 1 is the code onActivityResult checks.
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == -1 || requestCode == 1) {
                // Only a result that carries a tree URI counts as success; any other result,
                // including a cancelled picker with no data, falls through to onResult(false,
                // null).
                Uri rootUri = data != null ? data.getData() : null;
                if (rootUri != null) {
                    AppSettings appSettings = this.prefs;
                    if (appSettings == null) {
                        // Throws when prefs was never set, which is the case if onCreate took the
                        // saved-state path.
                        Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
                        appSettings = null;
                    }
                    // Saved before the callback runs, because the queued export reads the folder
                    // back from prefs.
                    appSettings.setNoteExportDirUri(rootUri.toString());
                    Context ctx = getContext();
                    ContentResolver resolver = ctx != null ? ctx.getContentResolver() : null;
                    if (resolver != null) {
                        // Taking read and write as persistable keeps the saved tree usable after
                        // restarts.
                        resolver.takePersistableUriPermission(rootUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    ResultCallback callback = this.callback;
                    if (callback != null) {
                        callback.onResult(true, rootUri);
                    }
                    // Removed after reporting on both paths, so the fragment never outlives one
                    // round of the picker.
                    dismissFragment();
                    return;
                }
            }

            ResultCallback callback = this.callback;
            if (callback != null) {
                callback.onResult(false, null);
            }
            dismissFragment();
        }

        /**
         * Each step tolerates a detached fragment; without a host activity, nothing is committed.
         */
        private final void dismissFragment() {
            FragmentActivity hostActivity = getActivity();
            FragmentManager fm = hostActivity != null ? hostActivity.getSupportFragmentManager() : null;
            FragmentTransaction ft = fm != null ? fm.beginTransaction() : null;
            if (ft != null) {
                FragmentTransaction removed = ft.remove(this);
                if (removed != null) {
                    removed.commit();
                }
            }
        }

        public final void setCallback(ResultCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Checks the saved folder before queueing: a blank value, or a tree that no longer exists,
     * sends the request through the pick-dir dialog instead of straight to the worker.
     */
    public final void exportFile(String fileName, String mimeType, ExportAction exportAction) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(exportAction, "exportAction");
        String exportUri = this.prefs.getNoteExportDirUri();
        Intrinsics.checkNotNullExpressionValue(exportUri, "getNoteExportDirUri(...)");
        boolean exportUriEmpty = StringsKt.isBlank(exportUri);
        androidx.documentfile.provider.DocumentFile tree = !exportUriEmpty ? androidx.documentfile.provider.DocumentFile.fromTreeUri(this.activity, Uri.parse(exportUri)) : null;
        boolean isDirValid = tree != null && tree.exists();
        // For example, a folder deleted since it was picked makes exists() false and reopens the
        // picker.
        if (exportUri.length() == 0 || !isDirValid) {
            this.pickDirDialog.show(() -> {
                // The saved folder is cleared first, so it stays empty if the user cancels the
                // picker.
                prefs.setNoteExportDirUri("");
                pendingExport = new PendingExport(fileName, mimeType, exportAction);
                showDirPicker();
                // Posts onEnd once the picker is shown; if a folder is chosen, the queued export
                // later posts its own onStart and onEnd.
                postEnd(exportAction);
            });
            return;
        }

        PendingExport export = new PendingExport(fileName, mimeType, exportAction);
        Emitter emitter = this.emitter;
        if (emitter == null) {
            // Throws if no emitter is bound; the constructor's subscribe binds one.
            Intrinsics.throwUninitializedPropertyAccessException("mEmitter");
            emitter = null;
        }
        emitter.onNext(export);
    }

    private static final void notifyEnd(ExportAction exportAction) {
        Intrinsics.checkNotNullParameter(exportAction, "$exportAction");
        exportAction.onEnd();
    }

    /**
     * The unchecked generic cast makes the compiler accept throwing any Throwable as is; the
     * RuntimeException return type only lets callers write throw at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
