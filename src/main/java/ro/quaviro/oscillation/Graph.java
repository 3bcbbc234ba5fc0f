/*
 * Draws one SWT plot panel for an Oscillation: either the measured acceleration samples with the
 * interval bounds marked, or a curve computed per pixel column from the oscillation's omega,
 * amplitude, phase and getLogFactor (acceleration, velocity, displacement or energy). The
 * constructor builds a composite holding a canvas and two sliders and wires listeners that change
 * shared view state (offset, wheel zoom, axis scales) and then request a redraw. The paint
 * listener reads that state on every repaint, so each interaction, and update() with a new
 * Oscillation, takes effect only through repaint.
 */
package ro.quaviro.oscillation;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;

public class Graph {
	
	/**
	 * Builds one plot panel in the shell. The which argument picks one of ACCEL, VEL, POS, DATA or
	 * ENERGY. Any other value leaves mName and mYAxisName null.
	 */
	public Graph(Shell shell, Oscillation osc, int which) {
		// Lets child widgets inherit the shell's background unless they set their own.
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		Composite c = new Composite(shell, SWT.NONE);
		GridData gData = new GridData(GridData.FILL_BOTH);
		gData.widthHint = 400;
		gData.heightHint = 200;
		c.setLayoutData(gData);
		c.setLayout(new FormLayout());
		
		final Slider sliderV = new Slider(c, SWT.VERTICAL);
		FormData fdSliderV = new FormData();
		// Places the vertical slider 122 px above and 19 px left of the panel's bottom-right
		// corner, so it ends just above the horizontal slider placed there below.
		fdSliderV.top = new FormAttachment(100, -122);
		fdSliderV.left = new FormAttachment(100, -19);
		fdSliderV.width = 18;
		fdSliderV.height = 100;
		sliderV.setLayoutData(fdSliderV);
		sliderV.setSize(20, 100);
		
		final Slider sliderH = new Slider(c,  SWT.NONE);
		FormData fdSliderH = new FormData();
		fdSliderH.top = new FormAttachment(100, -19);
		fdSliderH.left = new FormAttachment(100, -122);
		fdSliderH.width = 100;
		fdSliderH.height = 18;
		sliderH.setLayoutData(fdSliderH);	
		
		// Both sliders start at 45, where the scale formulas switch branches; with SWT's default
		// range the selection reaches at most 90 (maximum 100 minus thumb 10).
		sliderV.setSelection(45);
		sliderH.setSelection(45);
		SelectionAdapter sListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				double xScale = sliderH.getSelection();
				double yScale = sliderV.getSelection();
				
				// Below 45 the scale grows linearly from 0.01 toward 1; from 45 up it is 1 over
				// the squared remaining fraction. Example: 60 gives 1 / (30/45)^2 = 2.25, while 90
				// divides by zero and yields infinity.
				mXScale = xScale < 45 ? 0.01 + xScale / 45 : 1. / (Math.pow((90 - xScale) / 45, 2.0));
				mYScale = yScale < 45 ? 0.01 + yScale / 45 : 1. / (Math.pow((90 - yScale) / 45, 2.0));
				
				// The clamp turns that infinity into 1000 and lifts the tiny low-end values to
				// 0.1.
				mXScale = Math.min(Math.max(mXScale, 0.1), 1000);
				mYScale = Math.min(Math.max(mYScale, 0.1), 1000);
				
				// mCanvas is assigned further down; this works because selection events can only
				// arrive after the constructor has assigned it.
				mCanvas.redraw();
			}
		};
		sliderV.addSelectionListener(sListener);
		sliderH.addSelectionListener(sListener);
		
		FormData fdCanvas = new FormData();
		fdCanvas.top = new FormAttachment(0, 0);
		fdCanvas.left = new FormAttachment(0, 0);
		fdCanvas.right = new FormAttachment(100, 0);
		fdCanvas.bottom = new FormAttachment(100, 0);
		
		mCanvas = new Canvas(c, SWT.NONE);
		mCanvas.setLayoutData(fdCanvas);
		
		mType = which;
		mOsc = osc;

		// Starts the time axis at the panel's left edge and at half the 200 px height hint, y =
		// 100.
		mOffset = new Point(0, gData.heightHint / 2);
		// Logical plot extent; paint multiplies it by mScale and doubles it, so at mScale 2 the
		// drawn area is 800 by 400 px, half above the time axis and half below.
		mSize = new Point(200, 100);
		mScale = 2;
		mGridXSize = 10;
		mGridYSize = 10;
		// Overrides the field initializers so both axes start at the slider midpoint scale of 1.
		mXScale = 1;
		mYScale = 1;
		
		switch(mType) {
		case ACCEL:
			mName = "Acceleration";
			mYAxisName = "a (m/s^2)";
			break;
		case VEL:
			mName = "Velocity";
			mYAxisName = "v (m/s)";
			break;
		case POS:
			mName = "Displacement";
			mYAxisName = "x (cm)";
			break;
		case DATA:
			mName = "Input data";
			mYAxisName = "a (m/s^2)";
			break;
		case ENERGY:
			mName = "Energy";
			mYAxisName = "E (J)";
			break;
		}

		// Colors are created once per graph and captured by the paint listener, so every repaint
		// reuses them.
		final Color cBackground = new Color(shell.getDisplay(), 255, 255, 255);
		final Color cGridColor = new Color(shell.getDisplay(), 200, 200, 200);
		final Color cTextColor = new Color(shell.getDisplay(), 0, 0, 0);
		final Color cAxisColor = new Color(shell.getDisplay(), 100, 100, 100);
		final Color cPointColor = new Color(shell.getDisplay(), 0, 0, 0);
		final Color cDataColor = new Color(shell.getDisplay(), 255, 255, 0);
		final Color cLimitColor = new Color(shell.getDisplay(), 0, 0, 0);
		final Color cPotentialEnergy = new Color(shell.getDisplay(), 47, 15, 230);
		final Color cKineticEnergy = new Color(shell.getDisplay(), 45, 232, 13);
		final Color cTotalEnergy = new Color(shell.getDisplay(), 113, 26, 132);
		final Color cAccelColor = new Color(shell.getDisplay(), 239, 43, 4);
		/* Attach paint listener */
		mCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				Rectangle rect = ((Canvas) e.widget).getBounds();
				Point size = new Point(mSize.x * mScale * 2, mSize.y * mScale * 2);
				
				/* Clear rectangle */
				e.gc.setBackground(cBackground);
				e.gc.fillRectangle(0, 0, rect.width, rect.height);
				
				// Clips to the plot area plus a 50 px margin on the left for tick labels; the clip
				// is widened again before the title is drawn.
				e.gc.setClipping(mOffset.x - 50, mOffset.y - size.y / 2, size.x + 102, size.y + 2);
				
				// Pixels between grid lines, 20 at mScale 2; since data is drawn at value times
				// mYScale times gridY, one grid step stands for 1 / mYScale units.
				int gridY = mGridYSize * mScale;
				int gridX = mGridXSize * mScale;

				// Fonts are created on every paint and disposed in the same paint: gridFont once
				// the tick labels are done, axisFont at the end.
				Font gridFont = new Font(e.widget.getDisplay(), "Arial", 7, SWT.NONE);
				e.gc.setFont(gridFont);
				
				/* Grid */
				for(int y = - mSize.y / mGridYSize; y <= mSize.y / mGridYSize; ++ y) {
					// Rows run from -10 to 10 grid steps, covering half the plot height each way;
					// the label negates y because screen y grows downward and truncates to two
					// decimals, e.g. y = 3 with mYScale 2 prints -1.5.
					e.gc.setForeground(cGridColor);
					e.gc.setLineStyle(SWT.LINE_DOT);
					e.gc.drawLine(mOffset.x, mOffset.y + y * gridY, mOffset.x + size.x, mOffset.y + y * gridY);
					e.gc.setForeground(cTextColor);
					double t = y / mYScale;
					e.gc.drawText(Double.toString(((int) (-t * 100)) / 100.), mOffset.x - 25, mOffset.y + y * gridY, true);
				}
				
				for(int x = 0; x <= mSize.x / mGridXSize * 2; ++ x) {
					// Columns run from 0 to 40 steps, the full plot width; the label for t = 0 is
					// skipped so nothing is printed on the origin.
					e.gc.setForeground(cGridColor);
					e.gc.drawLine(mOffset.x + x * gridX, mOffset.y - size.y / 2, mOffset.x + x * gridX, mOffset.y + size.y / 2);
					e.gc.setForeground(cTextColor);
					double t = x / mXScale;
					if(t > 0) {
						e.gc.drawText(Double.toString(((int) (t * 100)) / 100.), mOffset.x + x * gridX, mOffset.y, true);
					}
				}
				
				/* Axis lines */
				e.gc.setLineStyle(SWT.LINE_SOLID);
				e.gc.setForeground(cAxisColor);
				e.gc.drawLine(mOffset.x, mOffset.y, mOffset.x + size.x, mOffset.y);
				e.gc.drawLine(mOffset.x, mOffset.y - size.y / 2, mOffset.x, mOffset.y + size.y / 2);
				
				/* Axis names */
				Font axisFont = new Font(e.widget.getDisplay(), "Arial", 10, SWT.NONE);
				e.gc.setFont(axisFont);
				// Disposed only after axisFont has replaced it on the gc.
				gridFont.dispose();
				e.gc.setForeground(cTextColor);
				e.gc.drawText("t (s)", mOffset.x + size.x - 20, mOffset.y - 16, true);
				e.gc.drawText(mYAxisName, mOffset.x + 7, mOffset.y - size.y / 2, true);
				
				// With no oscillation only the grid, axes and labels are drawn.
				if(mOsc != null) {
					double o = mOsc.getOmega();
					double a = mOsc.getAmplitude();
					double p = mOsc.getPhi();
					if(mType == DATA) {
						Vector<Double> accel = mOsc.getAccel();
						Vector<Double> times = mOsc.getTimes();

						/* Plot interval */
						e.gc.setForeground(cLimitColor);
						// Vertical markers at the interval start and end, converted from seconds
						// to pixels with the same factor used for the samples.
						e.gc.drawLine(mOffset.x + (int) (mOsc.getIntBeg() * mXScale * gridX), mOffset.y - size.y / 2, mOffset.x + (int) (mOsc.getIntBeg() * mXScale * gridX), mOffset.y + size.y / 2);
						e.gc.drawLine(mOffset.x + (int) (mOsc.getIntEnd() * mXScale * gridX), mOffset.y - size.y / 2, mOffset.x + (int) (mOsc.getIntEnd() * mXScale * gridX), mOffset.y + size.y / 2);
						/* Plot data */
						for(int i = 1; i < times.size(); ++ i) {
							// Joins each consecutive pair of samples with a line and marks the
							// earlier one with a 1 px box, so the last sample gets no marker and
							// fewer than two samples draw nothing.
							e.gc.setForeground(cDataColor);
							e.gc.drawLine(
							   mOffset.x + (int) (times.get(i - 1) * mXScale * gridX), 
							   mOffset.y - (int) (accel.get(i - 1) * mYScale * gridY), 
							   mOffset.x + (int) (times.get(i) * mXScale * gridX),
							   mOffset.y - (int) (accel.get(i) * mYScale * gridY));
							e.gc.setLineStyle(SWT.LINE_SOLID);
							e.gc.setForeground(cPointColor);
							e.gc.drawRectangle(
							   mOffset.x + (int) (times.get(i - 1) * mXScale * gridX), 
							   mOffset.y - (int) (accel.get(i - 1) * mYScale * gridY),
							   1, 1);
						}
					} else {
						// Steps one pixel column at a time; t1 and t2 turn the column's ends back
						// into seconds, e.g. i = 40 with gridX 20 and mXScale 1 is 2 s.
						for(int i = 0; i <= size.x; ++ i) {
							double t1 = ((double) i) / gridX / mXScale;
							double t2 = ((double) (i + 1)) / gridX / mXScale;
							
							// Columns before the interval start are skipped and the loop stops
							// once a segment would pass its end, so only the interval is drawn.
							if(t1 < mOsc.getIntBeg())
								continue;
							if(mOsc.getIntEnd() < t2)
								break;
							
							// After the switch below, y1 and y2 hold the envelope height in pixels
							// and sig1 and sig2 the oscillating part, so the curve is their
							// product and the envelope is plus and minus y.
							double y1 = mOsc.getLogFactor(t1) * mYScale * gridY;
							double y2 = mOsc.getLogFactor(t2) * mYScale * gridY;
							
							double sig1 = o * t1 + p;
							double sig2 = o * t2 + p;
							
							// Acceleration uses -a omega squared times sine, velocity a omega
							// times cosine and displacement a times sine; mAmpScale applies to the
							// first two only.
							if(mType != ENERGY) {
								switch(mType) {
								case ACCEL:
									y1 *= -a * o * o * mAmpScale;
									y2 *= -a * o * o * mAmpScale;
									sig1 = Math.sin(sig1);
									sig2 = Math.sin(sig2);
									break;
								case VEL:
									y1 *= a * o * mAmpScale;
									y2 *= a * o * mAmpScale;
									sig1 = Math.cos(sig1);
									sig2 = Math.cos(sig2);
									break;
								case POS:
									y1 *= a;
									y2 *= a;
									sig1 = Math.sin(sig1);
									sig2 = Math.sin(sig2);
									break;
								}
								
								switch(mType) {
								case ACCEL:
									e.gc.setForeground(cAccelColor);
									break;
								case VEL:
									e.gc.setForeground(cKineticEnergy);
									break;
								case POS:
									e.gc.setForeground(cPotentialEnergy);
									break;
								}
								
								e.gc.drawLine(mOffset.x + i, mOffset.y - (int)(y1 * sig1), mOffset.x + i + 1, mOffset.y - (int)(y2 * sig2));
								
								// The yellow envelope lines trace the curve's amplitude above and
								// below the time axis.
								e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_YELLOW));
								/* Draw graph envelope */
								e.gc.drawLine(mOffset.x + i, mOffset.y + (int) y1, mOffset.x + i + 1, mOffset.y + (int) y2);
								e.gc.drawLine(mOffset.x + i, mOffset.y - (int) y1, mOffset.x + i + 1, mOffset.y - (int) y2);							
							}
							else {
								// Kinetic energy is half the mass times the squared velocity term,
								// built as in the velocity case.
								double y1kin = y1 * a * o * Math.cos(sig1) * mAmpScale;
								double y2kin = y2 * a * o * Math.cos(sig2) * mAmpScale;
								y1kin = mOsc.getMass() * y1kin * y1kin * 0.5;
								y2kin = mOsc.getMass() * y2kin * y2kin * 0.5;
								
								// Potential energy is half of getK times the squared displacement
								// term, which here also carries mAmpScale.
								double y1pot = y1 * a * Math.sin(sig1) * mAmpScale;
								double y2pot = y2 * a * Math.sin(sig2) * mAmpScale;
								y1pot = mOsc.getK() * y1pot * y1pot * 0.5;
								y2pot = mOsc.getK() * y2pot * y2pot * 0.5;
								
								e.gc.setForeground(cKineticEnergy);
								e.gc.drawLine(mOffset.x + i, mOffset.y - (int) y1kin, mOffset.x + i + 1, mOffset.y - (int) y2kin);
								e.gc.setForeground(cPotentialEnergy);
								e.gc.drawLine(mOffset.x + i, mOffset.y - (int) y1pot, mOffset.x + i + 1, mOffset.y - (int) y2pot);
								e.gc.setForeground(cTotalEnergy);
								// The total curve is the sum of the two energies at each column.
								e.gc.drawLine(mOffset.x + i, mOffset.y - (int) (y1pot + y1kin), mOffset.x + i + 1, mOffset.y - (int) (y2pot + y2kin));
							}
						}
					}
				}
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_BLACK));
				/* Draw graph name */
				e.gc.setClipping(0, 0, rect.width, rect.height);
				// The clipping was reset just above, so the title in the top-left corner shows
				// even when the plot has been dragged away.
				e.gc.drawText(mName, 5, 5, true);
				axisFont.dispose();
			}
		});
		
		/* Add listener for moving the graph */
		final Point initialMouse = new Point(0, 0);
		// Mutable holders shared by the listeners: mouseDown records the starting offset and
		// cursor, and mouseMoved adds the cursor's travel to that offset. Example: offset (0,100),
		// press at (50,50), move to (70,40) gives offset (20,90).
		final Point initialOffset = new Point(0, 0);
		final MouseMoveListener mouseMoved = new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				mOffset.x = initialOffset.x - initialMouse.x + e.x;
				mOffset.y = initialOffset.y - initialMouse.y + e.y;
				
				mCanvas.redraw();
			}
		};
		
		mCanvas.addMouseListener(new MouseListener() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {}

			@Override
			public void mouseDown(MouseEvent e) {
				initialOffset.x = mOffset.x;
				initialOffset.y = mOffset.y;
				
				initialMouse.x = e.x;
				initialMouse.y = e.y;
				
				// The move listener is attached only while a button is held, so hovering never
				// pans; mouseUp detaches it.
				mCanvas.addMouseMoveListener(mouseMoved);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				mCanvas.removeMouseMoveListener(mouseMoved);
			}
		});
		
		mCanvas.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseScrolled(MouseEvent e) {
				// Each wheel event changes the zoom by one step whatever the size of count; the
				// clamp keeps mScale in 2 to 20, a plot from 800 by 400 up to 8000 by 4000 px.
				if(e.count > 0) {
					mScale ++;
				}
				if(e.count < 0) {
					mScale --;
				}
				mScale = Math.min(Math.max(mScale, 2), 20);
				
				mCanvas.redraw();
			}
		});
		
		mCanvas.addKeyListener(new KeyListener() {
				@Override
				public void keyReleased(KeyEvent e) {
				}
				
				@Override
				public void keyPressed(KeyEvent e) {
				}
		});
	}
	
	/**
	 * Swaps the oscillation the paint listener reads and repaints; passing null leaves only the
	 * grid and labels.
	 */
	public void update(Oscillation osc) {
		mOsc = osc;
		mCanvas.redraw();
	}
	
	private Point mSize;
	private Point mOffset;
	/**
	 * Wheel zoom, multiplied into plot size and grid spacing, clamped to 2 through 20.
	 */
	private int mScale;
	
	/* Grid size */
	private int mGridXSize;
	private int mGridYSize;
	
	/**
	 * Slider-driven axis scales, clamped to 0.1 through 1000; these initializers are replaced in
	 * the constructor.
	 */
	private double mYScale = 5;
	private double mXScale = 2;
	/**
	 * Applied to the amplitude in the acceleration, velocity and energy curves, not in
	 * displacement.
	 */
	private double mAmpScale = 1e-2;
	
	private int mType;
	private String mName;
	private String mYAxisName;
	
	private Oscillation mOsc;
	private Canvas mCanvas;
	
	/**
	 * Plot kinds passed as which; DATA draws the stored samples, the others draw curves computed
	 * from the oscillation's parameters.
	 */
	static final int ACCEL = 1;
	static final int VEL = 2;
	static final int POS = 3;
	static final int DATA = 4;
	static final int ENERGY = 5;
}
