/*
 * Lists the fixed voice effect presets the app offers. Each constant carries a display label, a
 * drawable for its cover, the list of settings a user may adjust for it, and a VoiceParams built
 * from a preset number. Enum constants are single shared objects, so the selection flag and any
 * replaced VoiceParams are seen everywhere in the process. The static setSelect keeps exactly one
 * preset marked as selected. Adjusted setting values are kept in preferences, under a key made
 * from the preset label and the setting key.
 */
package com.taotao.voicechange.core.changevoice.bean;

import android.content.Context;

import com.taotao.utils.LogUtil;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.changevoice.VoiceParams;
import com.taotao.voicechange.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum VoiceChange {
  /**
   * Each settings list is an anonymous ArrayList subclass filled in its instance initializer. The
   * plain voice gets an empty list, so it offers no adjustable settings. Each VoiceParams number
   * equals the constant's position in declaration order, running from 0 to 13, so inserting a
   * constant anywhere but the end breaks that match.
   */
  YUAN_SHENG("原声", R.drawable.voice_0_0, new ArrayList<VoiceChangeSetItem>() {
  }, new VoiceParams(0)), NAN_BIAN_NV("男变女", R.drawable.voice_2_1,
      new ArrayList<VoiceChangeSetItem>() {
        {
          add(VoiceChangeSetItem.Tone);
          add(VoiceChangeSetItem.SpeechRate);
          add(VoiceChangeSetItem.Rhythm);
        }
      }, new VoiceParams(1)), NV_BIAN_NAN("女变男", R.drawable.voice_1_3,
      new ArrayList<VoiceChangeSetItem>() {
        {
          add(VoiceChangeSetItem.Tone);
          add(VoiceChangeSetItem.SpeechRate);
          add(VoiceChangeSetItem.Rhythm);
        }
      }, new VoiceParams(2)), GAO_GUAI("搞怪", R.drawable.voice_1_1,
      new ArrayList<VoiceChangeSetItem>() {
        {
          add(VoiceChangeSetItem.Tone);
          add(VoiceChangeSetItem.SpeechRate);
          add(VoiceChangeSetItem.Smooth);
        }
      }, new VoiceParams(3)),
  PU_TONG_NV("教室", R.drawable.img_voice_classroom, new ArrayList<VoiceChangeSetItem>() {
    {
      add(VoiceChangeSetItem.Tone);
      add(VoiceChangeSetItem.SpeechRate);
      add(VoiceChangeSetItem.Volume);
    }
  }, new VoiceParams(4)), PU_TONG_NAN("现场", R.drawable.img_voice_live,
      new ArrayList<VoiceChangeSetItem>() {
        {
          add(VoiceChangeSetItem.Tone);
          add(VoiceChangeSetItem.SpeechRate);
          add(VoiceChangeSetItem.Volume);
        }
      }, new VoiceParams(5)), LUO_LI("萝莉", R.drawable.voice_2_2,
      new ArrayList<VoiceChangeSetItem>() {
        {
          add(VoiceChangeSetItem.Tone);
          add(VoiceChangeSetItem.SpeechRate);
          add(VoiceChangeSetItem.Rhythm);
        }
      }, new VoiceParams(6)), CI_DA_SHU("磁大叔", R.drawable.voice_0_2,
      new ArrayList<VoiceChangeSetItem>() {
        {
          add(VoiceChangeSetItem.Tone);
          add(VoiceChangeSetItem.SpeechRate);
          add(VoiceChangeSetItem.Volume);
        }
      }, new VoiceParams(7)), TOM_MAO("小黄人", R.drawable.img_voice_funny,
      new ArrayList<VoiceChangeSetItem>() {
        {
          add(VoiceChangeSetItem.Tone);
          add(VoiceChangeSetItem.SpeechRate);
          add(VoiceChangeSetItem.Rhythm);
        }
      }, new VoiceParams(8)), LING_JIA_MEI("走廊", R.drawable.img_voice_hall,
      new ArrayList<VoiceChangeSetItem>() {
        {
          add(VoiceChangeSetItem.Tone);
          add(VoiceChangeSetItem.SpeechRate);
          add(VoiceChangeSetItem.Volume);
        }
      }, new VoiceParams(9)), KONG_LIN("空灵", R.drawable.voice_1_2,
      new ArrayList<VoiceChangeSetItem>() {
        {
          // This preset exposes only the two echo settings and no tone or rate control.
          add(VoiceChangeSetItem.EchoSize);
          add(VoiceChangeSetItem.EchoDelay);
        }
      }, new VoiceParams(10)), JING_SONG("惊悚", R.drawable.voice_2_3,
      new ArrayList<VoiceChangeSetItem>() {
        {
          // This preset exposes only tremolo and smoothing.
          add(VoiceChangeSetItem.Tremolo);
          add(VoiceChangeSetItem.Smooth);
        }
      }, new VoiceParams(11)), KUAI_SU("山谷", R.drawable.img_voice_vally,
      new ArrayList<VoiceChangeSetItem>() {
        {
          add(VoiceChangeSetItem.Tone);
          add(VoiceChangeSetItem.SpeechRate);
          add(VoiceChangeSetItem.Rhythm);
        }
      }, new VoiceParams(12)), MAN_SU("慢速", R.drawable.voice_3_1,
      new ArrayList<VoiceChangeSetItem>() {
        {
          add(VoiceChangeSetItem.Tone);
          add(VoiceChangeSetItem.SpeechRate);
          add(VoiceChangeSetItem.Rhythm);
        }
      }, new VoiceParams(13));

  /**
   * This label is shown to users and also prefixes the preference keys in getSetItemValue and
   * setSetItemValue. Changing a label therefore leaves the values saved under the old key unread.
   */
  private String name;
  private int cover;
  /**
   * The flag is held in memory on the shared constant and is not persisted, so it resets when the
   * process restarts.
   */
  private boolean isSelect;
  /**
   * The getter returns this list itself, so any change a caller makes to it alters the preset for
   * every other user.
   */
  private List<VoiceChangeSetItem> voiceChangeSetItemList;
  private VoiceParams voiceParams;

  VoiceChange(String name, int cover, List<VoiceChangeSetItem> voiceChangeSetItems,
      VoiceParams voiceParams) {
    this.name = name;
    this.cover = cover;
    this.voiceChangeSetItemList = voiceChangeSetItems;
    this.voiceParams = voiceParams;
  }

  public String getName() {
    return name;
  }

  public int getCover() {
    return cover;
  }

  public boolean isSelect() {
    return isSelect;
  }

  public void setSelect(boolean select) {
    isSelect = select;
  }

  public List<VoiceChangeSetItem> getVoiceChangeSetItemList() {
    return voiceChangeSetItemList;
  }

  /**
   * Returns a new mutable list, so a caller may sort or remove entries without affecting values()
   * or other callers.
   */
  public static List<VoiceChange> getTotal() {
    return new ArrayList<>(Arrays.asList(values()));
  }

  /**
   * After this call, exactly the given preset is selected. For example, setSelect(LUO_LI) sets
   * LUO_LI to true and the other 13 constants to false. A null argument leaves every flag as it
   * was.
   */
  public static void setSelect(VoiceChange voiceChange) {
    if (null == voiceChange) {
      return;
    }
    VoiceChange[] voiceChanges = values();
    for (VoiceChange item : voiceChanges) {
      final boolean value = item == voiceChange;
      item.setSelect(value);
      LogUtil.d("name " + item.getName() + " value " + value);
    }
  }

  /**
   * The key is the label, an underscore and the setting key. For LUO_LI and Tone that gives
   * "萝莉_Tone". A setting that was never saved reads as 0.
   */
  public int getSetItemValue(Context context, VoiceChangeSetItem item) {
    return PreferenceUtils.getInt(context, name + "_" + item.getName(), 0);
  }

  public void setSetItemValue(Context context, VoiceChangeSetItem item, int value) {
    PreferenceUtils.putInt(context, name + "_" + item.getName(), value);
  }

  public VoiceParams getVoiceParams() {
    return voiceParams;
  }

  /**
   * Replaces the params on the shared constant, so the change applies to every later
   * getVoiceParams call anywhere in the process.
   */
  public void setVoiceParams(VoiceParams voiceParams) {
    this.voiceParams = voiceParams;
  }
}
