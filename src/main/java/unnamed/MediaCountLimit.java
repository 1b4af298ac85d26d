/*
 * Fixed integer count per media message kind, from 10 for msgImage and msgVoice to 400 for
 * msgVideo.
 */
package unnamed;

public enum MediaCountLimit {

  msgVideo(400),
  msgImage(10),
  msgVoice(10),
  msgAudio(100),
  msgFile(100),
  msgGif(150);

  final int count;

  MediaCountLimit(int count) {
    this.count = count;
  }
}
