/*
 * Holds a typed reference to the web tab's container frame, which is also the layout's root. A
 * subclass assigns it once at construction.
 */
package com.ant.acore.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentWebTabBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout webContainer;

  protected FragmentWebTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout webContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webContainer = webContainer;
  }
}
