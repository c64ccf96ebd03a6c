package com.ibm.process.browser.internal.actions;

import com.ibm.process.help.HelpContextIDs;
import com.ibm.process.internal.ImageUtil;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Input Dialog that accepts the name of a view
 */
public class UserInputDialog
    extends InputDialog {

    /**
     * Convenience constructor.
     * 
     * @param parent the parent shell
     * @param dialogTitle the dialog title, or <code>null</code> if none
     * @param dialogMessage the dialog message, or <code>null</code> if none
     * @param initialValue the initial input value, or <code>null</code> if
     * none (equivalent to the empty string)
     */
    public UserInputDialog(Shell parent, String dialogTitle,
            String dialogMessage, String initialValue) {
        // No validator is given, so any text is accepted, including an empty string. Callers must
        // check it.
        super(parent, dialogTitle, dialogMessage, initialValue, null);

        // setDefaultImage is static and affects every later JFace window, so callers restore the
        // previous image.
        setDefaultImage(ImageUtil.getSharedImage("RUP.gif"));
        IWorkbenchHelpSystem helpSystem =
            PlatformUI.getWorkbench().getHelpSystem();
        // Help is bound to the parent shell, because this dialog's shell is only created on
        // open().
        helpSystem.setHelp(parent, HelpContextIDs.RUP_NAVIGATOR_VIEW);

    } // end constructor

    /**
     * return the value entered by the user or null if the user cancelled the
     * dialog box
     */
    public String getValue() {
        int returnValue = super.getReturnCode();
        // Returning null lets callers tell a cancel apart from an empty entry.
        if (returnValue == CANCEL)
            return null;
        return super.getValue();
    } // end method

    /**
     * Show the dialog
     */
    public void show() {
        // Blocking means the return code and value are final when show() returns.
        super.setBlockOnOpen(true);
        super.open();
    }
    
}
