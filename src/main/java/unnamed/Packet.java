package unnamed;

/**
 * A reply or a send outcome for the dispatcher. result is 0 for a delivered row and -8 for one
 * that was not sent.
 */
public class Packet {

    public byte[] data;
    public int id;
    public int kind;
    public int type;
    public int result;
}
