/*
 * Connects VipActivity to its layout. The constructor looks up each required view, stores the ones
 * the activity reads into its fields, and gives every clickable view a listener that forwards to
 * onViewClicked. It keeps its own references to the clickable views so that unbind can detach
 * their listeners, clear the activity's fields and drop the target. unbind can succeed only once;
 * a second call throws.
 */
package com.taotao.voicechange.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.taotao.voicechange.R;

public class VipActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private VipActivity target;

  /**
   * These are kept only so unbind can remove listeners. Four of them (open button, forever tile,
   * open area, user area) have no matching field in the activity.
   */
  private View llHeaderView;
  private View llYearView;
  private View llSeasonView;
  private View llMonthView;
  private View tvVipAgreementView;
  private View tvOpenVipView;
  private View rlForeverView;
  private View llOpenVipView;
  private View rlUserView;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set
   * before binding, as onCreate does.
   */
  public VipActivity_ViewBinding(VipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw, naming the given description, if the id is absent from the
    // layout, so every id used here must exist in activity_vip.
    target.lav_forever = Utils.findRequiredViewAsType(source, R.id.lav_forever, "field 'lav_forever'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.ll_header, "field 'll_header' and method 'onViewClicked'");
    target.ll_header = view;
    llHeaderView = view;
    // The debouncing listener ignores a click that arrives before clicks are re-enabled after the
    // previous one, so near-simultaneous taps on these views reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_year, "field 'll_year' and method 'onViewClicked'");
    // The view is looked up once as a plain View for the listener and cast separately with a type
    // check for the typed field.
    target.ll_year = Utils.castView(view, R.id.ll_year, "field 'll_year'", LinearLayout.class);
    llYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_year_title = Utils.findRequiredViewAsType(source, R.id.tv_year_title, "field 'tv_year_title'", TextView.class);
    target.tv_year_money = Utils.findRequiredViewAsType(source, R.id.tv_year_money, "field 'tv_year_money'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_season, "field 'll_season' and method 'onViewClicked'");
    target.ll_season = Utils.castView(view, R.id.ll_season, "field 'll_season'", LinearLayout.class);
    llSeasonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_season_title = Utils.findRequiredViewAsType(source, R.id.tv_season_title, "field 'tv_season_title'", TextView.class);
    target.tv_season_money = Utils.findRequiredViewAsType(source, R.id.tv_season_money, "field 'tv_season_money'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_month, "field 'll_month' and method 'onViewClicked'");
    target.ll_month = Utils.castView(view, R.id.ll_month, "field 'll_month'", LinearLayout.class);
    llMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_month_title = Utils.findRequiredViewAsType(source, R.id.tv_month_title, "field 'tv_month_title'", TextView.class);
    target.tv_month_money = Utils.findRequiredViewAsType(source, R.id.tv_month_money, "field 'tv_month_money'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_vip_agreement, "field 'tv_vip_agreement' and method 'onViewClicked'");
    target.tv_vip_agreement = Utils.castView(view, R.id.tv_vip_agreement, "field 'tv_vip_agreement'", TextView.class);
    tvVipAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_select_money = Utils.findRequiredViewAsType(source, R.id.tv_select_money, "field 'tv_select_money'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    // Bound only for its click; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_open_vip, "method 'onViewClicked'");
    tvOpenVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_forever, "method 'onViewClicked'");
    rlForeverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_open_vip, "method 'onViewClicked'");
    llOpenVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user, "method 'onViewClicked'");
    rlUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // Checked before anything is cleared, so a repeated call fails with a clear message instead of
    // dereferencing fields that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be reclaimed even while the activity object is still
    // referenced.
    target.lav_forever = null;
    target.ll_header = null;
    target.ll_year = null;
    target.tv_year_title = null;
    target.tv_year_money = null;
    target.ll_season = null;
    target.tv_season_title = null;
    target.tv_season_money = null;
    target.ll_month = null;
    target.tv_month_title = null;
    target.tv_month_money = null;
    target.tv_vip_agreement = null;
    target.tv_select_money = null;
    target.tv_name = null;
    target.tv_info = null;

    // Removing each listener drops the view's reference back to the activity through the anonymous
    // listener class.
    llHeaderView.setOnClickListener(null);
    llHeaderView = null;
    llYearView.setOnClickListener(null);
    llYearView = null;
    llSeasonView.setOnClickListener(null);
    llSeasonView = null;
    llMonthView.setOnClickListener(null);
    llMonthView = null;
    tvVipAgreementView.setOnClickListener(null);
    tvVipAgreementView = null;
    tvOpenVipView.setOnClickListener(null);
    tvOpenVipView = null;
    rlForeverView.setOnClickListener(null);
    rlForeverView = null;
    llOpenVipView.setOnClickListener(null);
    llOpenVipView = null;
    rlUserView.setOnClickListener(null);
    rlUserView = null;
  }
}
