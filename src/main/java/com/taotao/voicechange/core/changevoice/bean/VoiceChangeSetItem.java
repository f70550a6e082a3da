/*
 * Names the eight settings a preset can expose. Each one has a stable key, used in VoiceChange's
 * preference keys, and a Chinese label for display.
 */
package com.taotao.voicechange.core.changevoice.bean;

public enum VoiceChangeSetItem {
  Tone("Tone", "语调"), SpeechRate("SpeechRate", "语速"), Volume("Volume",
      "音量"), Smooth("Smooth", "平滑"), EchoSize("EchoSize", "回声大小"), EchoDelay("EchoDelay",
      "回声延迟"), Rhythm("Rhythm", "节拍"), Tremolo("Tremolo", "颤音");

  /**
   * This key is part of the saved preference keys, so changing it makes values stored earlier
   * unreachable.
   */
  private String name;
  private String showName;

  VoiceChangeSetItem(String name, String showName) {
    this.name = name;
    this.showName = showName;
  }

  public String getName() {
    return name;
  }

  public String getShowName() {
    return showName;
  }
}
