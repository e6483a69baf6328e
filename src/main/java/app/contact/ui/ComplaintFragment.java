/*
 * Collects a complaint about a contact: the user ticks one or more of eight numbered report types,
 * picks a screenshot from the gallery, and types a description and a phone number. onCreate reads
 * the contact and optional channel info from the arguments, onViewCreated binds the views, and
 * onActivityCreated wires the click listeners, so the listeners depend on the views already being
 * bound. Pressing OK validates the form and uploads the screenshot. Only after the upload succeeds
 * is the report built and sent, carrying the returned storage id. The fragment is its own callback
 * for the report, and one loading dialog spans both the upload and the report.
 */
package app.contact.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import app.base.util.UserSession;
import app.base2.ApiResult;
import app.note.model.ChannelInfo;
import app.contacts.ResultCallback;
import app.menu.LoadingDialogFragment;
import image.glide.GlideApp;
import app.chat.api.MessageApiManager;
import app.model2.ContactEntity;
import app.file.util.DeviceInfo;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.upload.MsgOssUploader;
import app.upload.UploadInfo;
import app.upload.UploadListener;
import app.util.AppUtils;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.MsgRequestReport;
import cn.cynevik.calendar.android.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ComplaintFragment extends BaseFragment implements ResultCallback<ApiResult> {
   private final MessageApiManager reportPresenter = new MessageApiManager();
   private final LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
   private ContactEntity model;
   private ChannelInfo extra;
   private ImageView checkIcon1;
   private ImageView checkIcon2;
   private ImageView checkIcon3;
   private ImageView checkIcon4;
   private ImageView checkIcon5;
   private ImageView checkIcon6;
   private ImageView checkIcon7;
   private ImageView checkIcon8;
   private LinearLayout checkRow1;
   private LinearLayout checkRow2;
   private LinearLayout checkRow3;
   private LinearLayout checkRow4;
   private LinearLayout checkRow5;
   private LinearLayout checkRow6;
   private LinearLayout checkRow7;
   private LinearLayout checkRow8;
   /**
    * Holds the eight check icons in tag order 1 to 8, and that order fixes the order of the types
    * in the joined string sent with the report.
    */
   private final List<View> checkViews = new ArrayList<>();
   private ConstraintLayout pickPhotoLayout;
   private TextView okButton;
   private EditText contentInput;
   private EditText phoneInput;
   private ImageView imagePreview;
   /**
    * Device path of the picked screenshot; the empty string means no picture has been chosen yet,
    * which onOkClick rejects.
    */
   private String imagePath = "";

   /**
    * Must run after onViewCreated because it dereferences the bound view fields. A second call
    * would add every icon to checkViews again and repeat each selected type in the joined string.
    */
   private final void initCheckViews() {
      List<View> views = this.checkViews;
      // each check icon carries the report type it stands for as its tag
      this.checkIcon1.setTag("1");
      views.add(this.checkIcon1);
      this.checkIcon2.setTag("2");
      views.add(this.checkIcon2);
      this.checkIcon3.setTag("3");
      views.add(this.checkIcon3);
      this.checkIcon4.setTag("4");
      views.add(this.checkIcon4);
      this.checkIcon5.setTag("5");
      views.add(this.checkIcon5);
      this.checkIcon6.setTag("6");
      views.add(this.checkIcon6);
      this.checkIcon7.setTag("7");
      views.add(this.checkIcon7);
      this.checkIcon8.setTag("8");
      views.add(this.checkIcon8);
      ComplaintFragment fragment = this;
      // Tapping anywhere on a row toggles its icon's selected state, and that state is the only
      // record of whether the type is chosen.
      this.checkRow1.setOnClickListener(view -> onCheckRow1Click(fragment, view));
      this.checkRow2.setOnClickListener(view -> onCheckRow2Click(fragment, view));
      this.checkRow3.setOnClickListener(view -> onCheckRow3Click(fragment, view));
      this.checkRow4.setOnClickListener(view -> onCheckRow4Click(fragment, view));
      this.checkRow5.setOnClickListener(view -> onCheckRow5Click(fragment, view));
      this.checkRow6.setOnClickListener(view -> onCheckRow6Click(fragment, view));
      this.checkRow7.setOnClickListener(view -> onCheckRow7Click(fragment, view));
      this.checkRow8.setOnClickListener(view -> onCheckRow8Click(fragment, view));
      this.pickPhotoLayout.setOnClickListener(view -> onPickPhotoClick(fragment, view));
      this.okButton.setOnClickListener(view -> onOkClick(fragment, view));
   }

   /**
    * Each row handler flips only its own icon, so any number of types can be selected at once,
    * including none.
    */
   private static final void onCheckRow1Click(ComplaintFragment fragment, View view) {
      fragment.checkIcon1.setSelected(!fragment.checkIcon1.isSelected());
   }

   private static final void onCheckRow2Click(ComplaintFragment fragment, View view) {
      fragment.checkIcon2.setSelected(!fragment.checkIcon2.isSelected());
   }

   private static final void onCheckRow3Click(ComplaintFragment fragment, View view) {
      fragment.checkIcon3.setSelected(!fragment.checkIcon3.isSelected());
   }

   private static final void onCheckRow4Click(ComplaintFragment fragment, View view) {
      fragment.checkIcon4.setSelected(!fragment.checkIcon4.isSelected());
   }

   private static final void onCheckRow5Click(ComplaintFragment fragment, View view) {
      fragment.checkIcon5.setSelected(!fragment.checkIcon5.isSelected());
   }

   private static final void onCheckRow6Click(ComplaintFragment fragment, View view) {
      fragment.checkIcon6.setSelected(!fragment.checkIcon6.isSelected());
   }

   private static final void onCheckRow7Click(ComplaintFragment fragment, View view) {
      fragment.checkIcon7.setSelected(!fragment.checkIcon7.isSelected());
   }

   private static final void onCheckRow8Click(ComplaintFragment fragment, View view) {
      fragment.checkIcon8.setSelected(!fragment.checkIcon8.isSelected());
   }

   private static final void onPickPhotoClick(ComplaintFragment fragment, View view) {
      fragment.openImagePicker();
   }

   /**
    * Validates in a fixed order (types, screenshot, description, phone) and shows a toast for the
    * first missing item only. Nothing is uploaded until all four are present.
    */
   private static final void onOkClick(ComplaintFragment fragment, View view) {
      List<View> selected = new ArrayList<>();

      for (View item : fragment.checkViews) {
         if (item.isSelected()) {
            selected.add(item);
         }
      }

      // The capacity is the selected count because selected is a collection; the 10 is only a
      // fallback for other iterables.
      Collection<Object> tags = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selected, 10));

      for (View item : selected) {
         tags.add(item.getTag());
      }

      // Joins the tags with commas and no truncation, since the limit is -1. For example, icons 2
      // and 5 selected give "2,5", and no selection gives "", which the first check below rejects.
      String types = kotlin.collections.CollectionsKt.joinToString(tags, ",", "", "", -1, "...", null);
      String content = fragment.contentInput.getText().toString();
      String phone = fragment.phoneInput.getText().toString();

      // These checks only test for empty text, so a description or phone made of spaces passes.
      if (types.length() == 0) {
         ToastUtils.showFailureToast(fragment.getActivity(), "请选择类型");
      } else if (fragment.imagePath.length() == 0) {
         ToastUtils.showFailureToast(fragment.getActivity(), "请提供相关截图");
      } else if (content.length() == 0) {
         ToastUtils.showFailureToast(fragment.getActivity(), "请填写问题描述");
      } else if (phone.length() == 0) {
         ToastUtils.showFailureToast(fragment.getActivity(), "请填写联系方式");
      } else {
         fragment.uploadImage(fragment.imagePath);
      }
   }

   /**
    * Launches a gallery pick through a chooser, and the result comes back in onActivityResult
    * under request code 128.
    */
   private final void openImagePicker() {
      Intent mediaIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      Intent chooser = Intent.createChooser(mediaIntent, "选择照片");
      startActivityForResult(chooser, 128);
   }

   /**
    * Runs after a successful upload and receives the screenshot's storage id, not its local path.
    * It reads the checkboxes and both inputs again at this point instead of reusing the values
    * checked in onOkClick.
    */
   private final void submitReport(String imagePath) {
      ContactEntity model = this.model;
      if (model != null) {
         String channelId;
         ChannelInfo extra = this.extra;
         // without a channel id in the extra, the model's key is reported instead
         if (extra == null || (channelId = extra.getChannelId()) == null) {
            channelId = model.getKey();
         }

         ChannelInfo extraInfo = this.extra;
         // The channel type falls back to 0 when no extra was passed.
         int channelType = extraInfo != null ? extraInfo.getChannelType() : 0;
         List<View> selected = new ArrayList<>();

         for (View item : this.checkViews) {
            if (item.isSelected()) {
               selected.add(item);
            }
         }

         Collection<Object> tags = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selected, 10));

         for (View item : selected) {
            tags.add(item.getTag());
         }

         String types = kotlin.collections.CollectionsKt.joinToString(tags, ",", "", "", -1, "...", null);
         String content = this.contentInput.getText().toString();
         String phone = this.phoneInput.getText().toString();
         String userId = UserSession.getUserIdString();
         // channelId can still be null here if the model's key is null, and an empty string is
         // sent in that case.
         if (channelId == null) {
            channelId = "";
         }

         MsgRequestReport report = new MsgRequestReport(userId, channelId, channelType);
         report.setType(types);
         report.setContent(content);
         report.setMobile(phone);
         report.setScreenshot(imagePath);
         // The report's time is taken when it is sent after the upload, not when OK was pressed.
         report.setHappened_on(System.currentTimeMillis());
         // The outcome arrives in this fragment's onResult or onError, which close the loading
         // dialog.
         this.reportPresenter.report(report, this);
      } else {
         // With no contact there is nothing to report, so the dialog opened by uploadImage is
         // simply closed.
         this.loadingDialog.dismiss();
      }
   }

   /**
    * The loading dialog shown here covers the whole upload-and-report sequence. It is closed again
    * by the upload error path, by submitReport when model is null, or by onResult or onError of
    * the report.
    */
   private final void uploadImage(String imagePath) {
      LoadingDialogFragment dialog = this.loadingDialog;
      FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
      dialog.show(fragmentManager, "loading_uploadImageAndPost");
      File file = new File(imagePath);
      // Uploads under the "report" category. Both handlers below post their work through
      // runOnUiThread because they touch views and the dialog.
      MsgOssUploader.getInstance().upload(file, "report", new UploadListener() {
         private void showUploadError(ComplaintFragment fragment, Throwable throwable) {
            fragment.loadingDialog.dismiss();
            ToastUtils.showFailureToast(fragment.getActivity(), throwable.getMessage());
         }

         private void onUploadSuccess(ComplaintFragment fragment, UploadInfo data) {
            fragment.submitReport(data.getStorage_id());
         }

         @Override
         public void onError(Throwable throwable) {
            Activity activity = ComplaintFragment.this.getActivity();
            // If the fragment is no longer attached to an activity, the upload outcome is dropped
            // and nothing is dismissed or shown.
            if (activity != null) {
               ComplaintFragment fragment = ComplaintFragment.this;
               activity.runOnUiThread(() -> showUploadError(fragment, throwable));
            }
         }

         @Override
         public void onSuccess(String result, UploadInfo data) {
            Activity activity = ComplaintFragment.this.getActivity();
            if (activity != null) {
               ComplaintFragment fragment = ComplaintFragment.this;
               activity.runOnUiThread(() -> onUploadSuccess(fragment, data));
            }
         }

         @Override
         public void onProgress(long progress, long max) {
         }
      });
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Cancels the report manager when the view is destroyed, since its callbacks touch the
      // inputs and the loading dialog.
      this.reportPresenter.cancel();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_contact_complaints_layout;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Each id must exist in the layout from getLayoutId, because initCheckViews and the click
      // handlers use these fields without null checks.
      this.checkIcon1 = (ImageView) this.findViewByIdNoNull(R.id.iv_check_1);
      this.checkIcon2 = (ImageView) this.findViewByIdNoNull(R.id.iv_check_2);
      this.checkIcon3 = (ImageView) this.findViewByIdNoNull(R.id.iv_check_3);
      this.checkIcon4 = (ImageView) this.findViewByIdNoNull(R.id.iv_check_4);
      this.checkIcon5 = (ImageView) this.findViewByIdNoNull(R.id.iv_check_5);
      this.checkIcon6 = (ImageView) this.findViewByIdNoNull(R.id.iv_check_6);
      this.checkIcon7 = (ImageView) this.findViewByIdNoNull(R.id.iv_check_7);
      this.checkIcon8 = (ImageView) this.findViewByIdNoNull(R.id.iv_check_8);
      this.checkRow1 = (LinearLayout) this.findViewByIdNoNull(R.id.ll_check_1);
      this.checkRow2 = (LinearLayout) this.findViewByIdNoNull(R.id.ll_check_2);
      this.checkRow3 = (LinearLayout) this.findViewByIdNoNull(R.id.ll_check_3);
      this.checkRow4 = (LinearLayout) this.findViewByIdNoNull(R.id.ll_check_4);
      this.checkRow5 = (LinearLayout) this.findViewByIdNoNull(R.id.ll_check_5);
      this.checkRow6 = (LinearLayout) this.findViewByIdNoNull(R.id.ll_check_6);
      this.checkRow7 = (LinearLayout) this.findViewByIdNoNull(R.id.ll_check_7);
      this.checkRow8 = (LinearLayout) this.findViewByIdNoNull(R.id.ll_check_8);
      this.pickPhotoLayout = (ConstraintLayout) this.findViewByIdNoNull(R.id.pick_photo);
      this.okButton = (TextView) this.findViewByIdNoNull(R.id.tv_ok);
      this.contentInput = (EditText) this.findViewByIdNoNull(R.id.et_content);
      this.phoneInput = (EditText) this.findViewByIdNoNull(R.id.et_phone);
      this.imagePreview = (ImageView) this.findViewByIdNoNull(R.id.iv_image);
   }

   @Override
   public void onResult(ApiResult result) {
      // Dismissed first so the dialog closes on success and on a server-side failure alike.
      this.loadingDialog.dismiss();
      if (result.isOk()) {
         // On success the host activity is finished, which closes the complaint screen.
         ToastUtils.showSuccessToast(this.getActivity(), "已提交，请等待审核");
         Activity activity = this.getActivity();
         if (activity != null) {
            activity.finish();
         }
      } else {
         ToastUtils.showFailureToast(this.getActivity(), result.getErrmsg());
      }
   }

   @Override
   public void onError(Throwable t) {
      this.loadingDialog.dismiss();
      ToastUtils.showFailureToast(this.getActivity(), t.getMessage());
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.setTitleText("投诉");
      // Wiring happens here, after onViewCreated has bound every field that initCheckViews reads.
      this.initCheckViews();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // 128 is the request code of the image picker
      if (requestCode == 128 && resultCode == -1 && data != null && data.getData() != null) {
         try {
            String filePath = DeviceInfo.getFilePath(this.getActivity(), data.getData());
            // An empty resolved path keeps the previous choice. A new path replaces imagePath and
            // the preview, which is shown center-cropped with 4 dp rounded corners.
            if (!TextUtils.isEmpty(filePath)) {
               this.imagePath = filePath;
               GlideApp.with(this.requireActivity()).load(filePath).transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(4.0F))).into(this.imagePreview);
            }
         } catch (Exception e) {
            // Any failure while resolving the path or loading the preview is only logged, so
            // imagePath keeps its old value.
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = this.getArguments();
      // Both arguments are optional. A missing "model" makes submitReport skip the request, and a
      // missing "ext" makes it fall back to the model's key and channel type 0.
      this.model = arguments != null ? (ContactEntity) arguments.getParcelable("model") : null;
      Bundle extraArguments = this.getArguments();
      this.extra = extraArguments != null ? (ChannelInfo) extraArguments.getParcelable("ext") : null;
   }
}
