/*
 * Exposes the update dialog's views as public final fields, together with one bindable version
 * value that describes a release. Subclasses receive the views at construction and implement
 * setVersion, which stores the value that getVersion reads back and schedules the views to
 * refresh. In the shown implementation, messageView is the only view that this value drives.
 */
package com.ant.acore.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ant.acore.entities.ResVersion;

public abstract class DialogUpdateBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final CardView cardNewVersion;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressLabel;

  /**
   * Stays null until setVersion is called. getVersion returns this field as it is, and the bound
   * message view treats null the same as an empty message.
   */
  @Bindable
  protected ResVersion.VersionBean version;

  protected DialogUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttonContainer, CardView cardNewVersion, TextView messageView,
      Button negativeButton, Button positiveButton, ProgressBar progressBar,
      TextView progressLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContainer = buttonContainer;
    this.cardNewVersion = cardNewVersion;
    this.messageView = messageView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.progressBar = progressBar;
    this.progressLabel = progressLabel;
  }

  public abstract void setVersion(@Nullable ResVersion.VersionBean version);

  @Nullable
  public ResVersion.VersionBean getVersion() {
    return this.version;
  }
}
