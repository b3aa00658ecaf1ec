/*
 * Declares the typed view handles of the splash layout, the advert container and the advert pager,
 * both fixed at construction.
 */
package com.ant.app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class ActivitySplashBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final ViewPager viewPage;

  protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout adContainer, ViewPager viewPage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.viewPage = viewPage;
  }
}
