package unnamed;

import multime.MultiME;

/**
 * Types of the main list's entries, and the kinds and states of a recipient.
 */
public final class Constants {
    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_CHOICE = 1;
    
    /** Roster contact. */
    public static final int KIND_CONTACT = 0;
    /** Chat room. */
    public static final int KIND_ROOM = 4;
    
    /** Room: the room echoed our presence. */
    public static final int STATE_JOINED = 0;
    /** Room: our presence is on its way. */
    public static final int STATE_JOINING = 1;
    
    static {
        MultiME.classLoaded("Constants");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Constants");
    }

    public static void staticSuperCleaningRoutine() {}
}
