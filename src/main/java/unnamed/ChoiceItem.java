/*
 * A list entry that holds a label, an icon index and a public index, and always reports the choice
 * type. toString returns the label, which serves as its displayed text, and getDescription always
 * returns null.
 */
package unnamed;

import multime.MultiME;

public final class ChoiceItem extends ListItemBase {
    private String label;
    private int iconIndex;
    public int index;
    
    public ChoiceItem(String label, int index, int iconIndex) {
        super(AppContext.getInstance());
        this.index = index;
        this.label = label;
        this.iconIndex = iconIndex;
    }
    
    public final int getIconIndex() {
        return iconIndex;
    }
    
    public final int getType() {
        return Constants.TYPE_CHOICE;
    }
    
    public final String toString() {
        return label;
    }
    
    public final String getDescription() {
        return null;
    }
    
    static {
        MultiME.classLoaded("gg");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("gg");
    }

    public static void staticSuperCleaningRoutine() {}
}
