/*
 * Records speech into a time note: recognized text fills an edit field and the audio is kept as a
 * file, then both are saved through NotePresenter. Recognizer callbacks drive the state.
 * onAsrReady starts a one-second timer that raises elapsedSeconds and the progress ring. onAsrExit
 * stops it, and onAsrLongFinish merges each new audio file into the first one. Final results build
 * textBuilder, and partial results are shown after it without being kept. A place chosen elsewhere
 * arrives as a PoiSelectEvent. Saving posts TimeNoteUpdateEvent so list screens reload, then
 * closes the activity.
 */
package app.poi;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog3.CustomAlertDialog;
import app.event.PoiSelectEvent;
import event.TimeNoteUpdateEvent;
import app.file.util.RapidTapGuard;
import app.file.util.RecognizerParams;
import app.model.item.NamedValue;
import app.model5.NoteItem;
import app.note.EntityInsertListener;
import app.note.NotePresenter;
import app.base.util.UserSession;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.FileUtils;
import app.voice.AudioFileUtils;
import app.voice.VoiceRecognitionFragment;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.timenote.activity.PoiListActivity;
import cn.cynevik.assistant.android.widget.CircleProgressView;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public final class TimeNoteVoiceAddFragment extends VoiceRecognitionFragment implements EntityInsertListener {
   private final NotePresenter presenter = new NotePresenter(this);
   private ConstraintLayout locationLayout;
   private EditText contentEditText;
   private CircleProgressView voiceProgress;
   private TextView insertEnterView;
   private TextView locationText;
   private TextView durationText;
   /**
    * Audio file path for the current recognition session, reassigned each time getRecogParams
    * runs.
    */
   private String outputPath;
   private Timer durationTimer;
   /**
    * Total seconds recorded across all sessions. The timer never resets it, so a second session
    * continues from where the first stopped, for example from 20 up to 60.
    */
   private int elapsedSeconds;
   /**
    * Cap of 60 seconds: it is the ring's maximum, updateProgress stops at it, and onVoiceClick
    * will not restart once it is reached.
    */
   private final int maxDurationSeconds;
   /**
    * Path of the first finished recording, which later recordings are appended to.
    */
   private String recordPath;
   private boolean canRecord;
   private boolean recognizing;
   /**
    * Holds only final results and inserted line breaks. setContentText rebuilds the field from it,
    * so text present only in the field is replaced on the next result.
    */
   private final SpannableStringBuilder textBuilder;
   private NamedValue selectedPoi;

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_time_note_add_voice;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      EventBusHelper.unregisterSafely(this);
   }

   @Override
   public boolean useCustomTitle() {
      // Calls confirmExit, so when there is text or recorded time it also shows the leave dialog
      // and this returns true.
      return !this.confirmExit();
   }

   @Override
   protected Map<String, Object> getRecogParams() {
      // Stores the path before passing it as "outfile", so saveRecordFile and resolveRecordPath
      // can find the audio of this session.
      this.outputPath = AudioFileUtils.getTimeRecordPath();
      Map<String, Object> params = AuthUtil.getParam();
      Intrinsics.checkNotNull(params);
      params.put("pid", RecognizerParams.getPid(2));
      params.put("vad.endpoint-timeout", 0);
      params.put("accept-audio-data", true);
      String path = this.outputPath;
      Intrinsics.checkNotNull(path);
      params.put("outfile", path);
      return params;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      View v = this.findViewByIdNoNull(R.id.cl_location);
      Intrinsics.checkNotNullExpressionValue(v, "findViewByIdNoNull(...)");
      this.locationLayout = (ConstraintLayout)v;
      v = this.findViewByIdNoNull(R.id.et_content);
      Intrinsics.checkNotNullExpressionValue(v, "findViewByIdNoNull(...)");
      this.contentEditText = (EditText)v;
      v = this.findViewByIdNoNull(R.id.voice_progress);
      Intrinsics.checkNotNullExpressionValue(v, "findViewByIdNoNull(...)");
      this.voiceProgress = (CircleProgressView)v;
      v = this.findViewByIdNoNull(R.id.insert_enter);
      Intrinsics.checkNotNullExpressionValue(v, "findViewByIdNoNull(...)");
      this.insertEnterView = (TextView)v;
      v = this.findViewByIdNoNull(R.id.tv_location);
      Intrinsics.checkNotNullExpressionValue(v, "findViewByIdNoNull(...)");
      this.locationText = (TextView)v;
      v = this.findViewByIdNoNull(R.id.tv_duration);
      Intrinsics.checkNotNullExpressionValue(v, "findViewByIdNoNull(...)");
      this.durationText = (TextView)v;
   }

   @Override
   public void onAsrReady() {
      super.onAsrReady();
      // Marks recognition active, which onVoiceClick and onInsertEnterClick check, shows the pause
      // icon and starts counting seconds.
      this.recognizing = true;
      ImageView progressImage = this.voiceProgress;
      if (progressImage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("voice_progress");
         progressImage = null;
      }

      progressImage.setImageResource(R.drawable.ic_time_note_add_pause);
      this.startDurationTimer();
   }

   @Override
   public void onAsrExit() {
      super.onAsrExit();
      // Stops the timer first so elapsedSeconds no longer changes, then shows the record icon
      // again.
      this.stopDurationTimer();
      this.recognizing = false;
      ImageView progressImage = this.voiceProgress;
      if (progressImage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("voice_progress");
         progressImage = null;
      }

      progressImage.setImageResource(R.drawable.ic_time_note_add_record);
   }

   @Override
   public void onAsrFinalResult(String[] results, RecogResult recogResult) {
      Intrinsics.checkNotNullParameter(recogResult, "recogResult");
      super.onAsrFinalResult(results, recogResult);
      // Only the first candidate is used. It is added to textBuilder permanently and the field is
      // redrawn from it.
      if (results != null && results.length != 0) {
         this.textBuilder.append(results[0]);
         this.setContentText(this.textBuilder);
      }
   }

   @Override
   public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
      Intrinsics.checkNotNullParameter(descMessage, "descMessage");
      Intrinsics.checkNotNullParameter(recogResult, "recogResult");
      super.onAsrFinishError(errorCode, subErrorCode, descMessage, recogResult);
   }

   @Override
   public void onAsrLongFinish() {
      super.onAsrLongFinish();
      // Marks recognition inactive and keeps this session's audio by merging it into recordPath.
      this.recognizing = false;
      this.saveRecordFile();
   }

   @Override
   public void onAsrPartialResult(String[] results, RecogResult recogResult) {
      Intrinsics.checkNotNullParameter(recogResult, "recogResult");
      super.onAsrPartialResult(results, recogResult);
      // Resets the field to the final text, then appends the partial candidate. For example, with
      // "Hi" kept, partial "wor" then "world" shows "Hiwor" then "Hiworld", never "Hiworworld".
      if (results != null && results.length != 0) {
         this.setContentText(this.textBuilder);
         this.appendText(results[0]);
      }

   }

   @Override
   public void onAsrVolume(int volume, int nativeVolume) {
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.setTitleText("添加时光记");
      this.setTitleRightTextRes(R.string.ok);
      this.showRightText();
      // Listeners and the ring's maximum are set before the bus registration, which lets place
      // selections arrive from now until onDestroyView.
      this.initViewListeners();
      this.setupDefaults();
      EventBusHelper.registerSafely(this);
   }

   private final void setupDefaults() {
   }

   private final void initViewListeners() {
      View locationView = this.locationLayout;
      View enterView = null;
      if (locationView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("cl_location");
         locationView = null;
      }

      final TimeNoteVoiceAddFragment fragment = this;
      locationView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            openPoiList(fragment, v);
         }
      });
      EditText editText = this.contentEditText;
      if (editText == null) {
         Intrinsics.throwUninitializedPropertyAccessException("et_content");
         editText = null;
      }

      // The field takes focus without opening the soft keyboard, so text comes mainly from
      // recognition.
      editText.setShowSoftInputOnFocus(false);
      editText = this.contentEditText;
      if (editText == null) {
         Intrinsics.throwUninitializedPropertyAccessException("et_content");
         editText = null;
      }

      View contentView = editText;
      contentView.requestFocus();
      CircleProgressView progressView = this.voiceProgress;
      if (progressView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("voice_progress");
         progressView = null;
      }

      // The ring counts in seconds up to maxDurationSeconds, matching the values updateProgress
      // passes.
      progressView.setMax(this.maxDurationSeconds);
      progressView = this.voiceProgress;
      if (progressView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("voice_progress");
         progressView = null;
      }

      progressView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            onVoiceViewClick(fragment, v);
         }
      });
      TextView insertView = this.insertEnterView;
      if (insertView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("insert_enter");
      } else {
         enterView = insertView;
      }

      enterView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            onInsertViewClick(fragment, v);
         }
      });
   }

   private static final void openPoiList(TimeNoteVoiceAddFragment fragment, View view) {
      AppUtils.launchActivity(fragment.getActivity(), PoiListActivity.class);
   }

   private static final void onVoiceViewClick(TimeNoteVoiceAddFragment fragment, View view) {
      fragment.onVoiceClick();
   }

   private static final void onInsertViewClick(TimeNoteVoiceAddFragment fragment, View view) {
      fragment.onInsertEnterClick();
   }

   // Returns true when nothing was entered or recorded; otherwise asks before leaving.
   private final boolean confirmExit() {
      EditText editText = this.contentEditText;
      if (editText == null) {
         Intrinsics.throwUninitializedPropertyAccessException("et_content");
         editText = null;
      }

      CharSequence text = editText.getText();
      boolean empty = text == null || text.length() == 0;

      // With no text and zero recorded seconds there is nothing to lose, so no dialog is shown.
      if (empty && this.elapsedSeconds == 0) {
         return true;
      } else {
         CustomAlertDialog.newBuilder(this.requireActivity()).setMessageRes(R.string.time_note_add_voice_cancel_message).setPositiveButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
               Activity activity = TimeNoteVoiceAddFragment.this.getActivity();
               if (activity != null) {
                  activity.finish();
               }

            }
         }).setPositiveColor(R.color.colorPrimary).show();
         // Returns false while the dialog is open; only its positive button finishes the activity.
         return false;
      }
   }

   private final void onVoiceClick() {
      // Taps arriving within RapidTapGuard's 600 interval of the previous one are ignored.
      // Otherwise a tap stops an active recognition, or starts one if under the time cap.
      if (!RapidTapGuard.isWithinInterval(600)) {
         if (!this.recognizing) {
            if (this.elapsedSeconds < this.maxDurationSeconds) {
               this.restartRecognizer();
            }
         } else {
            this.stopRecognizer();
         }

      }
   }

   private final void onInsertEnterClick() {
      // Line breaks are added to textBuilder only during recognition, so they stay ahead of later
      // results.
      if (this.recognizing) {
         SpannableStringBuilder builder = this.textBuilder;
         builder.append("\n");
         this.setContentText(builder);
      }

   }

   // Appends each new recording to the first one and deletes the new file.
   private final void saveRecordFile() {
      if (this.outputPath != null) {
         // The first finished file is only remembered. Each later one is appended to it and then
         // deleted, leaving one file for the whole note.
         if (this.recordPath == null || this.recordPath.length() == 0) {
            this.recordPath = this.outputPath;
            return;
         }

         File target = new File(this.recordPath);
         FileUtils.appendFile(target, new File(this.outputPath));
         AudioFileUtils.deleteFile(this.outputPath);
      }

   }

   private final void setContentText(CharSequence text) {
      EditText editText = this.contentEditText;
      if (editText == null) {
         Intrinsics.throwUninitializedPropertyAccessException("et_content");
         editText = null;
      }

      editText.setText(text);
      editText = this.contentEditText;
      if (editText == null) {
         Intrinsics.throwUninitializedPropertyAccessException("et_content");
         editText = null;
      }

      EditText source = this.contentEditText;
      if (source == null) {
         Intrinsics.throwUninitializedPropertyAccessException("et_content");
         source = null;
      }

      CharSequence current = source.getText();
      Intrinsics.checkNotNull(current);
      // Moves the cursor to the end of the new text so it follows what is being dictated.
      editText.setSelection(current.length());
   }

   private final void updateProgress(int seconds) {
      if (this.durationText == null) {
         Intrinsics.throwUninitializedPropertyAccessException("tv_duration");
      }

      TextView textView = this.durationText;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("tv_duration");
         textView = null;
      }

      textView.setText(this.formatDuration(seconds));
      CircleProgressView progressView = null;
      CircleProgressView current = this.voiceProgress;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("voice_progress");
      } else {
         progressView = current;
      }

      progressView.setProgress(seconds);
      // Reaching the cap stops recognition. onAsrExit then stops the timer, so the count settles
      // at or just above 60.
      if (seconds >= this.maxDurationSeconds) {
         this.stopRecognizer();
      }

   }

   private final void startDurationTimer() {
      Timer oldTimer = this.durationTimer;
      if (oldTimer != null) {
         oldTimer.cancel();
      }

      this.durationTimer = new Timer();
      Timer timer = this.durationTimer;
      Intrinsics.checkNotNull(timer);
      // Runs on the Timer's own thread: it increments elapsedSeconds there and posts the label and
      // ring update to the view's main-thread queue. The first tick comes one second after start,
      // then one each second.
      timer.schedule(new TimerTask() {
         @Override
         public void run() {
            ++TimeNoteVoiceAddFragment.this.elapsedSeconds;
            if (TimeNoteVoiceAddFragment.this.durationText == null) {
               Intrinsics.throwUninitializedPropertyAccessException("tv_duration");
            }

            TextView textView = TimeNoteVoiceAddFragment.this.durationText;
            if (textView == null) {
               Intrinsics.throwUninitializedPropertyAccessException("tv_duration");
               textView = null;
            }

            View view = textView;
            final TimeNoteVoiceAddFragment fragment = TimeNoteVoiceAddFragment.this;
            view.post(new Runnable() {
               @Override
               public final void run() {
                  fragment.updateProgress(fragment.elapsedSeconds);
               }
            });
         }
      }, 1000L, 1000L);
   }

   private final void stopDurationTimer() {
      Timer timer = this.durationTimer;
      // Cancelling a null timer is skipped, so calling this twice is harmless.
      if (timer != null) {
         timer.cancel();
      }

      this.durationTimer = null;
   }

   private final String formatDuration(int seconds) {
      // For example 7 becomes "7秒", shown in the duration label.
      return String.valueOf(seconds) + "秒";
   }

   private final String resolveRecordPath() {
      // Uses the merged file when one exists. Otherwise it falls back to the current session's
      // path, for example when no long-finish callback has arrived yet.
      return this.recordPath != null && this.recordPath.length() != 0 ? this.recordPath : this.outputPath;
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onPoiSelectEvent(PoiSelectEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // Runs on the main thread, since setSelectedPoi writes to a TextView.
      this.setSelectedPoi(event.getPoiInfo());
   }

   private final void appendText(String text) {
      EditText editText = this.contentEditText;
      if (editText == null) {
         Intrinsics.throwUninitializedPropertyAccessException("et_content");
         editText = null;
      }

      // Adds text after whatever the field holds without touching textBuilder, which is how
      // partial results stay temporary.
      editText.append(text);
      editText = this.contentEditText;
      if (editText == null) {
         Intrinsics.throwUninitializedPropertyAccessException("et_content");
         editText = null;
      }

      EditText source = this.contentEditText;
      if (source == null) {
         Intrinsics.throwUninitializedPropertyAccessException("et_content");
         source = null;
      }

      CharSequence current = source.getText();
      Intrinsics.checkNotNull(current);
      editText.setSelection(current.length());
   }

   private final void setSelectedPoi(NamedValue poi) {
      this.selectedPoi = poi;
      // A null poi clears the selection used by onRightClick but leaves the label text as it was.
      if (poi != null) {
         TextView textView = this.locationText;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_location");
            textView = null;
         }

         textView.setText(poi.getName());
      }

   }

   @Override
   protected void onBackClick() {
      // Leaves only when confirmExit allows it; otherwise the dialog decides.
      if (this.confirmExit()) {
         super.onBackClick();
      }

   }

   @Override
   protected void onRightClick(View view) {
      EditText editText = this.contentEditText;
      if (editText == null) {
         Intrinsics.throwUninitializedPropertyAccessException("et_content");
         editText = null;
      }

      String content = editText.getText().toString();
      // Nothing is saved when there is neither text nor recorded time.
      if (content.length() == 0 && this.elapsedSeconds == 0) {
         return;
      }

      NotePresenter notePresenter = this.presenter;
      NoteItem item = new NoteItem();
      // The user id goes in content, the text in title, the audio path in description and the
      // total seconds in count. The place's end value becomes latitude and its start value becomes
      // longitude.
      item.setContent(UserSession.getUserIdString());
      item.setTitle(content);
      item.setDescription(this.resolveRecordPath());
      item.setCount(this.elapsedSeconds);
      item.setDate(new Date());
      NamedValue poi = this.selectedPoi;
      if (poi != null) {
         item.setTag(poi.getName());
         item.setSubtitle(poi.getSubtitle());
         item.setLatitude(poi.getEndValue());
         item.setLongitude(poi.getStartValue());
      }

      notePresenter.insertEntity(item);
   }

   @Override
   public void onEntityInserted(NoteItem entity) {
      Intrinsics.checkNotNullParameter(entity, "entity");
      // Announces the new note so subscribers such as the main list reload, then closes the
      // screen.
      EventBusHelper.postEvent(new TimeNoteUpdateEvent());
      Activity activity = this.getActivity();
      if (activity != null) {
         activity.finish();
      }

   }

   public TimeNoteVoiceAddFragment() {
      // Sets the 60-second cap and the empty builder that all results accumulate into.
      this.maxDurationSeconds = 60;
      this.canRecord = true;
      this.textBuilder = new SpannableStringBuilder();
   }

   /**
    * Static entry to updateProgress for a given fragment, including its stop at the cap.
    */
   public static final void access$refreshProgress(TimeNoteVoiceAddFragment fragment, int seconds) {
      fragment.updateProgress(seconds);
   }

   public static final TextView access$getDurationText$p(TimeNoteVoiceAddFragment fragment) {
      return fragment.durationText;
   }

   /**
    * Static read and write access to elapsedSeconds, the total that onRightClick saves as count.
    */
   public static final int access$getElapsedSeconds$p(TimeNoteVoiceAddFragment fragment) {
      return fragment.elapsedSeconds;
   }

   public static final void access$setElapsedSeconds$p(TimeNoteVoiceAddFragment fragment, int value) {
      fragment.elapsedSeconds = value;
   }
}
