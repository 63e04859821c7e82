/*
 * Builds a form that invites a recipient into a group chat room and sends the invitation. The
 * constructor fills a popup list with the addresses of contacts whose kind is 4 and state is 0.
 * The form shows the target's display name, the room list and a reason field. When Invite is
 * chosen, commandAction builds a stanza addressed to the chosen room, with an invite element in
 * the muc#user namespace that carries a "to" attribute and a reason child. It sends the stanza
 * over the main screen's connection and then shows the main screen, while Back returns to the
 * screen that was current before the form.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.MultiME;

public final class InviteForm implements CommandListener {
    
    private Displayable previousDisplayable;
    private FakeDisplay display;
    
    public TextField reasonField;
    public ChoiceGroup roomChoice;
    public Command inviteCommand = new Command(Labels.invite, Command.OK, 1);
    public Command cancelCommand = new Command(Labels.back, Command.BACK, 99);
    
    public Form form;
    
    public Recipient target;
    
    public InviteForm(Recipient t, FakeDisplay d) {
        display = d;
        target = t;
        previousDisplayable = display.getCurrent();
        form = new Form(Labels.inviteTitle);
        // The reason may hold at most 200 characters.
        reasonField = new TextField(Labels.reason, null, 200, TextField.ANY);
        roomChoice = new ChoiceGroup(Labels.room, Choice.POPUP);
        Enumeration enumeration = XmppSession.getInstance().mainScreen.contacts.elements();
        while (enumeration.hasMoreElements()) {
            try {
                // An element that is not a RosterContact throws ClassCastException, and the empty
                // catch leaves it out of the list.
                Recipient r = (RosterContact)enumeration.nextElement();
                if (r.kind == 4 && r.state == 0) {
                    roomChoice.append(r.getAddress(), null);
                }
            } catch (Exception e) {
            }
        }
        
        form.append(target.getDisplayName());
        form.append("\n");
        form.append(roomChoice);
        form.append(reasonField);
        form.addCommand(inviteCommand);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
        
        display.setCurrent(form);
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (!MultiME.previewCommandAction(this, c, d)) {
            // With no room to choose, Invite does nothing.
            if (c == inviteCommand && roomChoice.getSelectedIndex() >= 0) {
                String roomId = roomChoice.getString(roomChoice.getSelectedIndex());
                String reason = reasonField.getString();
                Stanza stanza = new Stanza(roomId);
                StanzaElement x = stanza.addChild("x", null);
                x.setNamespace("http://jabber.org/protocol/muc#user");
                StanzaElement invite = x.addChild("invite", null);
                // A RosterContact is invited by its realJid, and any other recipient by its jid.
                invite.setAttribute("to", target instanceof RosterContact ? ((RosterContact)target).realJid : target.jid);
                invite.addChild("reason", reason);
                XmppSession.getInstance().mainScreen.connection.send(stanza);
                // After sending, the main screen is shown, not the screen the form came from.
                display.setCurrent(XmppSession.getInstance().mainScreen);
            } else if (c == cancelCommand) {
                // Other commands, and Invite with nothing selected, leave the form open.
                display.setCurrent(previousDisplayable);
            }
        }
    }
    
    static {
        MultiME.classLoaded("gf");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("gf");
    }

    public static void staticSuperCleaningRoutine() {}
}
