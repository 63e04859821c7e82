/*
 * Shows the contacts that the connection fills in, followed by two fixed rows, and acts on list
 * selections: a recipient opens an InviteForm, the join row opens a text box for a room address,
 * and the camera row opens a CameraScreen with this screen as its SnapshotListener. The rows
 * vector mirrors the visible list entry for entry, and refresh and the selection lookup hold this
 * object's lock, so a selected index names the matching row. XmppSession sets the connection field
 * after construction, so the constructor's path must not touch it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.MultiME;

/**
 * The client's main list: the contacts and rooms, then the choices "Join room" and "Camera".
 * A picture from the camera becomes the account's vCard photo.
 */
public final class MainScreen extends List implements CommandListener, SnapshotListener {
    /** Recipient entries, filled by the connection. */
    public Vector contacts = new Vector();
    public Connection connection;
    public FakeDisplay display;
    
    public Command exitCommand = new Command(Labels.exit, Command.EXIT, 99);
    public Command okCommand = new Command(Labels.ok, Command.OK, 1);
    public Command backCommand = new Command(Labels.back, Command.BACK, 99);
    
    /** The list's entries, row by row. */
    private Vector rows = new Vector();
    private ChoiceItem joinRow = new ChoiceItem(Labels.joinRoom, 0, 2);
    private ChoiceItem cameraRow = new ChoiceItem(Labels.camera, 1, 3);
    private TextBox roomBox;
    
    public MainScreen(FakeDisplay display) {
        super(Labels.title, List.IMPLICIT);
        this.display = display;
        addCommand(exitCommand);
        setCommandListener(this);
        refresh();
    }
    
    /** Rebuilds the rows from the contacts. */
    public synchronized void refresh() {
        // The contacts are copied first, so with three contacts the join row sits at index 3 and
        // the camera row at index 4.
        rows.removeAllElements();
        for (int i = 0; i < contacts.size(); i++) {
            rows.addElement(contacts.elementAt(i));
        }
        rows.addElement(joinRow);
        rows.addElement(cameraRow);
        deleteAll();
        for (int i = 0; i < rows.size(); i++) {
            ListItemBase item = (ListItemBase) rows.elementAt(i);
            // Each entry's text comes from toString, which for a Recipient is its roster name, or
            // its JID when there is no name.
            append(item.toString(), AppContext.getInstance().getIcon(item.getIconIndex()));
        }
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (!MultiME.previewCommandAction(this, c, d)) {
            if (c == exitCommand) {
                XmppSession.getInstance().exit();
            } else if (c == List.SELECT_COMMAND) {
                Object item;
                synchronized (this) {
                    // Read under the lock so that a concurrent refresh cannot change rows between
                    // reading the selected index and this lookup.
                    item = rows.elementAt(getSelectedIndex());
                }
                if (item instanceof Recipient) {
                    new InviteForm((Recipient) item, display);
                } else if (item == joinRow) {
                    roomBox = new TextBox(Labels.roomAddress, null, 128, TextField.ANY);
                    roomBox.addCommand(okCommand);
                    roomBox.addCommand(backCommand);
                    roomBox.setCommandListener(this);
                    display.setCurrent(roomBox);
                } else {
                    // Rows that are neither a Recipient nor the join row end up here, and the
                    // camera row is one of them.
                    new CameraScreen(display, this);
                }
            } else {
                // OK or Back on the room address.
                if (c == okCommand && roomBox.getString().length() > 0) {
                    // Only OK with a non-empty address joins a room; Back, or OK on an empty box,
                    // just returns to the list.
                    connection.join(roomBox.getString());
                }
                display.setCurrent(this);
            }
        }
    }
    
    /** Publishes the picture as the account's vCard photo. */
    public void onSnapshot(byte[] png) {
        // Wraps the picture in a vcard-temp vCard set request, where PHOTO holds TYPE image/png
        // and BINVAL holds the PNG bytes in base64.
        StanzaElement iq = Connection.iq("set", "photo");
        StanzaElement vCard = iq.addChild("vCard", null);
        vCard.setNamespace("vcard-temp");
        StanzaElement photo = vCard.addChild("PHOTO", null);
        photo.addChild("TYPE", "image/png");
        photo.addChild("BINVAL", Connection.base64(png));
        connection.send(iq);
    }
    
    static {
        MultiME.classLoaded("MainScreen");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("MainScreen");
    }

    public static void staticSuperCleaningRoutine() {}
}
