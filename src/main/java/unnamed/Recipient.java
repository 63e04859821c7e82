package unnamed;

import multime.MultiME;

/**
 * Someone or something messages go to: a contact or a room.
 */
public class Recipient extends ListItemBase {
    public String jid;
    /** Constants.KIND_CONTACT or Constants.KIND_ROOM. */
    public int kind;
    /** For a room, Constants.STATE_JOINED once it echoed our presence. */
    public int state;
    /** Name from the roster, null where there is none. */
    public String name;
    
    public Recipient(String jid, int kind) {
        super(AppContext.getInstance());
        this.jid = jid;
        this.kind = kind;
    }
    
    public String getAddress() {
        return jid;
    }
    
    public String getDisplayName() {
        return name != null ? name : jid;
    }
    
    public int getIconIndex() {
        return kind == Constants.KIND_ROOM ? 1 : 0;
    }
    
    public int getType() {
        return Constants.TYPE_CONTACT;
    }
    
    public String getDescription() {
        return jid;
    }
    
    public String toString() {
        return getDisplayName();
    }
    
    static {
        MultiME.classLoaded("Recipient");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Recipient");
    }

    public static void staticSuperCleaningRoutine() {}
}
