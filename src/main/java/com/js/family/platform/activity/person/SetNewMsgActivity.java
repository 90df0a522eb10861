/*
 * Settings screen for new-message notifications, with a master toggle and vibration and sound
 * sub-toggles that are each saved through AppPrefs. Turning the master toggle on shows both
 * sub-rows and saves push, sound and vibration as enabled. Turning it off hides the rows and saves
 * only push as disabled, leaving the sound and vibration values as they were. initListeners
 * attaches the toggle listeners first, then restores the saved states with setChecked and sets the
 * title.
 */
package com.js.family.platform.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.ScreenAdapter;

//新信息通知
public class SetNewMsgActivity extends BaseActivity {

    private TextView backButton;//返回按钮
    private TextView titleView;//标题
    private ToggleButton newMsgToggle;//新信息按钮
    private ToggleButton shakeToggle;//震动按钮
    private ToggleButton soundToggle;//声音按钮
    private RelativeLayout shakeLayout, soundLayout, includeLayout, rootLayout;

    /**
     * Turning on always resets both sub-options to enabled. For example, if sound was off,
     * switching the master toggle off and then on again stores sound as on and checks its toggle.
     */
    private void setSubOptionsVisible(boolean visible) {
        if (visible) {
            shakeLayout.setVisibility(View.VISIBLE);
            soundLayout.setVisibility(View.VISIBLE);
            AppPrefs.setCanPush(SetNewMsgActivity.this, true);
            AppPrefs.setCanSound(SetNewMsgActivity.this, true);
            AppPrefs.setCanShake(SetNewMsgActivity.this, true);
            // If this changes the toggle's state, the sound listener runs and writes the same true
            // value again.
            soundToggle.setChecked(AppPrefs.canSound(SetNewMsgActivity.this));
            shakeToggle.setChecked(AppPrefs.canShake(SetNewMsgActivity.this));
        } else {
            shakeLayout.setVisibility(View.GONE);
            soundLayout.setVisibility(View.GONE);
            // Only push is cleared here; the stored sound and vibration values are kept for when
            // the rows return.
            AppPrefs.setCanPush(SetNewMsgActivity.this, false);
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_person_set_newmsg);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.act_set_newmsg_ll_root);
        ScreenAdapter.adjustViewTree(rootLayout);
        super.onContainerReady(rootLayout);

        includeLayout = (RelativeLayout) findViewById(R.id.act_set_newmsg_include);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        backButton = (TextView) findViewById(R.id.actionbar_back);
        newMsgToggle = (ToggleButton) findViewById(R.id.act_set_newmsg_swt_newmsg);
        shakeToggle = (ToggleButton) findViewById(R.id.act_set_newmsg_swt_shake);
        soundToggle = (ToggleButton) findViewById(R.id.act_set_newmsg_swt_sound);
        soundLayout = (RelativeLayout) findViewById(R.id.act_set_newmsg_rl_sound);
        shakeLayout = (RelativeLayout) findViewById(R.id.act_set_newmsg_rl_shake);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetNewMsgActivity.this.finish();
            }
        });
        newMsgToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setSubOptionsVisible(isChecked);
            }
        });
        shakeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Saves the new checked state as the vibration preference.
                if (isChecked) {
                    AppPrefs.setCanShake(SetNewMsgActivity.this, true);
                } else {
                    AppPrefs.setCanShake(SetNewMsgActivity.this, false);
                }
            }
        });
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Saves the new checked state as the sound preference.
                if (isChecked) {
                    AppPrefs.setCanSound(SetNewMsgActivity.this, true);
                } else {
                    AppPrefs.setCanSound(SetNewMsgActivity.this, false);
                }
            }
        });

        // The listeners are already attached, so any state change here runs them. If push is
        // stored as true and this call checks the toggle, setSubOptionsVisible(true) saves sound
        // and vibration as enabled before the next two lines read them.
        newMsgToggle.setChecked(AppPrefs.canPush(this));
        shakeToggle.setChecked(AppPrefs.canShake(this));
        soundToggle.setChecked(AppPrefs.canSound(this));
        //设置标题栏的标题
        titleView.setText(R.string.setting_newmsg_title);


    }

    @Override
    public void setupUi() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates to BaseActivity; all setup happens in the overridden hooks.
        super.onCreate(savedInstanceState);
    }
}
