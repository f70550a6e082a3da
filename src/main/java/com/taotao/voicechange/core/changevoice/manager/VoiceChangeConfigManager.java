/*
 * A lazily created singleton for the whole process. It holds a context and a list of presets that
 * init creates empty. The volatile field and double-checked locking make sure only one instance is
 * ever built, even when threads race on the first call.
 */
package com.taotao.voicechange.core.changevoice.manager;

import android.content.Context;

import com.taotao.voicechange.core.changevoice.bean.VoiceChange;

import java.util.ArrayList;
import java.util.List;

public class VoiceChangeConfigManager {
  private static volatile VoiceChangeConfigManager sMgr;
  private Context mContext;
  private List<VoiceChange> mVoiceChanges;

  private VoiceChangeConfigManager(Context context) {
    mContext = context;
    init();
  }

  /**
   * Only the context from the first call is stored. Contexts passed on later calls are ignored.
   */
  public static VoiceChangeConfigManager getInstance(Context context) {
    if (null == sMgr) {
      synchronized (VoiceChangeConfigManager.class) {
        if (null == sMgr) {
          sMgr = new VoiceChangeConfigManager(context);
        }
      }
    }
    return sMgr;
  }

  private void init() {
    mVoiceChanges = new ArrayList<>();
  }
}
