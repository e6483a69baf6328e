/*
 * Shows one time note chosen by the id in the fragment arguments. onCreate reads the id,
 * onViewCreated looks up the views, and onActivityCreated asks NotePresenter to load the note,
 * which calls back into onEntityLoaded and then showEntity. The description holds a recording path
 * that is played through the PcmPlayer singleton. VoicePlayListener then runs a one-second RxJava
 * timer that moves the progress bar and the seconds label. Deleting goes through a confirm dialog
 * and presenter.deleteEntity. onEntityDeleted then posts TimeNoteUpdateEvent and finishes the
 * activity.
 */
package app.poi

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.dialog3.CustomAlertDialog
import app.model.item.ItemInfo
import app.model5.NoteItem
import app.note.EntityDeleteListener
import app.note.EntityLoadListener
import app.note.NotePresenter
import app.util.DateUtils
import app.util.EventBusHelper
import viewutil.hide
import viewutil.show
import app.voice.PcmPlayer
import cn.cynevik.android.R
import cn.cynevik.assistant.android.discover.timenote.view.TimeImagesLayout
import cn.cynevik.calendar.android.base.BaseFragment
import event.TimeNoteUpdateEvent
import java.util.concurrent.TimeUnit

class TimeNoteDetailFragment : BaseFragment(), EntityLoadListener, EntityDeleteListener {

  /**
   * The presenter gets this fragment as the listener for both its load and delete callbacks.
   */
  private val presenter = NotePresenter(this)
  private var noteId: Long? = null

  private lateinit var dateTimeView: TextView
  private lateinit var textView: TextView
  private lateinit var imagesLayout: TimeImagesLayout
  private lateinit var voiceCard: CardView
  private lateinit var voiceProgress: ProgressBar
  private lateinit var durationView: TextView
  private lateinit var progressView: TextView
  private lateinit var voiceIcon: ImageView
  private lateinit var deleteIcon: ImageView
  private lateinit var locationView: TextView

  /**
   * VoicePlayListener writes this and disposable when playback starts and clears them when it
   * stops.
   */
  var progressTimer: io.reactivex.Observable<Long>? = null
  var disposable: io.reactivex.disposables.Disposable? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Bundle.getLong returns 0 for a missing key, so only missing arguments give null. Both null
    // and 0 are skipped by the load check.
    noteId = arguments?.getLong("id")
  }

  override fun getLayoutId(): Int = R.layout.fragment_time_note_detail

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    dateTimeView = findViewByIdNoNull(R.id.tv_date_time)
    textView = findViewByIdNoNull(R.id.tv_text)
    imagesLayout = findViewByIdNoNull(R.id.images_layout)
    voiceCard = findViewByIdNoNull(R.id.cl_voice_card)
    voiceProgress = findViewByIdNoNull(R.id.voice_progress)
    durationView = findViewByIdNoNull(R.id.tv_duration)
    progressView = findViewByIdNoNull(R.id.tv_progress)
    voiceIcon = findViewByIdNoNull(R.id.iv_voice)
    deleteIcon = findViewByIdNoNull(R.id.iv_delete)
    locationView = findViewByIdNoNull(R.id.tv_location)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    setTitleText("查看时光记")
    // Only a positive id triggers a load. Otherwise the views keep their layout defaults.
    if (noteId != null && noteId!! > 0) {
      presenter.loadEntity(noteId!!)
    }
  }

  override fun onEntityLoaded(entity: NoteItem?) {
    entity ?: return
    val itemInfo = ItemInfo(
      1,
      entity.getTitle(),
      DateUtils.formatFullDateTime(entity.getDate().time, false, true)
    )
    if (!entity.getImages().isNullOrEmpty()) {
      itemInfo.tags = entity.getImages().split(",")
    }
    itemInfo.setTimestamp(entity.getDate().time)
    itemInfo.count = entity.getCount()
    itemInfo.title = entity.getDescription()
    showEntity(entity)
  }

  private fun showEntity(entity: NoteItem) {
    dateTimeView.text = DateUtils.formatFullDateTime(entity.getDate().time, false, true)
    textView.text = entity.getTitle()
    // A null or empty title hides the text view entirely instead of showing a blank line.
    if (entity.getTitle().isNullOrEmpty()) {
      hide(textView)
    } else {
      show(textView)
    }
    imagesLayout.setCanPreview(true)
    if (entity.getImages().isNullOrEmpty()) {
      hide(imagesLayout)
    } else {
      // Images are stored as one comma-separated string, so "a.jpg,b.jpg" becomes two previewable
      // images.
      imagesLayout.setImages(entity.getImages().split(","))
      show(imagesLayout)
    }
    // A non-empty description means there is a recording. The card appears only then, and the
    // description is passed to PcmPlayer as the path.
    if (entity.getDescription().isNullOrEmpty()) {
      hide(voiceCard)
    } else {
      show(voiceCard)
      // The count is the length in seconds and serves as the bar maximum, so the last timer tick
      // fills it. For a count of 12 the label reads "12''".
      voiceProgress.max = entity.getCount()
      durationView.text = entity.getCount().toString() + "''"
      progressView.text = "0''"
      voiceIcon.setOnClickListener(View.OnClickListener {
        this@TimeNoteDetailFragment.onVoiceClick(
          entity,
          it
        )
      })
    }
    if (entity.getTag().isNullOrEmpty()) {
      hide(locationView)
    } else {
      show(locationView)
      locationView.text = entity.getTag()
    }
    deleteIcon.setOnClickListener(View.OnClickListener {
      this@TimeNoteDetailFragment.confirmDelete(
        it
      )
    })
  }

  /**
   * Deletion happens only through the positive button. Dismissing the dialog any other way leaves
   * the note untouched.
   */
  private fun confirmDelete(view: View) {
    CustomAlertDialog.newBuilder(requireContext())
      .setMessageRes(R.string.time_note_detail_delete_message)
      .setPositiveButtonRes(R.string.ok) { dialog, which ->
        this@TimeNoteDetailFragment.onDeleteConfirmed(
          dialog,
          which
        )
      }
      .show()
  }

  private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    // Only the id is filled in, so the presenter receives a bare NoteItem that identifies the
    // note.
    presenter.deleteEntity(NoteItem().also { it.id = noteId })
  }

  private fun onVoiceClick(entity: NoteItem, view: View) {
    val imageView = view as ImageView
    playVoice(imageView, entity)
  }

  private fun playVoice(view: ImageView, entity: NoteItem) {
    PcmPlayer.getInstance().play(
      entity.getDescription(),
      VoicePlayListener(view, this, entity)
    )
  }

  override fun onEntityDeleted(entity: NoteItem) {
    // Other screens are told the note list changed before this activity closes.
    EventBusHelper.postEvent(TimeNoteUpdateEvent())
    activity?.finish()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    presenter.release()
    // Playback is stopped so audio does not keep going after the views it updates are gone.
    PcmPlayer.getInstance().stopPlayback()
  }

  private class VoicePlayListener(
    private val view: ImageView,
    private val fragment: TimeNoteDetailFragment,
    private val entity: NoteItem
  ) : PcmPlayer.PlayerListener {
    override fun onPlayStarted(path: String) {
      view.setImageResource(R.drawable.timestamp_details_btn_pause)
      // Ticks once per second for the length of the recording
      fragment.progressTimer =
        io.reactivex.Observable.intervalRange(1, entity.getCount().toLong(), 1, 1, TimeUnit.SECONDS)
      // intervalRange(1, count, 1, 1, SECONDS) emits 1 through count, one a second, with the first
      // after one second. A count of 5 gives 1,2,3,4,5. Emissions are moved to the main thread
      // because setProgress touches views.
      fragment.disposable =
        fragment.progressTimer
          ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          ?.subscribe { fragment.setProgress(it.toInt()) }
    }

    /**
     * The icon goes back to play and progress to zero, and the timer is disposed so no further
     * ticks move the bar.
     */
    override fun onPlayStopped(path: String) {
      view.setImageResource(R.drawable.timestamp_details_btn_play)
      fragment.setProgress(0)
      fragment.disposable?.dispose()
      fragment.progressTimer = null
    }
  }

  /**
   * The label reads whole seconds, so a progress of 3 shows "3''".
   */
  private fun setProgress(progress: Int) {
    voiceProgress.progress = progress
    progressView.text = "$progress''"
  }
}
