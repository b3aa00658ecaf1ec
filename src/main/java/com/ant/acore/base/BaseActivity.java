/*
 * Base screen that wires data binding, an ARouter injection and a view model whose type comes from
 * the subclass's first generic argument. onCreate injects, sets the layout, makes the binding
 * lifecycle-aware, builds the view model and only then calls processLogic. Key presses go first to
 * the top BaseFragment. The inner callback class turns request events into a shared loading dialog
 * and toasts.
 */
package com.ant.acore.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonParseException;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.R;
import com.ant.acore.entities.Resource;
import com.ant.acore.util.NetworkUtil;
import com.ant.acore.util.ToastUtil;
import com.ant.acore.widget.LoadingDialog;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * <p>BaseActivity
 */
@SuppressWarnings("unchecked")
public abstract class BaseActivity<VM extends BaseViewModel, VDB extends ViewDataBinding>
    extends RxAppCompatActivity {
  /************************************************************************************************/
  
  public VDB binding;
  /**
   * Created by initViewModel and bound to this activity's lifecycle through its composer.
   */
  protected VM viewModel;
  protected LoadingDialog loadingDialog;
  
  /************************************************************************************************/
  
  protected abstract int getLayoutId();
  
  /**
   * Called last in onCreate, once binding, injected fields and viewModel are all set.
   */
  protected abstract void processLogic();
  
  /************************************************************************************************/
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection runs before the layout and processLogic, so routed extras are already in fields
    // when the screen is built.
    ARouter.getInstance().inject(this);
    binding = DataBindingUtil.setContentView(this, getLayoutId());
    // Without a lifecycle owner, LiveData used in the layout would not refresh the views.
    binding.setLifecycleOwner(this);
    initViewModel();
    processLogic();
  }
  
  /**
   * Takes the first type argument of the direct generic superclass; e.g. Login extends
   * BaseActivity<LoginVM, ActLoginBinding> gives LoginVM. A deeper subclass whose superclass is
   * not parameterized falls back to NormalViewModel. A view model that is already set is kept.
   */
  @SuppressWarnings("unchecked")
  public void initViewModel() {
    if (viewModel == null) {
      Class<? extends BaseViewModel> modelClass;
      Type type = getClass().getGenericSuperclass();
      if (type instanceof ParameterizedType) {
        modelClass = (Class<? extends BaseViewModel>) ((ParameterizedType) type).getActualTypeArguments()[0];
      } else {
        modelClass = NormalViewModel.class;
      }
      // The provider is scoped to this activity, so the same view model is returned after a
      // configuration change; bindToLifecycle lets it tie its streams to this screen.
      viewModel = (VM) new ViewModelProvider(this).get(modelClass);
      viewModel.setComposer(bindToLifecycle());
    }
  }
  
  public Context getContext() {
    return this;
  }
  
  public void showToast(@StringRes int messageId) {
    ToastUtil.showToast(messageId);
  }
  
  protected void showToast(String message) {
    ToastUtil.showToast(message);
  }
  
  public void onBackClicked(View v) {
    finish();
  }
  
  /**
   * Only the first fragment in the manager is asked; if it handles the key, the activity's default
   * handling is skipped.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    if (!fragments.isEmpty()) {
      Fragment fragment = fragments.get(0);
      if (fragment instanceof BaseFragment) {
        if (((BaseFragment) fragment).handleKeyDown(keyCode, event)) {
          return true;
        }
      }
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public abstract class ActivityHandleCallback<T> implements Resource.OnHandleCallback<T> {
    
    @Override
    public void onNext(T data) { }
    
    @Override
    public void onProgress(long progress, long max) { }
    
    /**
     * Sets the dialog to null after dismissing it, so the next onLoading builds a fresh one.
     */
    @Override
    public void onCompleted() {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
        loadingDialog = null;
      }
    }
    
    /**
     * Offline always wins, with a network toast. Otherwise only connect, timeout and parse errors
     * produce a toast, and any other throwable is only logged.
     */
    @Override
    public void onError(Throwable t) {
      Log.e("BaseActivity", "handler: ", t);
      if (!NetworkUtil.isNetworkAvailable(getContext())) {
        ToastUtil.showToast(getString(R.string.result_network_error));
        return;
      }
      String error;
      if (t instanceof ConnectException) {
        error = getString(R.string.result_server_error);
      } else if (t instanceof SocketTimeoutException) {
        error = getString(R.string.result_server_timeout);
      } else if (t instanceof JsonParseException) {
        error = "数据解析出错";
      } else {
        return;
      }
      ToastUtil.showToast(error);
    }
    
    @Override
    public void onFailure(String failure) {
      showToast(failure);
    }
    
    /**
     * The dialog is made on first use and reused while shown; an empty message leaves the earlier
     * text in place.
     */
    @Override
    public void onLoading(String msg) {
      if (loadingDialog == null) {
        loadingDialog = new LoadingDialog(BaseActivity.this.getContext());
      }
      if (!TextUtils.isEmpty(msg)) {
        loadingDialog.setMessage(msg);
      }
      if (!loadingDialog.isShowing()) {
        loadingDialog.show();
      }
    }
  }
  
}
