/*
 * Holds a typed reference to the picture screen's photo view, which a binding subclass assigns
 * once at construction so callers need no view lookup.
 */
package com.ant.acore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.github.chrisbanes.photoview.PhotoView;

public abstract class ActivityPictureBrowserBinding extends ViewDataBinding {
  @NonNull
  public final PhotoView photoView;

  protected ActivityPictureBrowserBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PhotoView photoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoView = photoView;
  }
}
