/*
 * Connects the float menu's six clickable views to the fragment's handler methods and disconnects
 * them again. The constructor looks up each view by id with Utils.findRequiredView, which throws
 * when the id is absent from the inflated layout. It then installs a DebouncingOnClickListener
 * that forwards to one handler. unbind() may run once after construction; it clears each listener
 * and view field before the base class unbinds.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NoteFloatMenuFragment_ViewBinding extends BaseFragment_ViewBinding {
    private NoteFloatMenuFragment target;

    /**
     * The views are kept so that unbind() can remove the listeners it installed.
     */
    private View bgView;
    private View closeView2;
    private View defaultView;
    private View quickView;
    private View voiceView;
    private View newCateView;

    public NoteFloatMenuFragment_ViewBinding(NoteFloatMenuFragment target, View source) {
        super(target, source);
        this.target = target;

        // The description string only names the bound method in the exception thrown when the view
        // is missing.
        bgView = Utils.findRequiredView(source, R.id.bg, "method 'onBgClick'");
        // A ButterKnife debouncing listener drops a further tap that arrives before its posted
        // re-enable runs, so a double tap calls the handler once.
        this.bgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBgClick();
            }
        });

        closeView2 = Utils.findRequiredView(source, R.id.fb_close, "method 'onCloseClick'");
        this.closeView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });

        defaultView = Utils.findRequiredView(source, R.id.ll_btn_default, "method 'onDefaultClick'");
        this.defaultView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDefaultClick();
            }
        });

        quickView = Utils.findRequiredView(source, R.id.ll_btn_quick_voice, "method 'onQuickClick'");
        this.quickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQuickClick();
            }
        });

        voiceView = Utils.findRequiredView(source, R.id.ll_btn_voice, "method 'onVoiceClick'");
        this.voiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVoiceClick();
            }
        });

        newCateView = Utils.findRequiredView(source, R.id.ll_btn_new_cate, "method 'onNewCateClick'");
        this.newCateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNewCateClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind() already ran, so a second call throws instead of
        // dereferencing the cleared view fields.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            bgView.setOnClickListener(null);
            bgView = null;

            closeView2.setOnClickListener(null);
            closeView2 = null;

            defaultView.setOnClickListener(null);
            defaultView = null;

            quickView.setOnClickListener(null);
            quickView = null;

            voiceView.setOnClickListener(null);
            voiceView = null;

            newCateView.setOnClickListener(null);
            newCateView = null;

            // The base bindings are released last, after this class has cleared its own fields.
            super.unbind();
        }
    }
}
