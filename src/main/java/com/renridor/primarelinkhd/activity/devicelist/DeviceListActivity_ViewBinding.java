/*
 * Binds the device list screen's views to the activity's fields and wires the txtSwipe click to
 * toSacPage. The constructor fills the fields from a root view; unbind nulls them and removes the
 * click listener, and may run only once.
 */
package com.renridor.primarelinkhd.activity.devicelist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class DeviceListActivity_ViewBinding implements Unbinder {
  private DeviceListActivity target;

  private View view7f080304;

  public DeviceListActivity_ViewBinding(DeviceListActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceListActivity_ViewBinding(final DeviceListActivity target, View source) {
    this.target = target;

    View view;
    target.listDevice = Utils.findRequiredViewAsType(source, R.id.listDevice, "field 'listDevice'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // One lookup serves both the swipeText field and the click handler, and the view is kept so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.txtSwipe, "field 'swipeText' and method 'toSacPage'");
    target.swipeText = Utils.castView(view, R.id.txtSwipe, "field 'swipeText'", TextView.class);
    view7f080304 = view;
    // The debouncing listener drops further clicks that arrive while one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSacPage();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceListActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listDevice = null;
    target.swipeRefreshLayout = null;
    target.swipeText = null;

    view7f080304.setOnClickListener(null);
    view7f080304 = null;
  }
}
