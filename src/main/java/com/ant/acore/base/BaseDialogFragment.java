/*
 * Base dialog fragment that inflates a data-binding layout, builds a view model from the
 * subclass's first generic argument, and reports request events through a MaterialDialog and
 * toasts. The layout is inflated in onCreateView; the view model and initView follow in
 * onViewCreated, so both are ready when initView runs. The thread seen in onCreate and a Handler
 * made when the fragment is built let runOnUiThread send work to the UI thread. show falls back to
 * a state-loss commit when the normal show throws.
 */
package com.ant.acore.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonParseException;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ant.acore.R;
import com.ant.acore.entities.Resource;
import com.ant.acore.util.NetworkUtil;
import com.ant.acore.util.ToastUtil;
import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * <p>基DialogFragment类
 */
@SuppressWarnings("unchecked")
public abstract class BaseDialogFragment<VM extends BaseViewModel, VDB extends ViewDataBinding>
    extends RxAppCompatDialogFragment {
  /************************************************************************************************/
  
  public VDB binding;
  protected VM viewModel;
  /**
   * An indeterminate progress dialog made lazily by onLoading and kept for reuse.
   */
  protected MaterialDialog loadingDialog;
  
  /**
   * new Handler() uses the looper of the thread that builds the fragment, which is where posted
   * work will run.
   */
  final Handler handler = new Handler();
  /**
   * Recorded in onCreate and compared against the current thread in runOnUiThread.
   */
  private Thread uiThread;
  
  /************************************************************************************************/
  
  protected abstract int getLayoutId();
  protected abstract void initView();
  
  /************************************************************************************************/
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    uiThread = Thread.currentThread();
  }
  
  
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
    return binding.getRoot();
  }
  
  
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViewModel();
    initView();
  }
  
  /**
   * The normal show throws once the host state is saved; the fallback adds the fragment with
   * commitAllowingStateLoss, which may be lost if the state is restored.
   */
  @Override
  public void show(@NonNull FragmentManager manager, @Nullable String tag) {
    try {
      super.show(manager, tag);
    } catch (Exception e) {
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.add(this, tag);
      transaction.commitAllowingStateLoss();
    }
  }
  
  /**
   * e.g. Share extends BaseDialogFragment<ShareVM, DlgShareBinding> resolves ShareVM; without a
   * parameterized superclass, NormalViewModel is used.
   */
  private void initViewModel() {
    if (viewModel != null) {
      return;
    }
    Class<? extends BaseViewModel> modelClass;
    Type type = getClass().getGenericSuperclass();
    if (type instanceof ParameterizedType) {
      modelClass = (Class<? extends BaseViewModel>) ((ParameterizedType) type).getActualTypeArguments()[0];
    } else {
      modelClass = NormalViewModel.class;
    }
    viewModel = (VM) new ViewModelProvider(this).get(modelClass);
    viewModel.setComposer(bindToLifecycle());
  }
  
  /**
   * Runs inline on the recorded thread and posts otherwise; before onCreate uiThread is null, so
   * every call is posted.
   */
  public final void runOnUiThread(Runnable runAction) {
    if (Thread.currentThread() != uiThread) { // not on the UI thread
      handler.post(runAction);
    } else {
      runAction.run();
    }
  }
  
  public abstract class DialogHandleCallback<T> implements Resource.OnHandleCallback<T> {
    
    @Override
    public void onNext(T data) { }
    
    @Override
    public void onProgress(long progress, long max) { }
    
    @Override
    public void onCompleted() {
      // The dialog is only hidden, not cleared, so onLoading shows the same one again.
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
    
    /**
     * Offline is checked first, then the error type; unlike the activity version, any other error
     * still shows the empty-result text.
     */
    @Override
    public void onError(Throwable t) {
      String error;
      if (!NetworkUtil.isNetworkAvailable(getContext())) {
        error = getString(R.string.result_network_error);
      } else if (t instanceof ConnectException) {
        error = getString(R.string.result_server_error);
      } else if (t instanceof SocketTimeoutException) {
        error = getString(R.string.result_server_timeout);
      } else if (t instanceof JsonParseException) {
        error = "数据解析出错";
      } else {
        error = getString(R.string.result_empty_error);
      }
      ToastUtil.showToast(error);
    }
    
    @Override
    public void onFailure(String failure) {
      ToastUtil.showToast(failure);
    }
    
    @Override
    public void onLoading(String msg) {
      if (loadingDialog == null) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.progress(true, 0);
        builder.backgroundColor(Color.parseColor("#33666666"));
        builder.cancelable(false);
        // builder.show() both builds and shows the dialog, so the isShowing check below only
        // matters on later calls.
        loadingDialog = builder.show();
      }
      if (!TextUtils.isEmpty(msg)) {
        loadingDialog.setContent(msg);
      }
      if (!loadingDialog.isShowing()) {
        loadingDialog.show();
      }
    }
  }
}
