package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The waveform of a voice message (an Ogg Opus file) for its bubble: 100 bars of 0..31. Opus codes louder sound in
 * more bytes, so each bar is the mean packet size of its stretch of the recording, scaled to the loudest one.
 */
public final class WaveformExtractor {
    private static final int BARS = 100;
    private static final WaveformExtractor instance = new WaveformExtractor();
    private volatile boolean stopped;

    public static WaveformExtractor getInstance() {
        return instance;
    }

    /** The bars, or null when the file is no Ogg Opus file or has no audio. */
    public byte[] extract(String path) {
        stopped = false;
        List<Integer> packets = new ArrayList<Integer>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] header = new byte[27];
            int packet = 0;
            while (!stopped) {
                try {
                    in.readFully(header);
                } catch (EOFException end) {
                    break;
                }
                if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
                    return null;
                }
                byte[] segments = new byte[header[26] & 0xff];
                in.readFully(segments);
                int length = 0;
                for (byte segment : segments) {
                    length += segment & 0xff;
                    packet += segment & 0xff;
                    if ((segment & 0xff) < 255) {
                        packets.add(packet);
                        packet = 0;
                    }
                }
                in.readFully(new byte[length]);
            }
        } catch (Exception e) {
            return null;
        }
        // The first two packets are the OpusHead and OpusTags headers.
        if (stopped || packets.size() <= 2) {
            return null;
        }
        List<Integer> audio = packets.subList(2, packets.size());
        float[] means = new float[BARS];
        float max = 0;
        for (int bar = 0; bar < BARS; bar++) {
            int from = bar * audio.size() / BARS;
            int to = Math.max(from + 1, (bar + 1) * audio.size() / BARS);
            long sum = 0;
            for (int i = from; i < to && i < audio.size(); i++) {
                sum += audio.get(i);
            }
            means[bar] = (float) sum / (to - from);
            max = Math.max(max, means[bar]);
        }
        byte[] bars = new byte[BARS];
        for (int bar = 0; bar < BARS; bar++) {
            bars[bar] = (byte) (max > 0 ? Math.round(means[bar] * 31 / max) : 0);
        }
        return bars;
    }

    /** Ends an extraction that is running. */
    public void stop() {
        stopped = true;
    }
}
