/*
 * Shows a dialog listing image files, each row with a thumbnail, a name and a size in megabytes,
 * plus a detail action and a close button. Callers build the fragment through newInstance or
 * Factory.create, which stores the list in the arguments as a parcelable array. onCreateDialog
 * reads that array back and hands it to FileUploadLimitDialog, which passes the same array to
 * FileMessageAdapter. The detail action shows a success toast for a VIP session or opens
 * VipPurchaseActivity otherwise, and both it and the close button dismiss the dialog.
 */
package app.dialog.limit;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.goal.cache.ImagePicker;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.vip.activity.VipPurchaseActivity;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;
import image.glide.GlideApp;
import java.util.List;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.base.util.UserSession;
import app.util.AppUtils;
import app.util.ToastUtils;

public final class FileUploadLimitFragment extends DialogFragment {
    /**
     * Shared Factory; its private constructor leaves this field as the one instance that other
     * classes can reach.
     */
    public static final Factory factory = new Factory();

    /**
     * Always yields a non-null array, so the adapter never receives null; missing arguments or an
     * unexpected array type give an empty list.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        ImagePicker.LimitedImageMessage[] limitedImageArr = null;
        // From API 33 the typed getParcelableArray overload returns the array already checked
        // against LimitedImageMessage; older releases only offer the untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                limitedImageArr = arguments.getParcelableArray("file_message_list", ImagePicker.LimitedImageMessage.class);
            }
        } else {
            Bundle arguments = getArguments();
            Parcelable[] parcelables = arguments != null ? arguments.getParcelableArray("file_message_list") : null;
            // The instanceof check guards the cast. When there are no arguments, or the stored
            // array's runtime type is not LimitedImageMessage[], limitedImageArr stays null.
            if (parcelables instanceof ImagePicker.LimitedImageMessage[]) {
                limitedImageArr = (ImagePicker.LimitedImageMessage[]) parcelables;
            }
        }

        Context context = requireContext();

        // With an empty array, getItemCount returns 0 and the list shows no rows.
        ImagePicker.LimitedImageMessage[] files = limitedImageArr != null ? limitedImageArr : new ImagePicker.LimitedImageMessage[0];
        Dialog dialog = new FileUploadLimitDialog(context, files);

        // Touches outside the window do not close the dialog; cancelability is left at its default
        // here.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static final FileUploadLimitFragment newInstance(List<ImagePicker.LimitedImageMessage> list) {
        return factory.create(list);
    }

    public static final class Factory {
        private Factory() {
        }

        public final FileUploadLimitFragment create(List<ImagePicker.LimitedImageMessage> fileMessageList) {
            FileUploadLimitFragment fileUploadLimitFragment = new FileUploadLimitFragment();
            Bundle bundle = new Bundle();
            // toArray with a zero-length typed array returns a LimitedImageMessage[] sized to the
            // list, the runtime type the pre-33 instanceof check expects; an empty list stores an
            // empty array.
            bundle.putParcelableArray("file_message_list", fileMessageList.toArray(new ImagePicker.LimitedImageMessage[0]));
            fileUploadLimitFragment.setArguments(bundle);
            return fileUploadLimitFragment;
        }
    }

    private static final class FileUploadLimitDialog extends CyneVikBaseDialog {
        private final ImagePicker.LimitedImageMessage[] fileMessages;
        private ImageView closeButton;
        private TextView detailView;
        private RecyclerView fileListView;

        public FileUploadLimitDialog(Context context, ImagePicker.LimitedImageMessage[] fileMessageList) {
            super(context);
            this.fileMessages = fileMessageList;
        }

        private final void setupRecyclerView() {
            // Runs after findViews, because fileListView is null until then; the linear layout
            // manager stacks one row per array element.
            this.fileListView.setAdapter(new FileMessageAdapter(this.fileMessages));
            this.fileListView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        private final void setupListeners() {
            this.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FileUploadLimitFragment.FileUploadLimitDialog.onDetailClicked(FileUploadLimitFragment.FileUploadLimitDialog.this, view);
                }
            });
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FileUploadLimitFragment.FileUploadLimitDialog.onCloseClicked(FileUploadLimitFragment.FileUploadLimitDialog.this, view);
                }
            });
        }

        /**
         * Both branches dismiss. A VIP session only sees the toast, and any other session starts
         * VipPurchaseActivity from the dialog's context before the dialog closes.
         */
        private static final void onDetailClicked(FileUploadLimitDialog dialog, View view) {
            if (UserSession.isVipUser()) {
                ToastUtils.showSuccessToast(dialog.getContext(), "您已经升级到专业版！");
                dialog.dismiss();
            } else {
                VipPurchaseActivity.Launcher launcher = VipPurchaseActivity.companion;
                Context context = dialog.getContext();
                launcher.start(context);
                dialog.dismiss();
            }
        }

        private static final void onCloseClicked(FileUploadLimitDialog dialog, View view) {
            dialog.dismiss();
        }

        private final void findViews() {
            View findViewById = findViewById(R.id.rv_file_list);
            this.fileListView = (RecyclerView) findViewById;
            View findViewById2 = findViewById(R.id.tv_detail);
            this.detailView = (TextView) findViewById2;
            View findViewById3 = findViewById(R.id.iv_close);
            this.closeButton = (ImageView) findViewById3;
        }

        /**
         * The decor adds no padding or background around the layout.
         */
        private final void configureWindow() {
            // MATCH_PARENT width with centre gravity lets the layout span the window's width and
            // sit in the middle.
            setDecorPadding(0, 0, 0, 0);
            setDecorBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);
            setWindowWidth(WindowManager.LayoutParams.MATCH_PARENT);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setContentView must precede findViews, and findViews must precede the list and
            // listener setup, which read the view fields it assigns.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_file_upload_limit);
            configureWindow();
            findViews();
            setupRecyclerView();
            setupListeners();
        }
    }

    private static final class FileMessageAdapter extends RecyclerView.Adapter<FileMessageAdapter.FileMessageViewHolder> {
        private final ImagePicker.LimitedImageMessage[] files;

        public FileMessageAdapter(ImagePicker.LimitedImageMessage[] fileMessageList) {
            this.files = fileMessageList;
        }

        public static final class FileMessageViewHolder extends RecyclerView.ViewHolder {
            private final TextView fileName;
            private final TextView fileSize;
            private final ImageView thumbnail;

            /**
             * Each child view is looked up once per holder, so binding reuses these references
             * instead of searching the row again.
             */
            public FileMessageViewHolder(View itemView) {
                super(itemView);
                View findViewById = itemView.findViewById(R.id.iv_thumbnail);
                this.thumbnail = (ImageView) findViewById;
                View findViewById2 = itemView.findViewById(R.id.tv_file_name);
                this.fileName = (TextView) findViewById2;
                View findViewById3 = itemView.findViewById(R.id.tv_file_size);
                this.fileSize = (TextView) findViewById3;
            }

            public final ImageView getThumbnail() {
                return this.thumbnail;
            }

            public final TextView getFileName() {
                return this.fileName;
            }

            public final TextView getFileSize() {
                return this.fileSize;
            }
        }

        @Override
        public int getItemCount() {
            return this.files.length;
        }

        @Override
        public void onBindViewHolder(FileMessageViewHolder holder, int position) {
            ImagePicker.LimitedImageMessage image = this.files[position];
            // Glide.with(view) ties the request to the thumbnail view, and into() on a reused
            // holder replaces its earlier request. CenterCrop runs before RoundedCorners, so the 4
            // dp corners, converted by AppUtils.dpToPx, are cut from the cropped image.
            GlideApp.with(holder.getThumbnail()).load(Uri.parse(image.getUrl()))
                    .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(4.0f)))
                    .into(holder.getThumbnail());

            holder.getFileName().setText(image.getName());
            // Size is shown in MB
            holder.getFileSize().setText(holder.itemView.getContext().getString(R.string.format_image_size, Double.valueOf(image.getSize() / 1048576.0d)));
        }

        @Override
        public FileMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            // Passing parent lets its layout params apply to the row, while attachToRoot false
            // leaves attaching to the RecyclerView.
            View inflate = from.inflate(R.layout.item_file_upload_limit_file_message, parent, false);
            return new FileMessageViewHolder(inflate);
        }
    }
}
