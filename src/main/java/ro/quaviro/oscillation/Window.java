/*
 * The main application window: a two-by-two grid of four Graph views under a File and Help menu
 * bar. The constructor creates the shell and an empty Oscillation, builds the graphs and the menu,
 * then runs the event loop, so it returns only when the shell is disposed. File > Create and File
 * > Open show modal dialogs; a non-null result replaces mOsc and goes to each of the four graphs.
 * Help and About open a DocumentView on a resource path, and Quit closes the display and ends the
 * process.
 */
package ro.quaviro.oscillation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class Window {

        /**
         * Does not return until the window is disposed, because the event loop runs inside the
         * constructor.
         */
        public Window(Display display) {
        	mShell = new Shell(display);
                mShell.setText("Oscillations");

                // Held only as mOsc; the graphs are created with null and first get an oscillation
                // from a menu action.
                mOsc = new Oscillation();
                
                initUI();                
                initMenu();

                updateStats();
                
        	// The location is set before pack and open, so the window first appears at 20, 20.
        	mShell.setLocation(20, 20);
        	mShell.pack();
        	mShell.open();
        	while (!mShell.isDisposed()) {
        		if (!display.readAndDispatch())
        			display.sleep();
        	}
        }

        public void updateStats() {
        }


        public void initUI() {
                // Two columns with 1 pixel spacing place the four graphs created below in a
                // two-by-two grid.
                GridLayout layout = new GridLayout();
                layout.numColumns = 2;
                layout.horizontalSpacing = 1;
                layout.verticalSpacing = 1;
                mShell.setLayout(layout);

                // Graphs fill the grid row by row in creation order: mPos top left, mAccel top
                // right, mVel bottom left, mEnergy bottom right. All start without an oscillation.
                mPos = new Graph(mShell, null, Graph.POS);
                mAccel = new Graph(mShell, null, Graph.ACCEL);
                mVel = new Graph(mShell, null, Graph.VEL);
                mEnergy = new Graph(mShell, null, Graph.ENERGY);
        }

        public void initMenu() {
        
                // Built here but attached to the shell only near the end of this method by
                // setMenuBar.
                Menu menuBar = new Menu(mShell, SWT.BAR);
                
                MenuItem fileMenu = new MenuItem(menuBar, SWT.CASCADE);
                // The ampersand marks the following letter as the keyboard mnemonic.
                fileMenu.setText("&File");
        
                Menu fileMenus = new Menu(mShell, SWT.DROP_DOWN);
                fileMenu.setMenu(fileMenus);
        

                MenuItem openMenu = new MenuItem(fileMenus, SWT.PUSH);
                openMenu.setText("&Open");
        
                MenuItem createMenu = new MenuItem(fileMenus, SWT.PUSH);
                createMenu.setText("&Create");
        
                MenuItem quitMenu = new MenuItem(fileMenus, SWT.PUSH);
                quitMenu.setText("&Quit");

                MenuItem helpMenu = new MenuItem(menuBar, SWT.CASCADE);
                helpMenu.setText("H&elp");
                
                Menu helpMenus = new Menu(mShell, SWT.DROP_DOWN);
                helpMenu.setMenu(helpMenus);

                MenuItem helpButton = new MenuItem(helpMenus, SWT.PUSH);
                helpButton.setText("&Help");

                MenuItem aboutButton = new MenuItem(helpMenus, SWT.PUSH);
                aboutButton.setText("&About");
        
                // ParameterInput.open blocks until its dialog closes; a null result means the user
                // closed it from the title bar and the graphs keep the current oscillation.
                createMenu.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                        ParameterInput cfgDialog = new ParameterInput(mShell);
                                        Oscillation newOsc = cfgDialog.open();
                                        if (newOsc != null) {
                                            mOsc = newOsc;
                                            // All four graphs receive the same Oscillation object,
                                            // not copies.
                                            mAccel.update(mOsc);
                                            mVel.update(mOsc);
                                            mPos.update(mOsc);
                                            mEnergy.update(mOsc);
                                        }
                                }
                        });

                aboutButton.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                        // Each click creates a new DocumentView titled About and
                                        // opens it on the about.html resource path.
                                        DocumentView aboutDialog = new DocumentView(mShell, "About");
                                        aboutDialog.open("/res/about.html");
                                }
                        });

                helpButton.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                        DocumentView helpDialog = new DocumentView(mShell, "Help");
                                        helpDialog.open("/res/help.html");
                                }
                        });
        
                mShell.setMenuBar(menuBar);
        
                // GraphInput.open returns null after a title-bar close, in which case mOsc and the
                // graphs are left unchanged.
                openMenu.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                        GraphInput cfgDialog = new GraphInput(mShell);
                                        Oscillation newOsc = cfgDialog.open();
                                        if (newOsc != null) {
                                            mOsc = newOsc;
                                            mAccel.update(mOsc);
                                            mVel.update(mOsc);
                                            mPos.update(mOsc);
                                            mEnergy.update(mOsc);
                                        }
                                }
                        });
        
                quitMenu.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                        // System.exit ends the process, so neither the
                                        // constructor's event loop nor the display disposal in
                                        // Main runs on this path.
                                        mShell.getDisplay().close();
                                        System.exit(0);
                                }
                        });

        }
        

    private Shell mShell;
    /**
     * Filled by initUI and used by both dialog listeners to push a new oscillation to every view.
     */
    private Graph mAccel, mVel, mPos, mEnergy;
    private Oscillation mOsc;
}
