/*
 * Hosts five bottom tabs, each showing one fragment in the main container. A tab's fragment is
 * built the first time the tab is selected and then reused. onCreate wires every tab view to
 * onClick and opens the first tab. It shows an interstitial ad only for non-VIP users when the
 * config's ad switch is on. selectTab keeps mCurTab and the tab views' selected state in step with
 * the fragment shown.
 */
package com.taotao.voicechange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.login.http.utils.LoginUtil;
import com.taotao.ads.common.utils.NewInsertAdUtils;
import com.taotao.utils.http.AppManager;
import com.taotao.voicechange.env.AdEnv;
import com.taotao.voicechange.ui.fragment.MineFragment;
import com.taotao.voicechange.ui.fragment.OnLineVoicePackageFragment;
import com.taotao.voicechange.ui.fragment.SaveFragment;
import com.taotao.voicechange.ui.fragment.VoiceChangeFragment;
import com.taotao.voicechange.ui.fragment.VoicePackageFragment;

/**
 * The tab screen: one fragment per bottom tab.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Order matters: a view id's index here is the index used by createFragment and mFragments.
     */
    private static final int[] TAB_IDS = {R.id.tab_voice_change, R.id.tab_voice_package,
            R.id.tab_online, R.id.tab_save, R.id.tab_mine};
    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first selectTab(0) is not skipped.
     */
    private int mCurTab = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFromFloat(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this activity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        selectTab(0);
        // A null user counts as not VIP.
        boolean isVip = LoginUtil.getUser() != null && LoginUtil.getUser().isVip();
        if (!isVip && AppManager.getInstance().isAdOpen(this)) {
            NewInsertAdUtils.checkShowInsertAd(this, AdEnv.TT_INSERT, AdEnv.GDT_INSERT);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new VoiceChangeFragment();
            case 1:
                return new VoicePackageFragment();
            case 2:
                return new OnLineVoicePackageFragment();
            case 3:
                return new SaveFragment();
            default:
                // Index 4, and any other index, gets MineFragment.
                return new MineFragment();
        }
    }

    private void selectTab(int index) {
        // Tapping the current tab does nothing, so its fragment is not replaced by itself.
        if (index == mCurTab) {
            return;
        }
        if (mFragments[index] == null) {
            mFragments[index] = createFragment(index);
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
        }
        // replace removes the shown fragment from the container, but its instance stays in
        // mFragments and is added again when its tab is picked later.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main_container, mFragments[index]).commitAllowingStateLoss();
        mCurTab = index;
    }
}
