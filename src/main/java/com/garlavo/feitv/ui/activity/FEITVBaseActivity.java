/*
 * Base activity for the app's pages. It holds a fragment navigation stack, the toolbar with its
 * animated burger or arrow icon, and the shared page actions that fragments call back into.
 * Creation registers a locale listener and a geo watcher and builds the navigation composite.
 * Post-creation sets up the toolbar, restores the stack from saved state and routes any deep-link
 * data in the intent. Back and home presses go to the composite first, fragment changes refresh
 * the icon and title from it, and destruction releases the composite and removes both listeners.
 */
package com.garlavo.feitv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.garlavo.android.nlrouter.api.NLRouter;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.LocalizationManager;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.app.core.ui.activity.AppGeoActivity;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.activity.BaseActionBarActivity;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.composite.FragmentNavigationComposite;
import com.garlavo.feitv.ui.fragment.callback.CommonFragmentCallback;
import com.garlavo.feitv.ui.fragment.impl.AccountSignOutDialogFragment;
import com.garlavo.feitv.ui.fragment.impl.DetailDialogFragment;
import com.garlavo.feitv.util.AccessUtil;
import com.garlavo.feitv.util.AssistUtil;
import com.garlavo.feitv.util.DialogUtil;
import com.garlavo.feitv.util.PageUtil;
import com.garlavo.services.bean.NLSFailedgeoInfo;
import com.garlavo.services.bean.NLSProgram;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity 导航基类
 * 本示例实现了导航回退栈，如需要删除此功能，只需删除 FragmentNavigationComposite 相关代码，并去除 navigationComposite#handleBack 方法的调用，并去除
 * {@link #canNavigateBack()} 方法即可
 */
public abstract class FEITVBaseActivity extends BaseActionBarActivity implements NLRouter.INLFragmentRoutingCallback,
        APIManager.NLAPIListener, FragmentNavigationComposite.FragmentNavigationCompositeCallback,
        CommonFragmentCallback, DetailDialogFragment.DetailCallback, AccountSignOutDialogFragment.SignOutCallback {

    /**
     * Created in performCreate and released in performDestroy; isFragmentShowing and addFragment
     * check it for null, while the other methods assume creation has run.
     */
    private FragmentNavigationComposite navigationComposite;

    /**
     * Null when the layout has no toolbar view, in which case updateNavigationIcon does nothing.
     */
    private Toolbar toolbar;

    /**
     * Created in performCreate, before setupToolbar can install it, and animated between burger
     * and arrow by updateNavigationIcon.
     */
    protected MaterialMenuDrawable menuDrawable;
    /**
     * Toolbar 图标上次更新的时间
     */
    long lastIconUpdateTime;

    /**
     * 本地语言改变监听
     */
    private final LocalizationManager.OnLocaleChangedListener localeChangedListener = manager -> restartOnLocaleChange(manager);

    /**
     * App Geo 监听
     */
    private final BaseNLServiceRequest.AppGeoWatcher appGeoWatcher = new BaseNLServiceRequest.AppGeoWatcher() {
        @Override
        public void onGeoFailed(NLSFailedgeoInfo failedInfo) {
            // The geo page opens only while the activity is active, but the activity finishes in
            // either case.
            if (isActive()) {
                startActivity(AppGeoActivity.createIntent(FEITVBaseActivity.this, failedInfo));
            }
            finish();
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);
        registerDeviceManager();
        // 回退按钮图标
        menuDrawable = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        // 监听语言变化
        LocalizationManager.getInstance().registerOnLocaleChangedListener(localeChangedListener);
        // 监听 App Geo
        BaseNLServiceRequest.addGeoWatcher(appGeoWatcher);
        // FragmentNavigation
        navigationComposite = new FragmentNavigationComposite(this, getSupportFragmentManager(), this);
    }

    protected void registerDeviceManager() {
        DeviceManager.getInstance().applyScreenOrientation(this);
    }

    @Override
    public void performPostCreate(Bundle savedInstanceState) {
        super.performPostCreate(savedInstanceState);
        // The toolbar is set up before restoring or routing, so any fragment change those steps
        // cause finds it in place.
        setupToolbar();
        if (savedInstanceState != null) {
            // Only a recreated activity restores its stack; a fresh start skips this.
            navigationComposite.restoreState(savedInstanceState);
        }
        // Deep-link routing runs after any restore, on fresh and recreated starts alike.
        routeIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes routeIntent read the new intent's data instead of the
        // data the activity started with.
        setIntent(intent);
        routeIntent();
    }

    /**
     * 这个 Activity 是一个标准的 Fragment Activity
     * <p>
     * 如果 isFragmentShowing()，且 NLFragments 未处理回退，则 finish
     * <p>
     * 否则判断是否可以回退导航回退栈，如果可以回退，则导航回退
     * <p>
     * 其余情况，遵循 Android 标准回退模式
     */
    @Override
    public void onBackPressed() {
        // isFragmentShowing is true only at the composite's root, so at the root back never
        // reaches the composite or the platform default.
        if (isFragmentShowing()) {
            // A ready fragment in the page container swallows the press; otherwise the activity
            // finishes.
            if (NLFragments.isFragmentReady(getSupportFragmentManager(), R.id.fragment_page)) {
                return;
            } else {
                finish();
                return;
            }
        }

        if (navigationComposite.handleBack()) {
            return;
        }

        super.onBackPressed();
    }

    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            // The title starts empty; updateTitle fills it from the breadcrumb later.
            getSupportActionBar().setTitle("");
            // Only the burger state is checked here; when it is null the drawable is never set as
            // the navigation icon.
            if (getBurgerIconState() != null) {
                toolbar.setNavigationIcon(menuDrawable);
            }
        }
    }

    /**
     * Toolbar 如果需要显示汉堡图标，则覆盖为 MaterialMenuDrawable.IconState.BURGER
     * 否则覆盖为 null，则不显示
     */
    protected MaterialMenuDrawable.IconState getBurgerIconState() {
        return MaterialMenuDrawable.IconState.BURGER;
    }

    /**
     * Toolbar 如果需要显示返回按钮，则覆盖为 MaterialMenuDrawable.IconState.ARROW
     * 否则覆盖为 null，则不显示
     */
    protected MaterialMenuDrawable.IconState getArrowIconState() {
        return MaterialMenuDrawable.IconState.ARROW;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only the home button is handled; every other item reports false.
                return handleHomeNavigation();
            default:
                return false;
        }
    }

    /**
     * Toolbar 按钮处理 Home 点击
     *
     * @return true：表示此动作已经被消费；false：此动作未被消费
     */
    protected boolean handleHomeNavigation() {
        // Home always reports the press consumed: it steps back through the stack when it can, and
        // otherwise finishes.
        if (navigationComposite.handleBack()) {
            return true;
        }

        finish();
        return true;
    }

    @Override
    public void performDestroy() {
        // Teardown mirrors performCreate: the composite, the locale listener and the geo watcher
        // are released before the parent's destroy runs.
        navigationComposite.release();
        LocalizationManager.getInstance().unregisterOnLocaleChangedListener(localeChangedListener);
        BaseNLServiceRequest.removeGeoWatcher(appGeoWatcher);
        super.performDestroy();
    }

    /**
     * 创建 Fragment
     */
    protected Fragment getFragmentForMenu(final DynamicMenu menu) {
        return navigationComposite.createFragmentForMenu(menu);
    }

    /**
     * 获取当前 Fragment
     */
    protected Fragment getCurrentFragment() {
        return navigationComposite.getCurrentFragment();
    }

    /**
     * 是否有页面内容显示
     */
    protected boolean isFragmentShowing() {
        // Reports whether the composite is at its root; before performCreate the composite is null
        // and this returns false.
        return navigationComposite != null ? navigationComposite.isAtRoot() : false;
    }

    /**
     * 入栈切换 Fragment
     */
    protected boolean pushFragment(final Fragment fragment, final String tag) {
        // Passes true, which applyFragment maps to the composite's replaceFragment.
        return addFragment(fragment, tag, true);
    }

    /**
     * 替换 Fragment
     */
    public boolean replaceFragment(Fragment fragment, String tag) {
        // Passes false, which applyFragment maps to the composite's addFragment.
        return addFragment(fragment, tag, false);
    }

    /**
     * The fragment is applied later through runOnStatus. True only means it was handed over; it is
     * false for a null fragment or before creation.
     */
    protected boolean addFragment(Fragment fragment, String tag, boolean addInBackStack) {
        if (fragment != null && navigationComposite != null) {
            runOnStatus(34, () -> applyFragment(addInBackStack, fragment, tag));
            return true;
        }

        return false;
    }

    private void applyFragment(boolean addInBackStack, Fragment fragment, String tag) {
        if (addInBackStack) {
            navigationComposite.replaceFragment(fragment, tag);
        } else {
            navigationComposite.addFragment(fragment, tag);
        }
    }

    /**
     * 当 Fragment 切换时，通知更改 Toolbar 显示
     * 如果没有导航的需求，可以删除以下代码，或另外实现逻辑
     */
    @Override
    public void onFragmentChanged() {
        // Icon first, then title; both read the composite's new state.
        updateNavigationIcon();
        updateTitle();
    }

    /**
     * 是否可以回退，如果可以则回退
     */
    protected boolean canNavigateBack() {
        // At the root this returns false without touching the stack; elsewhere the check itself
        // performs the back step.
        return isFragmentShowing() ? false : navigationComposite.handleBack();
    }

    protected void updateTitle() {
        // A null breadcrumb becomes an empty title, and nothing is set when there is no action
        // bar.
        CharSequence title = navigationComposite.getBreadCrumbTitle();
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title == null ? "" : title);
    }

    @Override
    public void onBundleReceived(final Bundle bundle) {
        PageUtil.openAccount(this, bundle);
    }

    public void openProgram(final NLSProgram program) {
        PageUtil.openAccountForResult(this, program);
    }

    @Override
    public void showFragment(Fragment fragment) {
        PageUtil.openAccountForResultFromFragment(fragment);
    }

    private void restorePage() {
        PageUtil.showSignOutDialog(getSupportFragmentManager());
    }

    public void showPageDelayed() {
        // Like addFragment, this goes through runOnStatus, so the sign-out dialog appears later
        // rather than within this call.
        runOnStatus(55, () -> restorePage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 40 are handled here.
        if (requestCode == 40) {
            // 返回节目后，打开节目详情
            NLSProgram program = null == data ? null : (NLSProgram) data.getSerializableExtra("EXTRAS_PROGRAM");
            // The detail dialog opens only when a program came back in the extras and the device
            // is linked; a null result intent counts as no program.
            if (null == program || !APIManager.getInstance().isDeviceLinked()) {
                return;
            }
            PageUtil.showDetailDialog(getSupportFragmentManager(), program);
        }
    }

    @Override
    public void onProgramSelected(NLSProgram program, boolean hideThumbnail) {
        if (null == program) {
            return;
        }
        PageUtil.openDetail(this, program);
    }

    @Override
    public void onProgramClicked(final NLSProgram program) {
        PageUtil.shareProgram((Context) this, program);
    }

    @Override
    public void onProgramLoaded(final NLSProgram program) {
        // Three outcomes: a program the user can access plays, a linked device without access
        // shows a no-access toast, and otherwise openProgram opens the account page for a result.
        if (AccessUtil.isAvailable(program)) {
            PageUtil.openVideoPlayer(this, program);
        } else if (APIManager.getInstance().isDeviceLinked()) {
            Toast.makeText(this, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.accountnoaccess"),
                    Toast.LENGTH_SHORT).show();
        } else {
            openProgram(program);
        }
    }

    @Override
    public void onAction(final String url, final String title) {
        PageUtil.openBrowser(this, url, title, false);
    }

    public void openLinkWithFlag(final String url, final String title, final boolean shareUrl) {
        PageUtil.openBrowser(this, url, title, shareUrl);
    }

    @Override
    public void onError(VolleyError error) {
        DialogUtil.showMessageDialog((Context) this, AssistUtil.getErrorMessage(error));
    }

    /**
     * The sign-out dialog of showPageDelayed reports here. The pages learn of the sign-out from
     * APIManager's login change.
     */
    @Override
    public void onSignedOut() {
    }

    @Override
    public void onSignOutFailed(String error) {
        DialogUtil.showMessageDialog((Context) this, error);
    }

    /**
     * 根据当前 Fragment 显示与否，显示渐变 Toolbar 图标
     */
    protected void updateNavigationIcon() {
        if (null == toolbar) {
            return;
        }

        long now = System.currentTimeMillis();
        // Icon changes within 300 ms of the last one are dropped; for example, calls at 1000 and
        // 1200 ms leave only the first, while a call at 1350 ms goes through. The field starts at
        // zero, so the first call always passes.
        if ((now - lastIconUpdateTime) < 300) {
            return;
        }

        lastIconUpdateTime = System.currentTimeMillis();

        // Burger at the root and arrow elsewhere; a null state removes the navigation icon instead
        // of animating it.
        MaterialMenuDrawable.IconState state = isFragmentShowing() ? getBurgerIconState() : getArrowIconState();
        if (state != null) {
            menuDrawable.animateIconState(state);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    private void restartOnLocaleChange(LocalizationManager localizationManager) {
        Intent intent = getIntent();
        // Finishing and then starting the same intent recreates the page under the new locale.
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onFragmentRoute(Class<? extends Fragment> fragmentClass, Bundle arguments, @Nullable Fragment
            fragmentForResult) {
        // This activity claims no route and returns false for every fragment class.
        return false;
    }

    /**
     * 处理 deeplink
     */
    private void routeIntent() {
        Uri data = getIntent().getData();
        // An intent without data carries no deep link and is ignored.
        if (null == data) {
            return;
        }

        NLRouter.routeFragment(getSupportFragmentManager(), data, this, true);
    }

    @Override
    public void finish() {
        // Every finish, including those from back handling and locale restarts, calls NLRouter
        // first.
        NLRouter.onActivityResume(this);
        super.finish();
    }

    /**
     * 忽略订阅过期与登录状态变化
     */
    @Override
    public void onSubscriptionExpiredChanged(int subscriptionState) {

    }

    @Override
    public void onLoginChanged(boolean login) {

    }
}
