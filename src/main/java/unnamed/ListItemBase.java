package unnamed;

import multime.MultiME;

/**
 * An entry of the main list.
 */
public abstract class ListItemBase {
    protected AppContext context;
    
    public ListItemBase(AppContext context) {
        this.context = context;
    }
    
    /** Position of the entry's icon in AppContext's icons. */
    public abstract int getIconIndex();
    
    public abstract int getType();
    
    public abstract String getDescription();
    
    static {
        MultiME.classLoaded("ListItemBase");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ListItemBase");
    }

    public static void staticSuperCleaningRoutine() {}
}
