/*
 * Shows a live camera view in a form and hands one captured image to a listener. The constructor
 * remembers the screen that was current, opens and realizes a video capture player, puts its video
 * item on a form with Capture and Back commands, shows the form and starts the player. In
 * commandAction, Capture first takes a snapshot and passes its bytes to snapshotListener. Every
 * command that reaches the handler then closes the player and restores the remembered screen. If
 * setup fails, the player is closed and an alert is shown that leads back to that screen.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import multime.FakeDisplay;
import multime.MultiME;

public final class CameraScreen implements CommandListener {
    public SnapshotListener snapshotListener;
    
    private Displayable previousDisplayable;
    private Player player;
    private VideoControl videoControl;
    private FakeDisplay display;
    private Command captureCommand = new Command(Labels.capture, Command.OK, 1);
    private Command cancelCommand = new Command(Labels.back, Command.BACK, 99);
    
    public CameraScreen(FakeDisplay d, SnapshotListener l) {
        display = d;
        // This is read before the form replaces it, so both the Back path and the error alert
        // return here.
        previousDisplayable = display.getCurrent();
        snapshotListener = l;
        
        try {
            player = Manager.createPlayer("capture://video");
            player.realize();
            // getControl is called only after realize, because a player that is not yet realized
            // may not provide its controls.
            videoControl = (VideoControl) player.getControl("VideoControl");
            
            Form form = new Form("Camera");
            // With a null argument the result is an Item that can be appended to the form.
            Item videoItem = (Item) videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
            form.append(videoItem);
            form.addCommand(captureCommand);
            form.addCommand(cancelCommand);
            form.setCommandListener(this);
            display.setCurrent(form);
            // The player starts only after the form holding its video item is on screen.
            player.start();
        } catch (Exception e) {
            // No command is left to release the camera, so it is released here.
            if (player != null) {
                player.close();
            }
            // The alert's second argument is the screen shown once the alert is dismissed.
            display.setCurrent(new Alert("Error", e.toString(), null, null), previousDisplayable);
            e.printStackTrace();
        }
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (!MultiME.previewCommandAction(this, c, d)) {
            if (c == captureCommand) {
                try {
                    // A null type asks the device for its default image encoding.
                    byte[] png = videoControl.getSnapshot(null);
                    snapshotListener.onSnapshot(png);
                } catch (Exception e) {
                    // A failed snapshot is only printed; the player is still closed below.
                    e.printStackTrace();
                }
            }
            // This runs for Capture, Back and any other command the preview did not take, so the
            // camera is released on every exit.
            player.close();
            player = null;
            videoControl = null;
            display.setCurrent(previousDisplayable);
            
        }
    }
    
    static {
        MultiME.classLoaded("gd");
    }

    /**
     * Repeats the static initializer's call.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("gd");
    }

    public static void staticSuperCleaningRoutine() {}
}
