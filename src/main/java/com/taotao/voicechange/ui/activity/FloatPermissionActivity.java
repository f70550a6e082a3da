/*
 * Screen that asks for the overlay (draw over other apps) permission through AnyPermission and
 * then moves on to MainActivity and closes itself. It does this whether the request succeeds,
 * fails or the user presses skip. It also writes the float "not ask again" flag in ConfigEnv,
 * which LoginActivity reads to decide whether to route here.
 */
package com.taotao.voicechange.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.taotao.core.base.BaseActivity;
import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.env.ConfigEnv;

import per.goweii.anypermission.AnyPermission;
import per.goweii.anypermission.RequestListener;

public class FloatPermissionActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox cb_float_permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_activity);
        init();
        // The flag is set to true as soon as the screen opens, so it holds even if the user never
        // touches the checkbox; the checkbox listener below can turn it back off.
        ConfigEnv.updateFloatNotAskAgainStatus(mContext, true);
    }

    private void init() {
        findViewById(R.id.btn_open_float).setOnClickListener(this);
        cb_float_permission = findViewById(R.id.cb_hide_float);
        cb_float_permission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the checkbox straight into ConfigEnv on each change, so the last state
                // the user leaves it in is what persists.
                ConfigEnv.updateFloatNotAskAgainStatus(mContext, isChecked);
            }
        });
        findViewById(R.id.btn_skip).setOnClickListener(this);
        installPermissionImage();
    }

    private void installPermissionImage(){
        ImageView imageView = findViewById(R.id.iv_permission_image);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_open_float:
                // Success and failure both open MainActivity and finish, so a refused permission
                // never blocks the user here.
                AnyPermission.with(this)
                        .overlay()
                        .start(new RequestListener() {
                            @Override
                            public void onSuccess() {
                                MainActivity.start(FloatPermissionActivity.this);
                                finish();
                            }

                            @Override
                            public void onFailed() {
                                MainActivity.start(FloatPermissionActivity.this);
                                finish();
                            }
                        });
                break;
            case R.id.btn_skip:
                // Skip takes the same exit as a finished request: open MainActivity, then close
                // this screen.
                MainActivity.start(this);
                finish();
                break;
            default:
                break;
        }
    }
}
