/*
 * Maps six media message kinds to fixed AUTO_DOWLOAD_DATA_ strings; msgVoice maps to the AUDIO
 * string and msgAudio to MUSIC.
 */
package unnamed;

public enum AutoDownloadDataType {

  msgVideo("AUTO_DOWLOAD_DATA_VIDEO"),
  msgImage("AUTO_DOWLOAD_DATA_IMAGE"),
  msgVoice("AUTO_DOWLOAD_DATA_AUDIO"),
  msgAudio("AUTO_DOWLOAD_DATA_MUSIC"),
  msgFile("AUTO_DOWLOAD_DATA_FILE"),
  msgGif("AUTO_DOWLOAD_DATA_GIF");

  final String value;

  AutoDownloadDataType(String value) {
    this.value = value;
  }
}
