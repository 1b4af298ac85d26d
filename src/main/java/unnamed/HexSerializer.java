/*
 * Turns this object into a string of the letters a to p and back, using Java serialization.
 * serialize writes the whole object, value included, to bytes and encodes each byte as two
 * letters; deserialize decodes such a string and stores the object read from it in value.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class HexSerializer implements Serializable {

    public Object value;

    public String serialize() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(out);
            os.writeObject(this);
            byte[] arr = out.toByteArray();
            String hex = String.valueOf(arr.length);
            os.flush();
            os.close();
            // On any exception the error is logged and an empty string is returned, which
            // deserialize then ignores.
            return toHex(out.toByteArray());
        } catch (Exception e) {
            AppUtils.logError();
        }
        return "";
    }

    public void deserialize(String encoded) {
        // Null or empty input leaves value as it was; so does any decode failure, which is logged.
        if (encoded == null || encoded.length() == 0) return;

        try {
            ByteArrayInputStream b_in = new ByteArrayInputStream(fromHex(encoded));
            ObjectInputStream i_in = new ObjectInputStream(b_in);
            value = i_in.readObject();
        } catch (Exception e) {
            EventLogger.logEvent("GapSerializer", "ERROR ON deserialize : " + e.toString());
        }
    }

    /**
     * Each byte becomes two letters, high nibble first, each nibble added to 97 ('a'). Example:
     * 0x3C gives 3 → 'd' and 12 → 'm', so "dm"; the & 0xF keeps a negative byte's shifted part to
     * one nibble.
     */
    private static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte v : b) {
            s.append((char) (((v >> 4) & 0xF) + 97));
            s.append((char) ((v & 0xF) + 97));
        }
        return s.toString();
    }

    /**
     * Reverses toHex, two letters per byte; an odd-length string throws at charAt(i + 1).
     */
    private static byte[] fromHex(String hex) {
        byte[] data = new byte[hex.length() / 2];

        for (int i = 0; i < hex.length(); i += 2) {
            data[i / 2] = (byte) ((hex.charAt(i) - 97) << 4);
            data[i / 2] += hex.charAt(i + 1) - 97;
        }
        return data;
    }
}
