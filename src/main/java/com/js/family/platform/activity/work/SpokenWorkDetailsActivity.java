/*
 * Shows a spoken-work report. The detail is fetched by POST and handed to the handler as message
 * 2589, which builds an expandable list of units with their recordings and a popup of spoken
 * types. One AudioPlayer is built per recording, and players is indexed the same way as units and
 * recordings, so players.get(g).get(c) plays recording c of unit g. A play tap in a group starts
 * its recordings in order from currentIndex, and onPlayComplete moves through the rest, with
 * currentGroup and currentIndex as the shared cursor. Picking another type in the popup stops
 * playback and requests the detail again, which rebuilds the adapters and players.
 */
package com.js.family.platform.activity.work;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.adapter.SpokenAdapter;
import com.js.family.platform.adapter.SubjectPopAdapter;
import com.js.family.platform.callback.PlayCompletionListener;
import com.js.family.platform.net.Logger;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.SpokenResult;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AudioPlayer;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.NetworkUtils;
import com.js.family.platform.util.PopupHelper;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口语报告详情
 *
 */
public class SpokenWorkDetailsActivity extends BaseActivity implements PopupWindow.OnDismissListener,
        SpokenAdapter.OnPlayClickListener, PlayCompletionListener {
    /**
     * Each AudioPlayer created below gets this activity twice, as context and as
     * PlayCompletionListener, so its callbacks arrive in onPlayComplete.
     */
    private static final String logTag = SpokenWorkDetailsActivity.class.getSimpleName();
    private TextView actionbarRight;
    private TextView backText;
    private ExpandableListView expandableList;
    private TextView subjectText;
    private TextView numberText;
    private TextView totalScoreText;
    private TextView titleText;
    private CheckBox whichCheckBox;
    private ViewGroup rootView;
    private View popupView;
    private ViewGroup netProblemView;
    private ListView popupList;
    private SubjectPopAdapter popupAdapter;
    private Handler handler;
    private SpokenAdapter groupAdapter;
    /**
     * Starts empty so the size check in onClick works before any response; the handler replaces it
     * with the server's spoken types.
     */
    private List<NamePair> spokenItems;
    /**
     * Filled from intent extras in initData; spokenId changes when a type is picked in the popup,
     * and score is shown only until the server's score arrives.
     */
    private String subjectName, spokenId, workId, score;
    /**
     * Null until the first response; onRefresh uses that to decide whether to request again.
     */
    private SpokenResult workInfo;
    /**
     * Outer list has one entry per unit and inner list one per recording; null until the first
     * response, which is why stopAllPlayers checks it.
     */
    private List<ArrayList<AudioPlayer>> players;
    /**
     * View from the last onPlayClick, handed to each following player of the same sequence.
     */
    private View currentView;
    /**
     * Child position being played in currentGroup. It is reset to 0 when another group or type is
     * started, when a sequence ends or fails, and on pause.
     */
    private int currentIndex = 0;
    /**
     * Starts at -1 so the first onPlayClick always counts as a group change and begins at index 0.
     */
    private int currentGroup = -1;

    /***
     * 点击,停止其余item
     */
    private void clearOtherItems(int group) {
        // Stops every player except the one at (group, currentIndex); for group 1 with
        // currentIndex 0, only players[1][0] is left running, and onPlayClick starts it right
        // after.
        for (int i = 0; i < players.size(); i++) {
            for (int j = 0; j < players.get(i).size(); j++) {
                if (!(i == group && j == currentIndex)) {
                    players.get(i).get(j).stop();
                }
            }
        }
    }

    /***
     * 停止所有播放
     */
    private void stopAllPlayers() {
        // players is null until the first response, and onPause or onDestroy may run before that.
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {

                for (int j = 0; j < players.get(i).size(); j++) {
                    players.get(i).get(j).stop();
                }

            }
        }
    }

    @Override
    public void onPlayComplete(int group, int state, int status) {
        // Only status 1 with state 3 advances the sequence; status 1 with any other state changes
        // nothing. Example: a unit with 3 recordings plays index 0, then completions move it to 1
        // and 2; when index 2 completes it equals size - 1, so the group is marked stopped and the
        // cursor returns to 0.
        if (status == 1) {
            if (state == 3 && currentIndex < workInfo.getUnits().get(group).getRecordings().size() - 1) {
                currentIndex++;
                players.get(group).get(currentIndex).setProgressBar(new ProgressBar(this));
                // The next player gets the same view kept from onPlayClick, as the first player of
                // the sequence did.
                players.get(group).get(currentIndex).setPlayView(currentView);
                players.get(group).get(currentIndex).play(workInfo.getUnits().get(group).getRecordings().get(currentIndex).getAudioPath(), 100, true, 0, 0);
            } else if (state == 3 && currentIndex == workInfo.getUnits().get(group).getRecordings().size() - 1) {
                groupAdapter.setPlaying(group, false);
                groupAdapter.notifyDataSetChanged();
                currentIndex = 0;
            }

        } else {
            // 播放出错后回归正常
            groupAdapter.setPlaying(group, false);
            // Any status other than 1 ends the whole group's sequence, not only the recording that
            // failed.
            groupAdapter.notifyDataSetChanged();
            currentIndex = 0;
        }

    }

    @Override
    public void onPlayClick(View v, boolean play, int group) {
        // Kept so that onPlayComplete can hand the same view to the next player in the sequence.
        currentView = v;
        groupAdapter.setPlaying(group, play);
        groupAdapter.notifyDataSetChanged();
        // Requires players to be built. Playback starts at currentIndex, which is 0 unless
        // this group's sequence is already running.
        if (group != currentGroup) {
            currentIndex = 0;
            currentGroup = group;
        }
        players.get(group).get(currentIndex).setProgressBar(new ProgressBar(this));
        players.get(group).get(currentIndex).setPlayView(v);
        // Other players are stopped after the current one is prepared and before it plays, so only
        // one recording sounds at a time.
        clearOtherItems(group);
        // The audio path is taken from the same unit and index as the player, which keeps both
        // lists in step.
        players.get(group).get(currentIndex).play(workInfo.getUnits().get(group).getRecordings().get(currentIndex).getAudioPath(), 100, true, 0, 0);

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The offline panel is hidden on every refresh, whether or not a request follows.
        netProblemView.setVisibility(View.GONE);
        // Opened offline: the detail is asked for once the network is back.
        if (workInfo == null && NetworkUtils.isNetworkAvailable(this)) {
            requestSpokenDetail();
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_spoken_details);

    }

    @Override
    public void initData() {
        // Reads subject_name, subject_id (used as the spoken id), workId and score; any missing
        // extra leaves its field null.
        subjectName = getIntent().getStringExtra("subject_name");
        spokenId = getIntent().getStringExtra("subject_id");
        workId = getIntent().getStringExtra("workId");
        score = getIntent().getStringExtra("score");

    }

    @Override
    public void initViews() {

        rootView = (ViewGroup) findViewById(R.id.spoken_work_details_root);

        // The view tree is adjusted and handed to the base class before the child views are looked
        // up.
        ScreenAdapter.adjustViewTree(rootView);

        super.onContainerReady(rootView);

        actionbarRight = (TextView) findViewById(R.id.actionbar_right);
        actionbarRight.setVisibility(View.GONE);
        backText = (TextView) findViewById(R.id.actionbar_back);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        subjectText = (TextView) findViewById(R.id.work_spoken_details_which);
        numberText = (TextView) findViewById(R.id.work_spoken_details_number);
        whichCheckBox = (CheckBox) findViewById(R.id.work_spoken_details_which_cb);
        totalScoreText = (TextView) findViewById(R.id.work_spoken_details_which_total_score);
        expandableList = (ExpandableListView) findViewById(R.id.work_spoken_details_expandablelistview);
        expandableList.setGroupIndicator(null);
        expandableList.setFocusable(true);
        netProblemView = (ViewGroup) findViewById(R.id.net_problem);

        titleText.setText("报告详情");
        subjectText.setText(subjectName);
        totalScoreText.setText(score);
        // Disabled so the user cannot toggle it; onClick, onDismiss and the popup item click set
        // its state.
        whichCheckBox.setEnabled(false);
        // Inflated once with no parent and reused each time the popup is shown.
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_subject_listview, null);
        popupList = (ListView) popupView.findViewById(R.id.listview);
        spokenItems = new ArrayList<NamePair>();

    }

    @Override
    public void initListeners() {
        subjectText.setOnClickListener(this);
        backText.setOnClickListener(this);

        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stopped before the request because the response replaces every player.
                stopAllPlayers();
                currentIndex = 0;
                subjectText.setText(spokenItems.get(position).getSecondPart());
                // Uses the spoken count of the current workInfo; the handler writes this text
                // again with the new count once the response arrives.
                numberText.setText(subjectText.getText() + "（" + workInfo.getSpokenCount() + "组）");
                whichCheckBox.setChecked(false);
                // The pair's first part is sent as spoken_id, and its second part is the label
                // shown above.
                spokenId = spokenItems.get(position).getFirstPart();
                Log.e(logTag, "spokenId1:" + spokenId);
                requestSpokenDetail();


                PopupHelper.dismiss(SpokenWorkDetailsActivity.this);
            }
        });

    }

    @Override
    public void setupUi() {
        // The Handler is bound to the thread that calls setupUi; the request callback sends
        // message 2589 to it, so the list and players are built there.
        handler = new Handler(new Handler.Callback() {


            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 2589:
                        // Everything below needs workInfo from a response whose result code was
                        // 1001.
                        spokenItems = workInfo.getSpokenTypes();

                        popupAdapter = new SubjectPopAdapter(SpokenWorkDetailsActivity.this, spokenItems);

                        popupList.setAdapter(popupAdapter);
                        groupAdapter = new SpokenAdapter(SpokenWorkDetailsActivity.this, workInfo);
                        groupAdapter.setOnPlayClickListener(SpokenWorkDetailsActivity.this);
                        expandableList.setAdapter(groupAdapter);
                        expandableList.setGroupIndicator(null);
                        expandableList.setFocusable(true);
                        // Every unit is expanded so all of its recordings are listed without a
                        // tap.
                        for (int i = 0; i < workInfo.getUnits().size(); i++) {
                            expandableList.expandGroup(i);
                        }


                        numberText.setText(subjectText.getText() + "（" + workInfo.getSpokenCount() + "组）");
                        totalScoreText.setText(workInfo.getSpokenScore());

                        // The dialog is dismissed here and again in onSuccess after the message is
                        // sent.
                        LoadingDialog.dismiss();

                        // A fresh list replaces the old one without stopping its players, so
                        // callers stop playback first through stopAllPlayers.
                        players = new ArrayList<>();

                        for (int i = 0; i < workInfo.getUnits().size(); i++) {
                            ArrayList<AudioPlayer> groupPlayers = new ArrayList<>();
                            for (int j = 0; j < workInfo.getUnits().get(i).getRecordings().size(); j++) {
                                // Each player gets its unit index i and the value 3, and the
                                // adapter is also registered as its playback listener.
                                AudioPlayer audioPlayer = new AudioPlayer(SpokenWorkDetailsActivity.this, SpokenWorkDetailsActivity.this, i, 3);
                                audioPlayer.setPlaybackListener(groupAdapter);
                                groupPlayers.add(audioPlayer); // 第一层是Group数量，第二层是Child数量
                            }
                            players.add(groupPlayers);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing by default.
                return false;
            }


        });

    }

    /**
     * 请求口语作业详情
     */
    public void requestSpokenDetail() {
        Map<String, String> params = new HashMap<String, String>();
        // Server uuid and child id come from preferences; work and spoken ids come from this
        // activity's fields.
        params.put("server_uuid", AppPrefs.getServerUuid(this));
        params.put("work_id", workId);
        params.put("spoken_id", spokenId);
        params.put("child_id", AppPrefs.getChildId(this));
        String url = AppPrefs.getServerUrl(this) + "/spr/mob/fam/work/spokenWorkDetail";
        // Shown before posting; onSuccess dismisses it whatever the result.
        LoadingDialog.show(this);
        Logger.logWithTag("url", url + "?server_uuid=" + AppPrefs.getServerUuid(this) + "&work_id=" + workId + "&spoken_id=" + spokenId + "&child_id=" + AppPrefs.getChildId(this));

        // The callback only stores the result and messages the handler; the list and players are
        // built in handleMessage, not here.
        HttpHelper.post(url, params, 21, this, new HttpHelper.ResultCallback() {

            @Override
            public void onSuccess(Object result, ServerInfo serverInfo) {
                Log.e(logTag, "onResponse" + result);
                if (result != null && result instanceof SpokenResult) {
                    workInfo = ((SpokenResult) result);
                    Log.e(logTag, "info:" + workInfo.getUnits());
                    // Only result code 1001 triggers the view update; any other code shows the
                    // server's message as a toast.
                    if (workInfo.getResultCode() == 1001) {

                        Message msg = handler.obtainMessage();

                        msg.what = 2589;

                        handler.sendMessage(msg);

                    } else {
                        ToastUtils.showToast(SpokenWorkDetailsActivity.this, workInfo.getMessage());
                    }
                } else {
                    ToastUtils.showNetworkError(SpokenWorkDetailsActivity.this);
                }

                LoadingDialog.dismiss();
            }

            @Override
            public void onError() {
                // Only logs the failure.
                Log.e(logTag, "onError");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.actionbar_back:
                finish();
                break;

            case R.id.work_spoken_details_which:
                // The popup opens only when there are at least two types to choose from; the
                // checkbox stays checked until onDismiss.
                if (spokenItems != null && spokenItems.size() > 1) {
                    PopupHelper.show(this, popupView, subjectText, false, this, true);
                    whichCheckBox.setChecked(true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on handler and netProblemView having been assigned in setupUi and initViews.
        if (networkAvailable) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // 等待布局完成后再请求数据
                    if (rootView != null && rootView.getWidth() > 0 && rootView.getHeight() > 0) {
                        handler.removeCallbacks(this);

                        requestSpokenDetail();
                    } else {
                        // Polls every 5 ms until rootView has a non-zero size; requestSpokenDetail
                        // then runs once.
                        handler.postDelayed(this, 5);
                    }
                }
            });
            // Hidden right after posting; the request itself runs later on the handler.
            netProblemView.setVisibility(View.GONE);
        } else {
            netProblemView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every player so that no audio keeps playing after the screen is destroyed.
        stopAllPlayers();

    }


    @Override
    public void onDismiss() {
        // Unchecks the box that onClick checked when the popup was opened.
        whichCheckBox.setChecked(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio, resets the cursor and clears the adapter's play flags; groupAdapter is null
        // until the first response. currentGroup is kept, so playing the same group again starts
        // from index 0.
        stopAllPlayers();
        currentIndex = 0;
        if (groupAdapter != null) {
            groupAdapter.resetPlayStates();
        }
    }


}
