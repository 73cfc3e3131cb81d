package unnamed;

/**
 * Encodes the first row of an outbox table: bytes 0-3 the row id, 4-7 the body length, 8 the HTTP
 * mode (1 = POST), 9 the kind, then the body in UTF-8.
 */
public class Encoder {

    public static Encoder instance = new Encoder();

    public byte[] encode(OutboxTable table) {
        try {
            byte body[] = table.bodies[0].getBytes("UTF-8");
            byte rec[] = new byte[10 + body.length];
            putInt(rec, 0, table.ids[0]);
            putInt(rec, 4, body.length);
            rec[8] = 1;
            rec[9] = (byte) table.kinds[0];
            System.arraycopy(body, 0, rec, 10, body.length);
            return rec;
        } catch (Exception _ex) {
        }
        return null;
    }

    private static void putInt(byte buf[], int pos, int value) {
        for (int i = 0; i < 4; i++) {
            buf[pos + i] = (byte) (value >> (24 - 8 * i));
        }
    }
}
