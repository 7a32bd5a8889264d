package com.garlavo.feitv.ui.activity.impl;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.garlavo.android.nlrouter.annotation.ActivityRouter;
import com.garlavo.feitv.R;
import com.garlavo.feitv.presenter.ProgramDetailPresenter;
import com.garlavo.feitv.ui.activity.BaseInlineVideoActivity;
import com.garlavo.feitv.ui.fragment.impl.DetailFragment;
import com.garlavo.feitv.ui.fragment.impl.PlayerFragment;
import com.garlavo.feitv.util.ProgramUtil;
import com.garlavo.services.bean.NLSProgram;

/**
 * Detail page of one program, opened with the program ("EXTRAS_DETAIL_PROGRAM") or by the routes
 * "video" and "event" with its seo name as path. Once the full program is loaded it plays in the
 * inline player above DetailFragment, which lists it with its related programs.
 */
@ActivityRouter
public class DetailActivity extends BaseInlineVideoActivity implements PlayerFragment.PlayerCallback {

    private DetailFragment detailFragment;

    private ProgramDetailPresenter presenter;

    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);

        NLSProgram program = (NLSProgram) getIntent().getSerializableExtra("EXTRAS_DETAIL_PROGRAM");
        detailFragment = DetailFragment.newInstance(program);
        getSupportFragmentManager().beginTransaction().replace(R.id.detail_content, detailFragment).commit();

        presenter = new ProgramDetailPresenter(detailListener);
        presenter.load(program != null ? program.getSeoName() : getIntent().getStringExtra("router_path"),
                ProgramUtil.isFree(program));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void performDestroy() {
        presenter.release();
        super.performDestroy();
    }

    @Override
    protected MaterialMenuDrawable.IconState getBurgerIconState() {
        return MaterialMenuDrawable.IconState.ARROW;
    }

    private final ProgramDetailPresenter.DetailListener detailListener = new ProgramDetailPresenter.DetailListener() {
        @Override
        public void onProgramLoaded(NLSProgram program) {
            detailFragment.bindProgram(program);
            getInlineVideoLayout().playProgram(DetailActivity.this, program);
        }

        @Override
        public void onError(VolleyError error) {
            DetailActivity.this.onError(error);
        }
    };

    @Override
    public void onFullScreenChanged(boolean fullScreen) {

    }

    @Override
    public void onNotificationClicked(NLSProgram program) {

    }

    @Override
    public void onSessionExpired() {
        finish();
    }

    @Override
    public void onProgramUnavailable() {

    }

    @Override
    public void onPlayEnded() {

    }
}
