/*
 * Fixed English texts for the screens' titles, commands and field labels, which MainScreen and
 * InviteForm read directly as constants; loading the class reports its name to MultiME.
 */
package unnamed;

import multime.MultiME;

/**
 * The client's texts.
 */
public final class Labels {
    public static final String title = "Jabber";
    public static final String joinRoom = "Join room";
    public static final String camera = "Camera";
    public static final String roomAddress = "Room address";
    public static final String ok = "OK";
    public static final String exit = "Exit";
    public static final String error = "Error";
    public static final String failed = "Connection failed: ";
    public static final String capture = "Capture";
    public static final String back = "Back";
    public static final String invite = "Invite";
    public static final String inviteTitle = "Invite to room";
    public static final String reason = "Reason";
    public static final String room = "Room";
    
    static {
        MultiME.classLoaded("Labels");
    }

    /**
     * Makes the same MultiME.classLoaded call as the static initializer, so the report can be sent
     * again without the class being initialised again.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Labels");
    }

    public static void staticSuperCleaningRoutine() {}
}
