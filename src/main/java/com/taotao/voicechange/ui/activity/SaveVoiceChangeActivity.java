/*
 * Hosts MyRecorderFragment under a My Recorder toolbar with a back icon.
 */
package com.taotao.voicechange.ui.activity;

import android.os.Bundle;

import com.taotao.core.base.BaseActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.ui.fragment.MyRecorderFragment;

/**
 * Shown after a save: the saved voices, the new one first.
 */
public class SaveVoiceChangeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_voice_change);
        showToolbar(getString(R.string.my_recorder), "#FFFFFF", R.drawable.icon_btn_back);
        // On recreation the fragment manager restores the fragment by itself, so it is added only
        // on a fresh start; otherwise two would stack in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_recorder_container, new MyRecorderFragment()).commit();
        }
    }
}
