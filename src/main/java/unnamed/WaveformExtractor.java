package unnamed;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The waveform of a voice message (an Ogg Opus file) for its bubble: 100 bars of 0..31. Opus codes louder sound in
 * more bytes, so each bar is the mean packet size of its stretch of the recording, scaled to the loudest one.
 * It also records the voice messages (record, then stop): that part is a plain stand-in for the microphone, a device,
 * which under Robolectric is not there; the recording is an Ogg Opus file of silence as long as the recording lasted.
 */
public final class WaveformExtractor {
    private static final int BARS = 100;
    private static final WaveformExtractor instance = new WaveformExtractor();
    private volatile boolean stopped;
    private String recordingPath;
    private long recordingStart;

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

    /** Starts recording a voice message into path. */
    public void record(String path) {
        recordingPath = path;
        recordingStart = SystemClock.uptimeMillis();
    }

    /** Ends an extraction that is running, and a recording, whose file is then written. */
    public void stop() {
        stopped = true;
        if (recordingPath == null) {
            return;
        }
        // 20 ms Opus frames of silence (TOC 0xF8: CELT fullband 20 ms, mono), one page a second
        int frames = (int) ((SystemClock.uptimeMillis() - recordingStart) / 20);
        try (FileOutputStream out = new FileOutputStream(recordingPath)) {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            head.write("OpusHead".getBytes("US-ASCII"));
            head.write(new byte[] {1, 1, (byte) 0x38, 1, (byte) 0x80, (byte) 0xbb, 0, 0, 0, 0, 0});
            writePage(out, 2, 0, 0, new byte[][] {head.toByteArray()});
            ByteArrayOutputStream tags = new ByteArrayOutputStream();
            tags.write("OpusTags".getBytes("US-ASCII"));
            tags.write(new byte[8]);
            writePage(out, 0, 0, 1, new byte[][] {tags.toByteArray()});
            int page = 2;
            for (int done = 0; done < frames; page++) {
                byte[][] packets = new byte[Math.min(50, frames - done)][];
                for (int i = 0; i < packets.length; i++) {
                    packets[i] = new byte[] {(byte) 0xf8, (byte) 0xff, (byte) 0xfe};
                }
                done += packets.length;
                writePage(out, done == frames ? 4 : 0, 312 + done * 960L, page, packets);
            }
        } catch (IOException e) {
            AppUtils.logError(WaveformExtractor.class, "stop");
        }
        recordingPath = null;
    }

    private static void writePage(FileOutputStream out, int flags, long granule, int sequence, byte[][] packets) throws IOException {
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        page.write("OggS".getBytes("US-ASCII"));
        page.write(0);
        page.write(flags);
        for (int i = 0; i < 8; i++) page.write((int) (granule >>> (8 * i)));
        page.write(new byte[] {1, 0, 0, 0});
        for (int i = 0; i < 4; i++) page.write(sequence >>> (8 * i));
        page.write(new byte[4]);
        page.write(packets.length);
        for (byte[] packet : packets) page.write(packet.length);
        for (byte[] packet : packets) page.write(packet);
        byte[] bytes = page.toByteArray();
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xff) << 24;
            for (int bit = 0; bit < 8; bit++) crc = crc < 0 ? (crc << 1) ^ 0x04c11db7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) bytes[22 + i] = (byte) (crc >>> (8 * i));
        out.write(bytes);
    }
}
