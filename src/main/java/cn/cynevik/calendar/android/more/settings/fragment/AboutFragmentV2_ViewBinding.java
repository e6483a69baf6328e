/*
 * Binds AboutFragmentV2's version label and six clickable rows to the fragment: the constructor
 * looks each view up by id, failing if one is missing, and sets a listener that calls the matching
 * handler. Each row view is kept in a field so unbind can detach its listener. unbind runs once,
 * clears everything and then hands over to the base binding.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class AboutFragmentV2_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private AboutFragmentV2 target;

  private View aboutView;

  private View usageProtocolView;

  private View privacyView;

  private View marketScoreView;

  private View licenseView;

  private View checkUpdateView;

  public AboutFragmentV2_ViewBinding(final AboutFragmentV2 target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is absent or of another type; the quoted text
    // names the field in that error.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onAboutClick'");
    aboutView = view;
    // The anonymous listener captures the final target parameter, so it would keep calling the
    // fragment after the field is cleared; unbind removes it to stop that.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.onAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_usage_protocol, "method 'onUsageProtocolClick'");
    usageProtocolView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.onUsageProtocolClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy, "method 'onPrivacyPolicyClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.onPrivacyPolicyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_market_score, "method 'onMarketScoreClick'");
    marketScoreView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.onMarketScoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_license, "method 'onLicenseClick'");
    licenseView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.onLicenseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_check_update, "method 'onCheckUpdateClick'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.onCheckUpdateClick();
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragmentV2 target = this.target;
    // A second unbind fails here instead of touching views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's field drops its reference to the destroyed view.
    target.tvVersion = null;

    aboutView.setOnClickListener(null);
    aboutView = null;
    usageProtocolView.setOnClickListener(null);
    usageProtocolView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    marketScoreView.setOnClickListener(null);
    marketScoreView = null;
    licenseView.setOnClickListener(null);
    licenseView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;

    // The base class clears its own bindings last, after this class has released its views.
    super.unbind();
  }
}
