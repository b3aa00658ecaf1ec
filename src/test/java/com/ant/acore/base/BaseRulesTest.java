/*
 * Checks the rules of the base classes under Robolectric. The activity, fragment and dialog
 * request callbacks must toast by error cause and show and hide the loading dialog. Resource must
 * send each state to the right callback, with a completion after most of them. BaseAdapter must
 * bind rows and report clicks at current positions, and the application's activity stack must
 * finish the top activity and then all of them.
 */
package com.ant.acore.base;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.*;
import com.ant.acore.browser.PictureBrowserActivity;
import com.ant.acore.databinding.FragmentWebTabBinding;
import com.ant.acore.entities.*;
import com.google.gson.*;
import com.google.gson.reflect.TypeToken;
import com.jxzzhy.R;
import java.net.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {
  /**
   * Smallest concrete fragment and dialog on a layout that exists, so that the inner callback
   * classes can be built.
   */
  public static class Frag extends BaseFragment<NormalViewModel, FragmentWebTabBinding> {
    protected int getLayoutId() { return R.layout.fragment_web_tab; }
    protected void initView() { }
  }

  public static class Dlg extends BaseDialogFragment<NormalViewModel, FragmentWebTabBinding> {
    protected int getLayoutId() { return R.layout.fragment_web_tab; }
    protected void initView() { }
  }

  /**
   * A plain activity created before each test; in the finish test it is the bottom of the stack.
   */
  private AppCompatActivity host;

  @Before
  public void setUp() {
    host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  /**
   * Each cause goes to onError in turn after a toast reset, so a missing toast reads as null. The
   * last cause is a plain Exception, whose toast differs per host and is passed in as other.
   */
  private void assertToasts(Resource.OnHandleCallback<String> cb, String other) {
    Throwable[] causes = {new ConnectException(), new SocketTimeoutException(), new JsonParseException("x"), new Exception()};
    String[] toasts = {"服务器连接失败", "服务器连接超时", "数据解析出错", other};
    for (int i = 0; i < 4; i++) {
      ShadowToast.reset();
      cb.onError(causes[i]);
      assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
    }
    // With no active network, even a plain Exception gives the network-unavailable toast.
    shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    cb.onError(new Exception());
    assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void activityCallbackToastsByCauseAndShowsLoading() {
    PictureBrowserActivity activity = Robolectric.buildActivity(PictureBrowserActivity.class).setup().get();
    BaseActivity<?, ?>.ActivityHandleCallback<String> cb = activity.new ActivityHandleCallback<String>() {
      public void onSuccess(String s) { }
    };
    // onLoading shows the activity's ProgressDialog with the message, and onCompleted dismisses
    // it.
    cb.onLoading("wait");
    android.app.ProgressDialog loading = activity.loadingDialog;
    assertEquals("wait", shadowOf(loading).getMessage().toString());
    assertTrue(loading.isShowing());
    cb.onCompleted();
    assertFalse(loading.isShowing());
    // The activity passes null: while the network is up, a plain Exception shows no toast here.
    assertToasts(cb, null);
  }

  @Test
  public void fragmentCallbackToastsByCause() {
    Frag f = new Frag();
    host.getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
    // The fragment callback shows the no-data toast for a plain Exception.
    assertToasts(f.new FragmentHandleCallback<String>() {
      public void onLoading(String m) { }
      public void onSuccess(String s) { }
      public void onProgress(long p, long t) { }
    }, "没有获取到数据");
  }

  @Test
  public void dialogCallbackToastsByCauseAndShowsLoading() {
    Dlg d = new Dlg();
    d.showNow(host.getSupportFragmentManager(), "d");
    BaseDialogFragment<?, ?>.DialogHandleCallback<String> cb = d.new DialogHandleCallback<String>() {
      public void onSuccess(String s) { }
    };
    cb.onLoading("wait");
    // The dialog's loading view shows the message as the text of its content view.
    assertEquals("wait", d.loadingDialog.getContentView().getText().toString());
    cb.onCompleted();
    assertFalse(d.loadingDialog.isShowing());
    assertToasts(cb, "没有获取到数据");
  }

  @Test
  public void resourceDispatchesEachStateThenCompleted() {
    List<String> log = new ArrayList<>();
    Resource.OnHandleCallback<String> cb = new Resource.OnHandleCallback<String>() {
      public void onLoading(String m) { log.add("L" + m); }
      public void onSuccess(String d) { log.add("S" + d); }
      public void onError(Throwable e) { log.add("E" + e); }
      public void onFailure(String m) { log.add("F" + m); }
      public void onProgress(long p, long t) { log.add(p + "/" + t); }
      public void onNext(String d) { log.add("N" + d); }
      public void onCompleted() { log.add("C"); }
    };
    // Loading and next add no C. Success, error, failure and progress are each followed by
    // onCompleted, and completed alone adds one more C.
    Resource.<String>loading("m").handler(cb);
    Resource.success("d").handler(cb);
    Resource.<String>error(new SocketException()).handler(cb);
    Resource.<String>failure("f").handler(cb);
    Resource.<String>progress(1, 2).handler(cb);
    Resource.next("n").handler(cb);
    Resource.<String>completed().handler(cb);
    // Gson maps a null string to a null ResObject. Code 0 in both fields gives success with
    // RESULTJSON, a nonzero RESULTCODE or REQRESULT gives failure with MSG, and the null object
    // logs Enull.
    for (String json : new String[] {"{'REQRESULT':0,'RESULTCODE':0,'RESULTJSON':'ok'}", "{'RESULTCODE':1,'MSG':'x'}", "{'REQRESULT':1,'MSG':'y'}", null}) {
      Resource.<String>response(new Gson().fromJson(json, new TypeToken<ResObject<String>>() { }.getType())).handler(cb);
    }
    assertEquals("Lm,Sd,C,Ejava.net.SocketException,C,Ff,C,1/2,C,Nn,C,Sok,C,Fx,C,Fy,C,Enull,C", String.join(",", log));
  }

  @Test
  public void adapterBindsEachItemAndReportsClicks() {
    List<String> clicks = new ArrayList<>();
    RecyclerView list = new RecyclerView(host);
    list.setLayoutManager(new LinearLayoutManager(host));
    list.setAdapter(new BaseAdapter<String, FragmentWebTabBinding>() {
      { items = new ArrayList<>(Arrays.asList("a", "b", "c")); listener = (v, p, item) -> clicks.add(p + "" + item); }
      protected int getItemLayoutId(int type) { return R.layout.fragment_web_tab; }
      protected void bindItem(FragmentWebTabBinding b, int p, String item) { b.webContainer.setContentDescription(item); }
    });
    // An unspecified height lets the list lay out all three rows in one measure pass.
    list.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
    assertEquals(3, list.getChildCount());
    assertEquals("c", list.getChildAt(2).getContentDescription());
    list.getChildAt(1).performClick();
    ((BaseAdapter<String, ?>) list.getAdapter()).items.add(0, "z");
    list.getAdapter().notifyItemInserted(0);
    // The insert is still waiting for layout, yet the same row now reports position 2 with item b,
    // so clicks use the adapter position with pending changes applied.
    list.getChildAt(1).performClick();
    assertEquals(Arrays.asList("1b", "2b"), clicks);
  }

  @Test
  public void finishTopFollowsStackAndFinishAllFinishesAll() {
    ActivityController<AppCompatActivity> b = Robolectric.buildActivity(AppCompatActivity.class).setup();
    ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
    ActivityStackApplication app = ActivityStackApplication.getInstance();
    // b and c were created after host, so the first finishTop reaches c, the newest.
    app.finishTop();
    assertTrue(c.get().isFinishing());
    assertFalse(b.get().isFinishing());
    c.destroy();
    // Destroying c first lets the second finishTop reach b; host stays until finishAll.
    app.finishTop();
    assertTrue(b.get().isFinishing());
    assertFalse(host.isFinishing());
    app.finishAll();
    assertTrue(host.isFinishing());
  }
}
