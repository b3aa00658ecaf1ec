/*
 * Provides a toolbar whose back button and title come from the inflated view_toolbar layout rather
 * than the base class's own views. The constructor inflates, binds the views, then applies the XML
 * attributes. The overridden setters route the icon, title and title color to these views.
 */
package com.ant.acore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ant.acore.R;

//todo 加上 右侧 menu功能
public class Toolbar extends androidx.appcompat.widget.Toolbar {

  private ImageView backButton;

  private TextView titleView;

  private ColorStateList titleTextColor;

  public Toolbar(@NonNull Context context) {
    this(context, null);
  }

  public Toolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Binding must happen before applyAttributes so that the setters it calls find the inflated
   * views.
   */
  public Toolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    LayoutInflater.from(context)
        .inflate(R.layout.view_toolbar, this);

    bindViews();

    applyAttributes(attrs);
  }

  private void bindViews() {
    backButton = findViewById(R.id.btn_back);
    titleView = findViewById(R.id.title);
    ViewGroup rightContainer = findViewById(R.id.right_menu_container);
  }

  private void applyAttributes(AttributeSet attrs) {
    // This reads the title, navigation icon, hide flag and title color from the Toolbar styleable.
    // The array is recycled once all of them are read.
    TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Toolbar);

    CharSequence title = ta.getText(R.styleable.Toolbar_title);

    // A missing or empty title attribute falls back to the app name.
    if (TextUtils.isEmpty(title)) {
      title = getResources().getString(R.string.app_name);
    }

    setTitle(title);

    Drawable navigationIcon = ta.getDrawable(R.styleable.Toolbar_navigationIcon);
    if (navigationIcon != null) {
      setNavigationIcon(navigationIcon);
    }

    // The back button stays visible unless hideNavigationIcon is true.
    setBackButtonHidden(ta.getBoolean(R.styleable.Toolbar_hideNavigationIcon, false));

    // The color is applied only when the attribute is present, so the title otherwise keeps the
    // layout's color.
    if (ta.hasValue(R.styleable.Toolbar_titleTextColor)) {
      setTitleTextColor(ta.getColorStateList(R.styleable.Toolbar_titleTextColor));
    }

    ta.recycle();
  }

  private void setBackButtonHidden(boolean hidden) {
    if (backButton != null) {
      backButton.setVisibility(hidden ? GONE : VISIBLE);
    }
  }

  protected int getStatusBarHeight() {
    int height = 0;
    @SuppressLint("InternalInsetResource")
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      height = getResources().getDimensionPixelSize(resourceId);
    }
    return height;
  }

  @Override public void setNavigationIcon(@Nullable Drawable icon) {
    // The null checks here and in setTitle matter because the base constructor may call these
    // overrides before bindViews has run.
    if (backButton != null) {
      backButton.setImageDrawable(icon);
    }
  }

  @Override public void setTitle(CharSequence title) {
    // If no title view exists yet and the title is non-empty, a single-line view that ends in an
    // ellipsis is created. An empty title never creates one.
    if (!TextUtils.isEmpty(title) && titleView == null) {
      final Context context = getContext();

      titleView = new AppCompatTextView(context);
      titleView.setSingleLine();
      titleView.setEllipsize(TextUtils.TruncateAt.END);
      if (titleTextColor != null) {
        titleView.setTextColor(titleTextColor);
      }
    }

    if (titleView != null) {
      titleView.setText(title);
    }
  }

  @Override public void setTitleTextColor(@ColorInt int color) {
    // The int color is wrapped as a single-state ColorStateList, so both overloads share one path.
    setTitleTextColor(ColorStateList.valueOf(color));
  }

  @Override public void setTitleTextColor(@NonNull ColorStateList colors) {
    // The color is stored so that a title view created later in setTitle also gets it.
    titleTextColor = colors;

    if (titleView != null) {
      titleView.setTextColor(colors);
    }
  }
}
