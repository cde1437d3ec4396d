/*
 * Binds SystemInfoFragment's title and list views and forwards back-button clicks to onBackClick
 * through a debouncing listener; unbind clears both fields and detaches that listener, and throws
 * if called twice.
 */
package com.renridor.primarelinkhd.activity.main.settings.information;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class SystemInfoFragment_ViewBinding implements Unbinder {
  private SystemInfoFragment target;

  /**
   * Kept so unbind can remove the listener, which captures the fragment, from the same back view.
   */
  private View view7f080035;

  public SystemInfoFragment_ViewBinding(final SystemInfoFragment target, View source) {
    this.target = target;

    View view;
    // Both lookups are required and fail if the inflated layout lacks the id or holds a view of
    // another class there.
    target.txtActionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBar_title, "field 'txtActionBarTitle'", TextView.class);
    target.deviceInfoList = Utils.findRequiredViewAsType(source, R.id.deviceInfoList, "field 'deviceInfoList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.action_back, "method 'onBackClick'");
    view7f080035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    SystemInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtActionBarTitle = null;
    target.deviceInfoList = null;

    view7f080035.setOnClickListener(null);
    view7f080035 = null;
  }
}
