/*
 * Base class for the wizard's dialogs. It adds console debug output, shown only when Client.debug
 * is true, and executeAction, which runs whatever action the client data maps to the concrete
 * dialog's class.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.runtime.ActionHandler;
import com.sysaza.app.edelivery.client.runtime.ClientData;

import java.awt.Dialog;
import java.awt.Frame;

public abstract class XDialog extends Dialog
{
    public XDialog(Frame parent)
    {
        super(parent);
    }

    public XDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
    }

        /* It will show message if debug is set to true
         */
    public void debug(String sMessage)
    {
        if ( Client.debug == true )
            System.out.println(sMessage);
    }

		//execute action if needed
 	public boolean executeAction(ClientData data)
	{
		String sClassName = null;
		boolean lResult = false;
		// The lookup key is the full runtime class name of the subclass, such as the WelcomeDialog
		// name. A null result means no action is mapped and counts as success.
		if ( ( sClassName = data.getActionClassName(this.getClass().getName())) != null )
		{
			lResult = ActionHandler.execute(sClassName,data);
		}
		else
			lResult = true;
			return(lResult);
	}

}
