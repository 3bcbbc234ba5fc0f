/*
 * A modal dialog that builds an Oscillation directly from five parameters: frequency, amplitude,
 * phase, the damping term labelled C / 2 * m, and mass. Each spinner holds an integer shown with
 * fixed decimals. One shared listener converts all five values to doubles and writes them into
 * mOsc, with the interval fixed from 0 to 10000. compute is never called here, so the period,
 * amplitude and phase set from the spinners are the values the caller receives.
 */
package ro.quaviro.oscillation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

// creates an oscillation based
// on user defined parameters
public class ParameterInput extends Dialog {
    
    public ParameterInput(Shell parent) {
        super(parent, SWT.NONE);
    }

    /**
     * Blocks until the shell is disposed and returns null when closed from the title bar. Values
     * are copied on every selection event and once more by Load, so Load returns what the spinners
     * show even if none was touched.
     */
    public Oscillation open() {
        Shell parent = getParent();
        mShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        mShell.setText("Create oscillation");
        // Two equal columns, so each label and the spinner after it form one row.
        mShell.setLayout(new GridLayout(2, true));

        new Label(mShell, SWT.NONE).setText("Frequency (Hz)");
        final Spinner freqSpinner = new Spinner(mShell, SWT.BORDER);
        // With one digit, the range 1 to 100 is 0.1 to 10.0 Hz, so the frequency is never zero.
        freqSpinner.setDigits(1);
        freqSpinner.setMinimum(1);
        freqSpinner.setMaximum(100);
        
        new Label(mShell, SWT.NONE).setText("Amplitude (cm)");
        final Spinner ampSpinner = new Spinner(mShell, SWT.BORDER);
        // One digit over 1 to 1000 gives 0.1 to 100.0 cm.
        ampSpinner.setDigits(1);
        ampSpinner.setMinimum(1);
        ampSpinner.setMaximum(1000);
        
        new Label(mShell, SWT.NONE).setText("Phi (rad)");
        final Spinner phiSpinner = new Spinner(mShell, SWT.BORDER);
        phiSpinner.setDigits(1);
        // One digit gives -1000.0 to 1000.0 rad, so negative phases are allowed.
        phiSpinner.setMinimum(-10000);
        phiSpinner.setMaximum(10000);

        new Label(mShell, SWT.NONE).setText("C / 2 * m (Hz)");
        final Spinner deltaSpinner = new Spinner(mShell, SWT.BORDER);
        deltaSpinner.setDigits(1);
        // One digit over 1 to 10000 gives 0.1 to 1000.0 for the damping term; it cannot be set to
        // zero.
        deltaSpinner.setMinimum(1);
        deltaSpinner.setMaximum(10000);
        
        new Label(mShell, SWT.NONE).setText("Mass (kg)");
        final Spinner massSpinner = new Spinner(mShell, SWT.BORDER);
        // Two digits over 1 to 1000 gives 0.01 to 10.00 kg.
        massSpinner.setDigits(2);
        massSpinner.setMinimum(1);
        massSpinner.setMaximum(1000);
        
        SelectionAdapter valueChanged = new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent evt) {
                                // Dividing by ten to the power of the digits recovers the shown
                                // value; for example a selection of 25 with one digit is 2.5 Hz.
                                double freq = freqSpinner.getSelection()/Math.pow(10, freqSpinner.getDigits());
                                double amp = ampSpinner.getSelection()/Math.pow(10, ampSpinner.getDigits());
                                double phi = phiSpinner.getSelection()/Math.pow(10, phiSpinner.getDigits());
                                double delta = deltaSpinner.getSelection()/Math.pow(10, deltaSpinner.getDigits());
                                double mass = massSpinner.getSelection()/Math.pow(10, massSpinner.getDigits());

                                // The period is the inverse of the frequency: 2.5 Hz gives 0.4 s.
                                mOsc.setPeriod(1 / freq);
                                mOsc.setAmplitude(amp);
                                mOsc.setPhi(phi);
                                mOsc.setDelta(delta);
                                // The interval is fixed from 0 to 10000 rather than taken from a
                                // spinner.
                                mOsc.setIntBeg(0.0);
                                mOsc.setIntEnd(10000.0);
                                mOsc.setMass(mass);
                        }
                };
        
        freqSpinner.addSelectionListener(valueChanged);
        ampSpinner.addSelectionListener(valueChanged);
        phiSpinner.addSelectionListener(valueChanged);
        deltaSpinner.addSelectionListener(valueChanged);
        massSpinner.addSelectionListener(valueChanged);

        // Occupies the next grid cell, the first column of the row after the mass row.
        Button loadButton = new Button(mShell, SWT.NONE);
        loadButton.setText("Load");
        loadButton.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent evt) {
                                // The event argument is not read by the listener, so passing null
                                // is accepted, and the spinners' current values are copied even if
                                // none was changed.
                                valueChanged.widgetSelected(null);
                                mShell.dispose();
                        }
                });

        // dispose() from Load does not send Close, so this runs only when the user closes the
        // window.
        mShell.addListener(SWT.Close, new Listener() {
                        public void handleEvent(Event event) {
                                mOsc = null;
                        }
                });

        mShell.pack();
        mShell.open();
        
        Display display = parent.getDisplay();
        while (!mShell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return mOsc;
    }

    /**
     * Replaced by nothing here; the same object is filled by the listener and returned, or set to
     * null on close.
     */
    private Oscillation mOsc = new Oscillation();
    private Shell mShell;
}
