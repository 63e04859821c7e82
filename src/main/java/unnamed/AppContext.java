/*
 * Builds one shared instance on first use and cuts the icon strip into square icons, each as wide
 * as the strip is high; if anything fails, the icon array is empty.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import multime.MultiME;

/**
 * The client's shared resources: the list icons, cut from one strip of square icons.
 */
public final class AppContext {
    private static AppContext instance;
    
    public Image[] icons;
    
    private AppContext() {
        try {
            Image strip = Image.createImage(MultiME.getResourceAsStream(AppContext.class, "/res/xmpp-icons.png", "AppContext"));
            int size = strip.getHeight();
            // For example, a 64x16 strip gives 4 icons of 16 pixels; a leftover narrower than one
            // icon is dropped.
            icons = new Image[strip.getWidth() / size];
            for (int i = 0; i < icons.length; i++) {
                icons[i] = Image.createImage(strip, i * size, 0, size, size, Sprite.TRANS_NONE);
            }
        } catch (Exception e) {
            // The list is shown without icons.
            icons = new Image[0];
        }
    }
    
    /**
     * Synchronized so that two threads cannot each build an instance.
     */
    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }
    
    public Image getIcon(int index) {
        // Indices past the last icon give null, and an empty array gives null for every
        // non-negative index.
        return index < icons.length ? icons[index] : null;
    }
    
    static {
        MultiME.classLoaded("AppContext");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("AppContext");
    }

    public static void staticSuperCleaningRoutine() {}
}
