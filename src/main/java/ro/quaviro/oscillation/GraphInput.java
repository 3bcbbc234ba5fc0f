/*
 * A modal dialog that reads time and acceleration samples from a CSV file into an Oscillation,
 * lets the user narrow the analysed time interval and set a mass, and shows the fitted angular
 * frequency, period and initial phase. open builds the widgets through initUI, then runs its own
 * event loop until the shell is disposed and returns mOsc. Loading a file replaces mOsc and sets
 * the interval spinners to its first and last sample times. Each later spinner change writes all
 * three values back into mOsc. Both paths end in updateOsc, which recomputes and refreshes the
 * graph and labels.
 */
package ro.quaviro.oscillation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class GraphInput extends Dialog {
    public GraphInput(Shell parent) {
        super(parent, SWT.NONE);
    }

    /**
     * Blocks in a local event loop until the shell is disposed. The Display button disposes it and
     * leaves mOsc as it stands. A title-bar close nulls mOsc first, so the caller gets null.
     */
    public Oscillation open() {
        Shell parent = getParent();
        mShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        initUI();
        mShell.pack();
        mShell.open();
        // Registered after the shell opens. SWT sends Close only for a user close request, not
        // from dispose(), so the Display button path keeps the loaded oscillation.
        mShell.addListener(SWT.Close, new Listener() {
                        public void handleEvent(Event event) {
                                mOsc = null;
                        }
                });

        Display display = parent.getDisplay();
        while (!mShell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return mOsc;
    }

    private void initUI() {
        mShell.setText("Read input");
        // Two equal columns: the graph takes the first cell and the holder of controls the second.
        mShell.setLayout(new GridLayout(2, true));

        // Built with the initial, still empty oscillation; later data reaches it only through
        // update in updateOsc.
        mGraph = new Graph(mShell, mOsc, Graph.DATA);
        
        Composite holder = new Composite(mShell, SWT.BORDER);
        // FILL_BOTH with these size hints makes the controls panel at least 400 by 250 pixels and
        // lets it grow with the shell.
        GridData data = new GridData(GridData.FILL_BOTH);
        data.widthHint = 400;
        data.heightHint = 250;
        holder.setLayoutData(data);
        
        // Three equal columns: each row is a caption label plus a control spanning the other two
        // cells.
        holder.setLayout(new GridLayout(3, true));
        Button openButton = new Button(holder, SWT.NONE);
        GridData openButtonData = new GridData();
        openButton.setLayoutData(openButtonData);
        openButton.setText("Open file");

        final Label fileNameLabel = new Label(holder, SWT.NONE);
        GridData fileNameLabelData = new GridData(GridData.FILL_HORIZONTAL);
        fileNameLabelData.horizontalSpan = 2;
        fileNameLabel.setLayoutData(fileNameLabelData);
        fileNameLabel.setText("");

        Label begLabel = new Label(holder, SWT.NONE);
        begLabel.setText("Interval begin");
        final Spinner begSpinner = new Spinner(holder, SWT.BORDER);
        // The spinner holds an integer shown with one decimal, so the range -10000 to 10000 reads
        // as -1000.0 to 1000.0 seconds.
        begSpinner.setDigits(1);
        begSpinner.setMinimum(-10000);
        begSpinner.setMaximum(10000);
        GridData begSpinnerData = new GridData(GridData.FILL_HORIZONTAL);
        begSpinnerData.horizontalSpan = 2;
        begSpinner.setLayoutData(begSpinnerData);
        
        Label endLabel = new Label(holder, SWT.NONE);
        endLabel.setText("Interval end");
        final Spinner endSpinner = new Spinner(holder, SWT.BORDER);
        endSpinner.setDigits(1);
        endSpinner.setMinimum(-10000);
        endSpinner.setMaximum(10000);
        GridData endSpinnerData = new GridData(GridData.FILL_HORIZONTAL);
        endSpinnerData.horizontalSpan = 2;
        endSpinner.setLayoutData(endSpinnerData);
        
        Label massLabel = new Label(holder, SWT.NONE);
        massLabel.setText("Mass (kg)");
        final Spinner massSpinner = new Spinner(holder, SWT.BORDER);
        // Two decimals with minimum 1 and maximum 10000 gives 0.01 kg to 100.00 kg, so mass is
        // never zero.
        massSpinner.setDigits(2);
        massSpinner.setMinimum(1);
        massSpinner.setMaximum(10000);
        GridData massSpinnerData = new GridData(GridData.FILL_HORIZONTAL);
        massSpinnerData.horizontalSpan = 2;
        massSpinner.setLayoutData(massSpinnerData);

                
        Label periodLabel = new Label(holder, SWT.NONE);
        periodLabel.setText("Period");
        mPeriodLabel = new Label(holder, SWT.NONE);
        GridData periodLabelData = new GridData(GridData.FILL_HORIZONTAL);
        periodLabelData.horizontalSpan = 2;
        mPeriodLabel.setLayoutData(periodLabelData);
        mPeriodLabel.setText("");

        Label phiLabel = new Label(holder, SWT.NONE);
        phiLabel.setText("Initial phase");
        mPhiLabel = new Label(holder, SWT.NONE);
        GridData phiLabelData = new GridData(GridData.FILL_HORIZONTAL);
        phiLabelData.horizontalSpan = 2;
        mPhiLabel.setLayoutData(phiLabelData);
        mPhiLabel.setText("");

        
        Label omegaLabel = new Label(holder, SWT.NONE);
        omegaLabel.setText("Angular frequency");
        mOmegaLabel = new Label(holder, SWT.NONE);
        GridData omegaLabelData = new GridData(GridData.FILL_HORIZONTAL);
        omegaLabelData.horizontalSpan = 2;
        mOmegaLabel.setLayoutData(omegaLabelData);
        mOmegaLabel.setText("");


        // Sits alone in the first cell of the last row, after the three result rows.
        Button displayButton = new Button(holder, SWT.NONE);
        displayButton.setText("Display");
        displayButton.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent evt) {
                                // Disposing ends the loop in open, which then returns mOsc.
                                mShell.dispose();
                        }
                });

        openButton.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent evt) {
                                FileDialog dialog = new FileDialog(mShell, SWT.OPEN);
                                String[] filterNames = new String[]{"CSV Files"};
                                String[] filterExtensions = new String[]{"*.csv"};
                                dialog.setFilterNames(filterNames);
                                dialog.setFilterExtensions(filterExtensions);

                                Oscillation newOsc = null;
                                
                                // A null name means the file dialog was cancelled, and then
                                // nothing changes, not even the file name label.
                                String fileName = dialog.open();
                                if (fileName != null) {
                                        fileNameLabel.setText(fileName);
                                        try {
                                                // On any exception the message box shows its
                                                // message, the trace is printed, and mOsc keeps its
                                                // earlier oscillation because newOsc stays null.
                                                newOsc = new CSVReader(fileName).read();
                                        }
                                        catch (Exception exc) {
                                                MessageBox messageBox = new MessageBox(mShell, SWT.ICON_ERROR);
                                                messageBox.setMessage(exc.getMessage());
                                                exc.printStackTrace();
                                                messageBox.open();
                                                newOsc = null;
                                        }

                                        if (newOsc != null) {
                                                mOsc = newOsc;
                                                
                                                // Takes the first and last sample times as the
                                                // initial interval, so the whole file is analysed
                                                // until a spinner is moved.
                                                double begValue = mOsc.getTimes().get(0);
                                                double endValue = mOsc.getTimes().get(mOsc.getTimes().size() - 1);
                                                mOsc.setIntBeg(begValue);
                                                mOsc.setIntEnd(endValue);
                                                // The new oscillation comes from the reader, so the
                                                // mass shown in the spinner is copied in; for
                                                // example a selection of 150 with two digits gives
                                                // 1.50 kg.
                                                mOsc.setMass(massSpinner.getSelection()/Math.pow(10, massSpinner.getDigits()));
                                                
                                                // Seconds are scaled to spinner units and cast,
                                                // which truncates: a begin of 0.25 becomes 2 and
                                                // shows as 0.2, while mOsc keeps 0.25 until a
                                                // spinner changes.
                                                begSpinner.setSelection((int)(begValue * Math.pow(10, begSpinner.getDigits())));
                                                endSpinner.setSelection((int)(endValue * Math.pow(10, endSpinner.getDigits())));

                                                updateOsc();
                                        }
                                }
                        }
                });

        // Rereads all three spinners on every change, so the interval is rebuilt from the
        // truncated spinner values. An end of 9.87 read back as 9.8 drops a sample at 9.87.
        SelectionAdapter spinnerListener = new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent evt) {
                                // Each selection is divided by ten to the power of its digits; for
                                // example 35 with one digit is 3.5 s.
                                double begValue = begSpinner.getSelection()/Math.pow(10, begSpinner.getDigits());
                                double endValue = endSpinner.getSelection()/Math.pow(10, endSpinner.getDigits());
                                double mass = massSpinner.getSelection()/Math.pow(10, massSpinner.getDigits());

                                mOsc.setIntBeg(begValue);
                                mOsc.setIntEnd(endValue);
                                mOsc.setMass(mass);
                                
                                updateOsc();
                        }
                };

        // One listener serves all three spinners, so any change rereads all of them and
        // recomputes.
        begSpinner.addSelectionListener(spinnerListener);
        endSpinner.addSelectionListener(spinnerListener);
        massSpinner.addSelectionListener(spinnerListener);
        
    }

    /**
     * compute must run first so that the graph and the three labels show values derived from the
     * current interval and samples.
     */
    private void updateOsc() {
        mOsc.compute();
        mGraph.update(mOsc);
        // Omega comes from the period as 2π divided by it; for example a period of 2.0 s prints as
        // 3.141592653589793 rad/s.
        mOmegaLabel.setText(Double.toString(mOsc.getOmega()) + " rad/s");
        mPeriodLabel.setText(Double.toString(mOsc.getPeriod()) + " s");
        mPhiLabel.setText(Double.toString(mOsc.getPhi()) + " rad");
    }

    /**
     * Starts as an empty oscillation, is replaced by each successful file load, and is set to null
     * by a title-bar close.
     */
    private Oscillation mOsc = new Oscillation();
    private Graph mGraph;
    private Shell mShell;
    private Label mPhiLabel, mPeriodLabel, mOmegaLabel;
}
