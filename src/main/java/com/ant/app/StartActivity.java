/*
 * Runs the splash screen. After the required permissions, processLogic attaches the advert pager
 * and starts an update check, whose listener either checks the base URL or goes straight to
 * loading adverts. Control then passes through SplashUrlObserver, AdvertListObserver and
 * AdvertPageObserver, which call back into loadAdverts, startAdvertCountdown and openHomePage in
 * that order. App.baseUrl is set before adverts load and is read when the home page URL is built.
 */
package com.ant.app;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.annotation.PermissionNeed;
import com.ant.acore.base.BaseActivity;
import com.ant.acore.net.ServiceFactory;
import com.ant.acore.util.ConfigUtil;
import com.ant.acore.util.SpUtil;
import com.ant.app.databinding.ActivitySplashBinding;
import com.ant.app.entities.AdvertEntity;
import com.ant.app.view_model.StartViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jxzzhy.R;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.List;

public class StartActivity extends BaseActivity<StartViewModel, ActivitySplashBinding> {

    AdvertAdapter adapter;

    final void loadBaseUrl() {
        // The primary URL from the config is applied first, so the check below runs against it;
        // SplashUrlObserver may swap in the spare one.
        App.baseUrl = ConfigUtil.getValue(this, "BASE_URL");
        ServiceFactory.setBaseUrl(App.baseUrl);
        viewModel.checkBaseUrl().observe(this, resource -> resource.handler(new SplashUrlObserver(this)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    public void loadAdverts() {
        viewModel.getAdverts().observe(this, resource -> resource.handler(new AdvertListObserver(this)));
    }

    // Steps through the advert pages, then opens the home page.
    final void startAdvertCountdown() {
        // Seconds that each advert page shows.
        int period = 3;
        int size = adapter.getCount();
        // An empty pager still asks for one period, countdown(3, 1), so the countdown is never
        // started with a size of 0; two adverts give countdown(3, 2).
        if (size == 0) {
            size = 1;
        }
        viewModel.countdown(period, size).observe(this, resource -> resource.handler(new AdvertPageObserver(this)));
    }

    final void openHomePage() {
        String url;
        // The stored user type picks the page: "1" and "2" open their own index pages, while
        // anything else, such as an empty string, opens the login page.
        switch (SpUtil.getString("utype", "")) {
            case "1":
                url = App.baseUrl + "mobile/indexhz.aspx";
                break;
            case "2":
                url = App.baseUrl + "mobile/indexcy.aspx";
                break;
            default:
                url = App.baseUrl + "mobile/login.aspx";
                break;
        }
        ARouter.getInstance().build("/browser/web")
                .withString("url", url)
                .withBoolean("quitConfirm", true)
                .withBoolean("hideToolbar", true)
                .navigation();
        // Finishing after navigation takes the splash off the back stack, so going back from the
        // home page does not return here.
        finish();
    }

    private void openWeb(String url) {
        // Unlike openHomePage, this passes no extra flags and does not finish, so the splash stays
        // on the back stack.
        ARouter.getInstance().build("/browser/web")
                .withString("url", url)
                .navigation();
    }

    @Override
    @PermissionNeed(permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA})
    protected void processLogic() {
        // The adapter is set before the update check starts, because every later step reads it.
        adapter = new AdvertAdapter();
        binding.viewPage.setAdapter(adapter);
        new PgyUpdateManager.Builder()
                .setUpdateManagerListener(new UpdateListener(this))
                .register();
    }

    class AdvertAdapter extends PagerAdapter {
        /**
         * Null until setAdverts runs; getCount treats that as 0 pages.
         */
        List<AdvertEntity> adverts;

        void setAdverts(List<AdvertEntity> adverts) {
            this.adverts = adverts;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup group, int position, Object object) {
            group.removeView((View) object);
        }

        @Override
        public int getCount() {
            List<AdvertEntity> list = adverts;
            return list == null ? 0 : list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup group, int position) {
            // Each page is a fresh ImageView added to the pager and returned as its own key, which
            // isViewFromObject matches by identity and destroyItem removes.
            ImageView view = new ImageView(group.getContext());
            AdvertEntity entity = adverts.get(position);
            Glide.with(view).load(entity.getPic()).apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)).into(view);
            view.setOnClickListener(clicked -> StartActivity.this.openWeb(entity.getUrl()));
            group.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
