/*
 * Shows the required components one page at a time inside a single dialog, reading parallel name
 * and URL arrays and the app name from the frame's script. iPanelIndex selects the current page.
 * Next and Back move through the pages and only leave the dialog at either end, where they call
 * executeAction followed by showNextDialog, or showBackDialog. setInfoData rewrites the label text
 * for a page, records its URL and widens the dialog when the text is long. Clicking the URL label
 * opens that URL through the applet context, or through NativePlugin when running stand-alone on
 * Windows.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.kernel.NativePlugin;
import com.sysaza.app.edelivery.client.runtime.ClientData;

import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows dialog for one or more required plugins if they are not present in system
 */

public class RequiredComponentsDialog extends XDialog {

    private static int xDim = 500;
    private static int yDim = 237;
    /**
     * Margin on each side of the text, used when setInfoData widens the dialog for long labels.
     */
    private final int iInsets = 12;

    /**
     * Set by setInfoData and opened by labelURL_MouseClicked_Interaction1.
     */
    private String sURL; // URL of currently visible plugin

    /**
     * Taken from the script and indexed by iPanelIndex; sURLs must have an entry for every name.
     */
    private String sRequiredComponents[];
    private String sURLs[];
    private String sAppName;
    /**
     * Starts at 0 and stays within 0 to sRequiredComponents.length - 1, because setNextPanel and
     * setBackPanel undo any step that would go out of range.
     */
    private int iPanelIndex;


    boolean fComponentsAdjusted = false;

    Label label1 = new Label();
    Label label2 = new Label();
    Label labelURL = new Label();
    Label label4 = new Label();
    Label label5 = new Label();
    Label label3 = new Label();
    Button buttonBack = new Button();
    Button buttonNext = new Button();
    Button buttonCancel = new Button();

    public RequiredComponentsDialog(Frame parent, boolean modal) {
        super(parent, modal);

        setLayout(null);
        setSize(500, 237);
        setVisible(false);
        // These texts are replaced by setInfoData(0) before the constructor returns.
        label1.setText("You need to have ReqComponentsName_1.0 or higher installed in your system");
        add(label1);
        label1.setBounds(12, 24, 500, 20);
        label2.setText("to use ApplicationName. If you don't have it, please exit setup and go to:");
        add(label2);
        label2.setBounds(12, 48, 500, 20);
        labelURL.setText("http://www.apple.com/quicktime/download/index.html");
        // The hand cursor and the blue text mark the label as clickable; SymMouse handles the
        // click.
        labelURL.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        add(labelURL);
        labelURL.setForeground(Color.blue);
        labelURL.setFont(new Font("Dialog", Font.PLAIN, 13));
        labelURL.setBounds(12, 72, 500, 20);
        label4.setText("to install ReqComponentsName_1.0 first.");
        add(label4);
        label4.setBounds(12, 96, 500, 20);
        label5.setText("Click URL label to go to the specified URL.");
        add(label5);
        label5.setBounds(12, 152, 500, 20);
        label3.setText("Click Next to proceed with the Setup.");
        add(label3);
        label3.setBounds(12, 132, 500, 20);
        buttonBack.setLabel("< Back");
        add(buttonBack);
        buttonBack.setBounds(24, 192, 90, 25);
        buttonNext.setLabel("Next >");
        add(buttonNext);
        buttonNext.setBounds(114, 192, 90, 25);
        buttonCancel.setLabel("Cancel");
        add(buttonCancel);
        buttonCancel.setBounds(360, 192, 100, 25);

        setTitle("Required Components");
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        buttonNext.addActionListener(lSymAction);
        buttonBack.addActionListener(lSymAction);
        buttonCancel.addActionListener(lSymAction);
        SymMouse aSymMouse = new SymMouse(this);
        labelURL.addMouseListener(aSymMouse);

        // Get all the required data
        ClientData s = ((ClientFrame) parent).script;
        sRequiredComponents = s.sReqCompNames;
        sURLs = s.sReqCompURLs;
        sAppName = s.sAppName;

        // Fills the first page. An empty sRequiredComponents or sURLs array throws
        // ArrayIndexOutOfBoundsException here.
        setInfoData(0);

    }

    static class SymWindow extends WindowAdapter {
        private final RequiredComponentsDialog dialog;

        SymWindow(RequiredComponentsDialog dialog) {
            this.dialog = dialog;
        }

        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == dialog)
                dialog.RequiredComponentsDialog_WindowClosing(event);
        }

        /**
         * The opened handler only logs a debug message.
         */
        public void windowOpened(WindowEvent event) {
            Object object = event.getSource();
            if (object == dialog)
                dialog.RequiredComponentsDialog_WindowOpened(event);
        }
    }

    void RequiredComponentsDialog_WindowClosing(WindowEvent event) {
        ((ClientFrame) getParent()).script.checkAndAbort();
    }

    void RequiredComponentsDialog_WindowOpened(WindowEvent event) {
        debug("Inside ReqCompDialog_WindowOpened method!!!");
    }

    public void addNotify() {
        Dimension size = getSize();
        super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == buttonNext)
                buttonNext_ActionPerformed(event);
            else if (object == buttonBack)
                buttonBack_ActionPerformed(event);
            else if (object == buttonCancel)
                buttonCancel_ActionPerformed(event);
        }
    }

    static class SymMouse extends MouseAdapter {
        private final RequiredComponentsDialog dialog;

        SymMouse(RequiredComponentsDialog dialog) {
            this.dialog = dialog;
        }

        public void mouseClicked(MouseEvent event) {
            Object object = event.getSource();
            if (object == dialog.labelURL)
                dialog.labelURL_MouseClicked(event);
        }
    }

    void labelURL_MouseClicked(MouseEvent event) {
        labelURL_MouseClicked_Interaction1(event);
    }

    /**
     * In applet mode the URL opens in a new browser window through showDocument with "_blank", and
     * a malformed URL is only logged. Stand-alone on a system other than Windows, a click does
     * nothing.
     */
    void labelURL_MouseClicked_Interaction1(MouseEvent event) {
        ClientFrame f = ((ClientFrame) getParent());
        if (!f.standAlone) {
            AppletContext context = f.clientApplet.getAppletContext();
            try {
                debug("function: AppletContext.showDocument(" + sURL + ")");
                context.showDocument(new URL(sURL), "_blank");
            } catch (MalformedURLException e) {
                debug("wrong URL");
                e.printStackTrace();
            }
        } else if (System.getProperty("os.name").startsWith("Windows")) {
            NativePlugin.startWebBrowser(sURL);
        }
    }

    /**
     * Back first steps to the previous component page and only leaves the dialog from the first
     * page.
     */
    void buttonBack_ActionPerformed(ActionEvent event) {
        if (setBackPanel())
            return;
        setVisible(false);
        ClientFrame f = ((ClientFrame) getParent());
        f.showBackDialog();
    }

    /**
     * Next shows the next component page, and only after the last page does it hide the dialog,
     * run executeAction and move the wizard forward.
     */
    void buttonNext_ActionPerformed(ActionEvent event) {
        if (setNextPanel())
            return;
        setVisible(false);
        ClientFrame f = ((ClientFrame) getParent());
        super.executeAction(f.script);
        f.showNextDialog();
    }

    void buttonCancel_ActionPerformed(ActionEvent event) {
        ((ClientFrame) getParent()).script.checkAndAbort();
    }

    public void debug(String message) {
        if (Client.debug) {
            System.out.println(message);
        }
    }

    /**
     * The index is compared before it is decremented. At index 2, the test 2 > 0 passes and page 1
     * is shown. At index 0, the test fails, the index briefly becomes -1 and is then restored to
     * 0.
     */
    public boolean setBackPanel() {
        if (iPanelIndex-- > 0) {
            setInfoData(iPanelIndex);
            return true;
        }
        iPanelIndex++;
        return false;
    }

    /**
     * Only the width changes; the component keeps its current height.
     */
    public void setComponentWidth(Component c, int fontWidth) {
        int h = c.getSize().height;
        c.setSize(fontWidth, h);
    }

    /**
     * Every line is measured with label1's font, even though labelURL has its own font. Text wider
     * than 488 (500 minus two 12-pixel margins) widens all four labels, and the dialog becomes
     * that width plus 24. For example, a maximum width of 600 gives 600-wide labels and a 624-wide
     * dialog. Otherwise the width is reset to 500, so a narrow page after a wide one shrinks the
     * dialog back.
     */
    public void setInfoData(int index) {
        sURL = sURLs[index];
        setTitle("Required: " + sRequiredComponents[index]);
        label1.setText("You must have " + sRequiredComponents[index] + " or newer installed on your system");
        label2.setText("to use " + sAppName + ". If you don't have it, please exit setup and go to:");
        labelURL.setText(sURLs[index]);
        label4.setText("to install " + sRequiredComponents[index] + " first.");

        repaint();

        // Calculate maximum string width
        String textLabels[] = { label1.getText(), label2.getText(), labelURL.getText(), label4.getText() };
        FontMetrics fm = getFontMetrics(label1.getFont());
        int maxWidth = 0;
        for (int i = 0; i < textLabels.length; i++) {
            if (maxWidth < fm.stringWidth(textLabels[i])) {
                maxWidth = fm.stringWidth(textLabels[i]);
            }
        }

        if (maxWidth > 488) {
            setComponentWidth(label1, maxWidth);
            setComponentWidth(label2, maxWidth);
            setComponentWidth(labelURL, maxWidth);
            setComponentWidth(label4, maxWidth);
            setSize(maxWidth + 2 * iInsets, getSize().height);
        } else {
            setSize(500, getSize().height);
        }
    }

    /**
     * The index is incremented before the check. With three components at index 2, the index
     * becomes 3, the test 3 < 3 fails, and the index is restored to 2, so false is returned.
     */
    public boolean setNextPanel() {
        if (++iPanelIndex < sRequiredComponents.length) {
            setInfoData(iPanelIndex);
            return true;
        }
        iPanelIndex--;
        return false;
    }

    /**
     * When showing, the dialog is centred on the parent's bounds using the current size, which
     * setInfoData may have widened.
     */
    public void setVisible(boolean b) {
        if (b) {
            Rectangle r = getParent().getBounds();
            Rectangle rF = getBounds();
            setLocation(r.x + (r.width - rF.width) / 2, r.y + (r.height - rF.height) / 2);
        }
        super.setVisible(b);
    }
}
