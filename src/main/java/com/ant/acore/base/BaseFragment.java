/*
 * Base fragment that inflates its data-binding layout once and reuses that root view when the view
 * is rebuilt. On every onViewCreated it fetches the view model named by the subclass's first
 * generic argument and then calls initView. The hosting BaseActivity asks handleKeyDown before its
 * own key handling. The inner callback class turns request results into toasts, and
 * runOnMainThread moves a task onto the main thread.
 */
package com.ant.acore.base;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.R;
import com.ant.acore.entities.Resource;
import com.ant.acore.util.NetworkUtil;
import com.ant.acore.util.ToastUtil;
import com.ant.acore.widget.LoadingDialog;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

@SuppressWarnings("unchecked")
public abstract class BaseFragment<VM extends BaseViewModel, VDB extends ViewDataBinding>
    extends RxFragment {
  
  protected abstract int getLayoutId();
  protected abstract void initView();
  
  /************************************************************************************************/
  
  protected VDB binding;
  protected VM viewModel;
  protected LoadingDialog loadingDialog;
  /**
   * Kept across view destruction, so state in the inflated views survives moving between
   * back-stack entries.
   */
  private View rootView;
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ARouter.getInstance().inject(this);
  }
  
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    if (rootView == null) {
      binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
      rootView = binding.getRoot();
    } else {
      // A view can have only one parent; adding the cached root to a new container while it is
      // still attached to the old one throws IllegalStateException.
      ViewGroup p = (ViewGroup) rootView.getParent();
      if (p != null) {
        p.removeView(rootView);
      }
    }
    return rootView;
  }
  
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs on every view creation; the provider returns the same view model for this fragment each
    // time, but setComposer is called again.
    initViewModel();
    initView();
  }
  
  private void initViewModel() {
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
  
  protected void showToast(@StringRes int messageId) {
    ToastUtil.showToast(messageId);
  }
  
  /**
   * Returning true here stops BaseActivity from handling the key itself; the default lets it pass.
   */
  public boolean handleKeyDown(int keyCode, KeyEvent event) {
    return false;
  }
  
  /**
   * Unlike the activity version, onLoading and onProgress are not implemented here, and
   * onCompleted hides the dialog but never creates it.
   */
  public abstract class FragmentHandleCallback<T> implements Resource.OnHandleCallback<T> {
    
    @Override
    public void onNext(T data) { }
    
    @Override
    public void onCompleted() {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
    
    @Override
    public void onError(Throwable t) {
      Log.e("BaseFragment", "handler: ", t);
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
  }
  
  /**
   * 切换线程，使运行在main线程。
   */
  public final void runOnMainThread(Task task) {
    // Delivery goes through the main-thread scheduler, so even a call from the main thread runs
    // the task later, not inline.
    Observable.just(task)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(t -> t.run());
  }
  
  /**
   * A no-argument task with no result, run on the main thread by runOnMainThread.
   */
  public interface Task {
    void run();
  }
}
