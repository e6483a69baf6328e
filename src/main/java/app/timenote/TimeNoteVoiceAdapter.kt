/*
 * Shared base of the time-note adapters; it plays a note's voice clip through the PcmPlayer
 * singleton and animates a CircleProgressView while the clip plays. The timer and its subscription
 * live on the adapter, so a fresh pair is created for each started playback and cleared on stop.
 * stopPlayback also drops the PoiPickListener, so content clicks are ignored until a new one is
 * set.
 */
package app.timenote

import app.model.item.ItemInfo
import app.voice.PcmPlayer
import cn.cynevik.android.R
import cn.cynevik.assistant.android.widget.CircleProgressView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

abstract class TimeNoteVoiceAdapter :
    BaseMultiItemQuickAdapter<ItemInfo, BaseViewHolder>(null) {

    var progressTimer: Observable<Long>? = null
    var progressDisposable: Disposable? = null
    var listener: PoiPickListener? = null

    protected fun playVoice(view: CircleProgressView, item: ItemInfo) {
        PcmPlayer.getInstance().play(item.getTitle(), VoicePlaybackListener(view, this, item))
    }

    fun clearData() {
        // An empty list is left alone, so no refresh is triggered.
        if (!getData().isNullOrEmpty()) {
            getData().clear()
            notifyDataSetChanged()
        }
    }

    fun stopPlayback() {
        progressDisposable?.dispose()
        progressTimer = null
        listener = null
        PcmPlayer.getInstance().stopPlayback()
    }

    private class VoicePlaybackListener(
        private val view: CircleProgressView,
        private val adapter: TimeNoteVoiceAdapter,
        private val item: ItemInfo
    ) : PcmPlayer.PlayerListener {
        override fun onPlayStarted(path: String) {
            view.setImageResource(R.drawable.ic_time_note_list_pause)
            // Emits 1 through count, one value per second after a one-second delay; with a count
            // of 5 the ring reaches 5, its maximum, after five seconds.
            adapter.progressTimer = Observable.intervalRange(
                1,
                item.getCount().toLong(),
                1,
                1,
                TimeUnit.SECONDS
            )
            adapter.progressDisposable = adapter.progressTimer
                ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe { time -> view.setProgress(time.toInt()) }
        }

        override fun onPlayStopped(path: String) {
            view.setImageResource(R.drawable.ic_time_note_list_play)
            view.setProgress(0)
            adapter.progressDisposable?.dispose()
            adapter.progressTimer = null
        }
    }
}
