/*
 * Connects an UnRegisterDialog to its inflated view: the constructor looks up the cancel and OK
 * views, which must be present, and sends clicks on either to onViewClicked. unbind removes both
 * listeners and clears every held reference so the dialog and its views can be released, and it
 * may be called only once.
 */
package com.taotao.voicechange.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taotao.voicechange.R;

public class UnRegisterDialog_ViewBinding implements Unbinder {
  private UnRegisterDialog target;

  private View tvCancelView;

  private View tvOkView;

  public UnRegisterDialog_ViewBinding(final UnRegisterDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    tvCancelView = view;
    // The debouncing listener drops clicks that follow too closely on one already handled, so one
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice finds target null and throws rather than repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
