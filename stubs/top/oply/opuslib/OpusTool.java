package top.oply.opuslib;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Replacement for the Opus library's tool class, which no registry serves: reads an Ogg Opus file's
 * pages in plain Java to tell whether it is Opus and how long it plays (the last page's granule
 * position, less the pre-skip, at Opus's fixed 48 kHz).
 */
public class OpusTool {
    private static final int OPUS_RATE = 48000;

    private long totalDuration;

    /** Opens the file and reads its length; 1 when it is an Ogg Opus file, else 0. */
    public int openOpusFile(String path) {
        totalDuration = 0;
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            int preSkip = -1;
            long lastGranule = -1;
            byte[] header = new byte[27];
            while (true) {
                try {
                    in.readFully(header);
                } catch (EOFException end) {
                    break;
                }
                if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
                    return 0;
                }
                long granule = 0;
                for (int i = 13; i >= 6; i--) {
                    granule = (granule << 8) | (header[i] & 0xff);
                }
                byte[] segments = new byte[header[26] & 0xff];
                in.readFully(segments);
                int length = 0;
                for (byte segment : segments) {
                    length += segment & 0xff;
                }
                byte[] data = new byte[length];
                in.readFully(data);
                if (preSkip < 0) {
                    if (length < 19 || !new String(data, 0, 8, "US-ASCII").equals("OpusHead")) {
                        return 0;
                    }
                    preSkip = (data[10] & 0xff) | (data[11] & 0xff) << 8;
                } else if (granule != -1) {
                    lastGranule = granule;
                }
            }
            if (preSkip < 0) {
                return 0;
            }
            totalDuration = Math.max(0, lastGranule - preSkip) / OPUS_RATE;
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The opened file's length in whole seconds, 0 when none is open. */
    public long getTotalDuration() {
        return totalDuration;
    }

    public void closeOpusFile() {
        totalDuration = 0;
    }

    /** 1 when the file is an Ogg Opus file, else 0. */
    public int isOpusFile(String path) {
        OpusTool probe = new OpusTool();
        return probe.openOpusFile(path);
    }
}
