/*
 * Holds typed references to the browser screen's toolbar and web container views, which a binding
 * subclass passes in once at construction so callers reach them without looking the views up.
 */
package com.ant.acore.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ant.acore.widget.Toolbar;

public abstract class ActivityBrowserBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout webLayout;

  protected ActivityBrowserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar, FrameLayout webLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.webLayout = webLayout;
  }
}
