/*
 * Maps six media message kinds to fixed AUTO_DOWLOAD_WIFI_ strings; msgVoice maps to the AUDIO
 * string and msgAudio to MUSIC.
 */
package unnamed;

public enum AutoDownloadWifiType {

  msgVideo("AUTO_DOWLOAD_WIFI_VIDEO"),
  msgImage("AUTO_DOWLOAD_WIFI_IMAGE"),
  msgVoice("AUTO_DOWLOAD_WIFI_AUDIO"),
  msgAudio("AUTO_DOWLOAD_WIFI_MUSIC"),
  msgFile("AUTO_DOWLOAD_WIFI_FILE"),
  msgGif("AUTO_DOWLOAD_WIFI_GIF");

  final String value;

  AutoDownloadWifiType(String value) {
    this.value = value;
  }
}
