package unnamed;

/**
 * Receives the PNG picture the camera screen took.
 */
public interface SnapshotListener {
    void onSnapshot(byte[] png);
}
