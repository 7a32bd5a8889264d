package com.garlavo.feitv.ui.activity.impl;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.garlavo.android.nlrouter.annotation.ActivityRouter;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.presenter.ProgramDetailPresenter;
import com.garlavo.feitv.pushnotification.PushNotificationManager;
import com.garlavo.feitv.ui.activity.BaseInlineVideoActivity;
import com.garlavo.feitv.ui.fragment.callback.NotificationFragmentCallBack;
import com.garlavo.feitv.ui.fragment.impl.DetailFragment;
import com.garlavo.feitv.ui.fragment.impl.PlayerFragment;
import com.garlavo.feitv.ui.fragment.impl.PlayerSummaryFragment;
import com.garlavo.feitv.ui.listener.EventAlarmDialogCallBack;
import com.garlavo.feitv.ui.model.UIAlert;
import com.garlavo.feitv.util.DialogUtil;
import com.garlavo.feitv.util.ProgramUtil;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.services.bean.NLSProgram;

import java.util.HashMap;
import java.util.Map;

/**
 * Detail page of one program, opened with the program ("EXTRAS_DETAIL_PROGRAM") or by the routes
 * "video" and "event" with its seo name as path. Once the full program is loaded it plays in the
 * inline player above DetailFragment, which lists it with its related programs.
 */
@ActivityRouter
public class DetailActivity extends BaseInlineVideoActivity implements PlayerFragment.PlayerCallback,
        NotificationFragmentCallBack, EventAlarmDialogCallBack {

    private DetailFragment detailFragment;

    private ProgramDetailPresenter presenter;

    /**
     * The game whose alerts the alert dialog shows, and the switches changed there until save.
     */
    private GameNotification alarmGame;
    private final Map<Alert, Boolean> alertSwitches = new HashMap<>();

    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);

        NLSProgram program = (NLSProgram) getIntent().getSerializableExtra("EXTRAS_DETAIL_PROGRAM");
        detailFragment = DetailFragment.newInstance(program);
        getSupportFragmentManager().beginTransaction().replace(R.id.detail_content, detailFragment).commit();

        presenter = new ProgramDetailPresenter(detailListener);
        presenter.load(program != null ? program.getSeoName() : getIntent().getStringExtra("router_path"),
                ProgramUtil.isFree(program));
        // A live program is reloaded on the live event interval until it is over.
        presenter.scheduleRefresh();
    }

    @Override
    public void performPostCreate(Bundle savedInstanceState) {
        super.performPostCreate(savedInstanceState);
        // No page is pushed here, so the toolbar gets its back arrow now.
        updateNavigationIcon();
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
            // A refresh updates the details and leaves the player that is already there.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_page) == null) {
                getInlineVideoLayout().playProgram(DetailActivity.this, program);
                // Only phones list the program itself in DetailFragment; elsewhere its summary
                // shows under the player.
                if (!DeviceManager.getInstance().isPhone()) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.player_summary, PlayerSummaryFragment.newInstance(program)).commit();
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            DetailActivity.this.onError(error);
        }
    };

    @Override
    public void onFullScreenChanged(boolean fullScreen) {

    }

    /**
     * The player's alarm button: the program is followed as a game and its alerts are shown in
     * the alert dialog. Save keeps the switches; cancel restores the alarm state it had before.
     */
    @Override
    public void onNotificationClicked(NLSProgram program) {
        PushNotificationManager manager = PushNotificationManager.getInstance();
        boolean alarmOn = manager.hasActiveAlert(program);
        alarmGame = manager.findGameNotification(program);
        if (alarmGame == null) {
            alarmGame = manager.addGameNotification(program);
        }
        if (alarmGame != null) {
            DialogUtil.showEventAlertDialog(this, manager.getAlerts(alarmGame.getNotificationId()), alarmOn, this, this);
        }
    }

    @Override
    public void onAlertToggled(CompoundButton switchButton, UIAlert alert, boolean isChecked) {
        alertSwitches.put(alert.getAlert(), isChecked);
    }

    @Override
    public void onAlertsChanged(Alert[] modifiedAlerts) {
        for (Map.Entry<Alert, Boolean> entry : alertSwitches.entrySet()) {
            entry.getKey().switchOn(entry.getValue());
        }
        PushNotificationManager.getInstance().persist();
        updateAlarm();
    }

    @Override
    public void onAlarmStateChanged(boolean hasEnabledAlarmGame) {
        if (!hasEnabledAlarmGame) {
            PushNotificationManager.getInstance().removeGameNotification(alarmGame);
        }
        updateAlarm();
    }

    private void updateAlarm() {
        alertSwitches.clear();
        PlayerFragment player = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_page);
        if (player != null) {
            player.updateNavigation();
        }
    }

    @Override
    public void onAlertClicked(UIAlert alert) {

    }

    @Override
    public void onAlertIndexChanged(int index) {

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
