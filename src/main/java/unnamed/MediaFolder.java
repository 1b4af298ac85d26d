/*
 * Folder name per media kind, each ending in File.separator; msgImage gives "Image/" where the
 * separator is a slash.
 */
package unnamed;

import java.io.File;

public enum MediaFolder {

  msgVideo("Video" + File.separator),
  msgImage("Image" + File.separator),
  msgVoice("Voice" + File.separator),
  msgAudio("Audio" + File.separator),
  msgFile("File" + File.separator),
  msgGif("Gif" + File.separator);

  public final String folderName;

  MediaFolder(String folderName) {
    this.folderName = folderName;
  }
}
