/*
 * ButterKnife-style binder for ConversationInputPanel. The constructor finds each required view in
 * source by id and stores it in the panel's package-private fields. It also attaches a TextWatcher
 * and click listeners that call the panel's annotated handlers. It keeps its own reference to
 * every view it gave a listener, so unbind can detach exactly those listeners and null the panel's
 * fields. unbind is meant to run once; a second call throws, because the first call cleared
 * target.
 */
package cn.cynevik.assistant.android.chat.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.cynevik.android.R;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class ConversationInputPanel_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private ConversationInputPanel target;

  private View editTextView;

  /**
   * This exact watcher instance is kept because removeTextChangedListener needs the same object
   * that was added.
   */
  private TextWatcher editTextWatcher;

  private View emotionView;

  private View extView;

  private View sendView;

  /**
   * The four extension item views are not stored on the panel; these fields exist only so unbind
   * can remove their click listeners.
   */
  private View extItemPhotoView;

  private View extItemNoteView;

  private View extItemScheduleView;

  private View extItemTodoView;

  public ConversationInputPanel_ViewBinding(ConversationInputPanel target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from source; the quoted text names the field
    // or methods in that error message.
    target.inputContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.inputContainerLinearLayout, "field 'inputContainerLinearLayout'", LinearLayout.class);
    target.disableInputTipTextView = Utils.findRequiredViewAsType(source, R.id.disableInputTipTextView, "field 'disableInputTipTextView'", TextView.class);
    target.audioButton = Utils.findRequiredViewAsType(source, R.id.audioButton, "field 'audioButton'", Button.class);
    View view;
    // The edit text is fetched untyped first because it also receives a TextWatcher; castView then
    // checks that it is an EditText.
    view = Utils.findRequiredView(source, R.id.editText, "field 'editText', method 'onInputTextChanged', and method 'afterInputTextChanged'");
    target.editText = Utils.castView(view, R.id.editText, "field 'editText'", EditText.class);
    editTextView = view;
    // onTextChanged and afterTextChanged forward to the panel; beforeTextChanged does nothing
    // because no handler is bound to it.
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onInputTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterInputTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
    view = Utils.findRequiredView(source, R.id.emotionImageView, "field 'emotionImageView' and method 'onEmotionImageViewClick'");
    target.emotionImageView = Utils.castView(view, R.id.emotionImageView, "field 'emotionImageView'", ImageView.class);
    emotionView = view;
    // Each click target gets its own DebouncedClickListener, whose onClicked forwards to the
    // matching panel method.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onEmotionImageViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.extImageView, "field 'extImageView' and method 'onExtImageViewClick'");
    target.extImageView = Utils.castView(view, R.id.extImageView, "field 'extImageView'", ImageView.class);
    extView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onExtImageViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'sendMessage'");
    target.sendButton = Utils.castView(view, R.id.sendButton, "field 'sendButton'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.sendMessage();
      }
    });
    target.emotionContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.emotionContainerFrameLayout, "field 'emotionContainerFrameLayout'", KeyboardHeightFrameLayout.class);
    target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotionLayout, "field 'emotionLayout'", MEmotionLayout.class);
    // The layout id extContainerContainerLayout fills the field extContainerFrameLayout.
    target.extContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.extContainerContainerLayout, "field 'extContainerFrameLayout'", KeyboardHeightFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.extItemPhoto, "method 'onExtItemPhotoClick'");
    extItemPhotoView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onExtItemPhotoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.extItemNote, "method 'onExtItemNoteClick'");
    extItemNoteView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onExtItemNoteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.extItemSchedule, "method 'onExtItemScheduleClick'");
    extItemScheduleView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onExtItemScheduleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.extItemTodo, "method 'onExtItemTodoClick'");
    extItemTodoView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onExtItemTodoClick();
      }
    });
  }

  @Override
  public void unbind() {
    ConversationInputPanel target = this.target;
    // Copying target into a local before clearing it lets the lines below null the panel's fields
    // after this binder has let go.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields releases the panel's hold on its views; panel methods that touch
    // them would then throw a NullPointerException.
    target.inputContainerLinearLayout = null;
    target.disableInputTipTextView = null;
    target.audioButton = null;
    target.editText = null;
    target.emotionImageView = null;
    target.extImageView = null;
    target.sendButton = null;
    target.emotionContainerFrameLayout = null;
    target.emotionLayout = null;
    target.extContainerFrameLayout = null;

    ((TextView) editTextView).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    editTextView = null;
    emotionView.setOnClickListener(null);
    emotionView = null;
    extView.setOnClickListener(null);
    extView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    extItemPhotoView.setOnClickListener(null);
    extItemPhotoView = null;
    extItemNoteView.setOnClickListener(null);
    extItemNoteView = null;
    extItemScheduleView.setOnClickListener(null);
    extItemScheduleView = null;
    extItemTodoView.setOnClickListener(null);
    extItemTodoView = null;
  }
}
