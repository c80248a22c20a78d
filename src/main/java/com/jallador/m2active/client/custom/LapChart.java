package com.jallador.m2active.client.custom;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.Animator;
import unnamed.AppContext;
import unnamed.Arguments;
import unnamed.DeviceScreen;
import unnamed.Event;
import unnamed.Font;
import unnamed.FontManager;
import unnamed.Function;
import unnamed.GraphicsContext;
import unnamed.LuaBinding;
import unnamed.ModifiedEvent;
import unnamed.Point;
import unnamed.PointerEvent;
import unnamed.Screen;
import unnamed.View;

public class LapChart extends View {
    private int highlightedRow = 0; // Index of the highlighted driver row
    private Hashtable drivers = new Hashtable(); // Driver info keyed by driver id
    private double scrollOffset = 0; // Used to track how far from the initial point the user is
    private double contentHeight = 0; // Total height of content if viewpane were infinitely long
    private double viewHeight = 0; // Height of viewable pane
    private double lastY = 0; // Y coordinate of the last pointer event

    // These variables control when the new row is painted and visible after a drag
    private double dragAccum = 0; // dragAccum is used to continuously drag the cursor down and change the lap chart
                                  // accordingly
    private boolean dragging = false;
    private double labelWidth = 0, lapWidth = 0; // Width of columns
    private int maxLaps; // Maximum laps of the race
    private Font font; // Default font

    static {
        LuaBinding.registerClass("LapChart", LapChart.class);
        LuaBinding.registerParent("View");
        // Animator calls on this chart target "scrollPos", which localGet and localSet map onto
        // scrollOffset.
        LuaBinding.registerLocalAnimatableProperty("scrollPos");
        LuaBinding.registerMethod("setMaximumLaps", new SetMaximumLaps());
        LuaBinding.registerMethod("setDriverPosition", new SetDriverPosition());
        LuaBinding.registerMethod("clear", new Clear());
        LuaBinding.commitClass();
    }

    public LapChart() {
        super("LapChart");
        focusable = true;
        font = FontManager.instance.defaultFont;
    }

    protected Object localGet(String name) {
        // Compares by reference, not equals(), so this matches only when the caller passes the
        // same String instance as this literal.
        if ("scrollPos" == name) {
            return new Double(scrollOffset);
        }
        return super.localGet(name);
    }

    protected boolean localSet(String name, double value) {
        if ("scrollPos" == name) {
            scrollOffset = value;
            return true;
        }
        return super.localSet(name, value);
    }

    // Sets the number of maximum laps possible to be drawn
    public final void setMaximumLaps(int laps) {
        maxLaps = laps;
    }

    // Stores a driver's position for a lap. Does not request a
    // repaint
    public final void putDriverPosition(Double driverId, String driver, int color, int pos, int lap) {
        DriverInfo car = null;
        if (!drivers.containsKey(driverId)) {
            car = new DriverInfo(driverId, driver, color);
            // Drops the cached row order so the next paint rebuilds it with the new driver
            // included.
            driverOrder = null;
        } else {
            car = (DriverInfo) drivers.get(driverId);
        }
        car.driverName = driver;
        // Grows the list so index lap exists; laps never set keep no entry and getPosition steps
        // back over them.
        if (car.positions.size() < lap + 1) {
            car.positions.setSize(lap + 1);
        }
        // Stored zero-based so the value is the row index: position 1 is row 0.
        car.positions.setElementAt(new Integer(pos - 1), lap);
        drivers.put(driverId, car);
    }

    // <summary>
    // Ensures that output is not scrolled below the viewable pane or above it into
    // empty space
    // </summary>
    // <param name="number">Y Coordinate to scroll to</param>
    // <returns>Possibly 'fixed' coordinate.</returns>
    private double clampScroll(double number) {
        // When all rows fit in the pane the chart stays pinned at the top.
        if (contentHeight < viewHeight)
            return 0;
        // Before the font loads, the value is returned without clamping.
        if (font.hasFinishedLoading()) {
            double labelHeight = font.getFontHeight();
            if (number > 0)
                number = 0;
            // Lower bound leaves half a row of slack below the last row. Example: contentHeight
            // 200, viewHeight 150, label height 20 gives a minimum of -60.
            if (number < -(contentHeight - viewHeight + labelHeight / 2))
                number = -(contentHeight - viewHeight + labelHeight / 2);
        }
        return number;
    }

    // <summary>
    // Animates the chart so that the highlighted row is centered in the viewable pane
    // </summary>
    private void scrollToHighlightedRow() {
        if (font.hasFinishedLoading()) {
            double labelHeight = font.getFontHeight();
            if (contentHeight > viewHeight) {
                // Puts the row's centre at the pane's middle. Example: row 5, label height 20,
                // viewHeight 150 gives -100 + 75 - 10 = -35.
                double scrollTo = -highlightedRow * labelHeight + viewHeight / 2 - labelHeight / 2;
                scrollTo = clampScroll(scrollTo);
                Animator.setDelay(300);
                Animator.getInstance().addPendingAnimation(this, "scrollPos", new Double(scrollTo));
                Animator.getInstance().commitAnimations();
            }
        }
    }

    /**
     * Index is the row and value the driver id; null means rebuild on the next paint.
     */
    private Double driverOrder[] = null; // Order of chart on the drivers axis

    // <summary>
    // Draws the main lap chart
    // </summary>
    // <param name="g">Implicit GraphicsContext object</param>
    protected final void paintBackground(GraphicsContext g) {
        super.paintBackground(g);
        g.setAntialias(true);
        font = font.deriveColoredInstance(-1);
        if (font.hasFinishedLoading()) {
            double axisWidth = font.stringWidth("WWW");
            double carWidth = font.stringWidth("W") / 2;
            double labelHeight = font.getFontHeight();
            // Plot width excludes the name column and two label heights for the points column. If
            // maxLaps is 0 this double division gives Infinity or NaN rather than throwing.
            double lapWidth = (width - axisWidth - labelHeight * 2) / maxLaps;
            labelWidth = axisWidth;
            // labelWidth and lapWidth are kept from the last paint because processEvent uses them
            // to hit-test taps.
            this.lapWidth = lapWidth;

            contentHeight = labelHeight * drivers.size();
            // The pane excludes the header, which is 1.5 label heights tall.
            viewHeight = height - labelHeight * 1.5;

            g.setFont(font);

            // Primary header to show 'Lap' on the left
            g.drawString("Lap", 0, 0, axisWidth - carWidth, labelHeight * 1.5, 10);

            // Draws all secondary headers along the top header
            int markerIntervals = (int) ((width - axisWidth - labelHeight * 2) / font.stringWidth("88") / 2);
            double markerDistance = 0;

            for (int s = 0; s < markerIntervals + 1; s++) {
                int marker = (int) markerDistance;
                // The last label is forced to maxLaps because the summed steps, truncated by the
                // int cast, can land just below it.
                if (s == markerIntervals)
                    marker = maxLaps;
                String lapDisplay = String.valueOf(marker);
                g.drawString(lapDisplay, marker * lapWidth + axisWidth - font.stringWidth(lapDisplay) / 2, 0, width,
                        labelHeight * 1.5, 6);
                markerDistance += (double) maxLaps / (double) markerIntervals;
            }
            // Clips drawing to the area below the header
            g.reduceClip(0, labelHeight * 1.5, width, height - labelHeight * 1.5);
            // Determines where the specified driver should be listed on the track and saves
            // it to order
            if (driverOrder == null) {
                // Built from each driver's lap-0 position only and cached, so later position
                // changes do not reorder the rows.
                driverOrder = new Double[drivers.size()];
                Enumeration keys = drivers.keys();
                while (keys.hasMoreElements()) {
                    int driverPos = -1;
                    Double key = (Double) keys.nextElement();
                    DriverInfo linkedCar = null;
                    linkedCar = (DriverInfo) drivers.get(key);
                    if (linkedCar != null) {
                        driverPos = linkedCar.getPosition(0);
                    }
                    if (driverPos != -1) {
                        // Each lap-0 row must be unique and below drivers.size(); a driver with no
                        // lap-0 entry leaves its slot null.
                        driverOrder[driverPos] = linkedCar.driverId;
                    }
                }
            }
            // Draws the driver name on the left wall
            for (int e = 0; e < driverOrder.length; e++) {
                Double key = driverOrder[e];
                DriverInfo linkedCar = null;
                linkedCar = (DriverInfo) drivers.get(key);
                g.drawString(linkedCar.driverName, 0, labelHeight * e + labelHeight * 1.5 + scrollOffset,
                        axisWidth - carWidth, height, 24);
            }

            // Draw the background behind the first ten rows of the chart
            g.setStyle(2);
            g.setBackgroundColor(-15125990);
            // The band is skipped once its bottom edge has scrolled above the header line.
            if (labelHeight * 10 + scrollOffset > 0) {
                g.drawRect(axisWidth, labelHeight * 1.5 + scrollOffset, width - axisWidth, labelHeight * 10);
            }
            // The word's width is used as its vertical extent when centring it in the ten-row
            // band.
            double textHeight = font.stringWidth("POINTS");
            // Draw the points header
            g.drawString("POINTS", width - (labelHeight * 2) + labelHeight / 2, scrollOffset + (labelHeight * 10 - textHeight) / 2 + 1.5 * labelHeight + textHeight, width, height, 8212);
            Double[] cars = driverOrder;
            int highlight = this.highlightedRow;
            DeviceScreen screen = AppContext.getInstance().getScreen();
            // Draw each specific car one by one, + 1 so that the selected car can be
            // painted on top
            for (int i = 0; i < cars.length + 1; i++) {
                if (i != highlight) // If not dealing with the selected car
                {
                    Double key;
                    boolean drawHigh = (i == cars.length);
                    if (drawHigh) {
                        key = cars[highlight];
                    } else {
                        key = cars[i];
                    }
                    DriverInfo car = null;
                    car = (DriverInfo) drivers.get(key);
                    int size = car.positions.size();
                    // Forces full alpha onto the stored colour.
                    int color = 0xff000000 | car.lineColor;
                    if (!drawHigh) {
                        g.setLineWidth(0);
                    } else {
                        color = -1;
                        // Dividing by the scale factor keeps the highlight line a fixed number of
                        // device pixels wide.
                        g.setLineWidth(3.0 / screen.getScaleFactor());
                    }
                    g.setForegroundColor(color);
                    int previousPos = car.getPosition(0);
                    double prevX = axisWidth;
                    double prevY = previousPos * labelHeight + labelHeight * 1.5 + labelHeight / 2 + scrollOffset;
                    double currX = prevX;
                    double currY = prevY;
                    for (int t = 0; t < size; t++) {
                        int currPos = car.getPosition(t);
                        double nextX = lapWidth * t + axisWidth;
                        double nextY = currPos * labelHeight + labelHeight * 1.5 + labelHeight / 2 + scrollOffset;
                        // A segment is emitted only when the position changes. A run of unchanged
                        // laps becomes one flat line to the last lap of the run, followed by a
                        // slope to the new lap.
                        if (previousPos != currPos) {
                            g.drawLine(Screen.snapToPixel(prevX), Screen.snapToPixel(prevY),
                                    Screen.snapToPixel(currX) + 1.0 / screen.getScaleFactor(),
                                    Screen.snapToPixel(currY));
                            g.drawLine(Screen.snapToPixel(currX), Screen.snapToPixel(currY),
                                    Screen.snapToPixel(nextX) + 1.0 / screen.getScaleFactor(),
                                    Screen.snapToPixel(nextY));
                            prevX = nextX;
                            prevY = nextY;
                            previousPos = currPos;
                        }
                        currX = nextX;
                        currY = nextY;
                    }
                    // Draws the final flat run that no position change closed.
                    if (prevX != currX || prevY != currY) {
                        g.drawLine(Screen.snapToPixel(prevX), Screen.snapToPixel(prevY),
                                Screen.snapToPixel(currX) + 1.0 / screen.getScaleFactor(),
                                Screen.snapToPixel(currY));
                    }
                    double circleSize;
                    if (drawHigh) {
                        circleSize = Screen.floorToPixel(labelHeight * 0.6);
                    } else {
                        circleSize = Screen.floorToPixel(labelHeight * 0.4);
                    }
                    g.setBackgroundColor(-16777216);
                    int specificColor = 0xff000000 | color;
                    g.setForegroundColor(specificColor);
                    g.setStyle(3);
                    // The dot marks the driver's point at the last stored lap.
                    g.drawArc(currX - circleSize / 2, currY - circleSize / 2, circleSize, circleSize, 0, 360);
                }
            }
        } else {
            // Nothing can be measured until the font has loaded, so the view is filled instead.
            // contentHeight and viewHeight keep their old values.
            g.setBackgroundColor(-65536);
            g.drawRect(0, 0, width, height);
        }
    }

    // <summary>
    // Handles key and pointer input
    // </summary>
    // <param name="event">Incoming event</param>
    public final void processEvent(Event event) {
        if (event instanceof ModifiedEvent) {
            ModifiedEvent modEvent = (ModifiedEvent) event;
            // Moves the highlight down one row, up to the last driver
            if (modEvent.isDown()) {
                if (highlightedRow < drivers.size() - 1) {
                    highlightedRow += 1;

                    scrollToHighlightedRow();
                    requestRepaint2();
                    modEvent.consume();
                }
            }
            if (modEvent.isUp()) {
                if (highlightedRow > 0) // Does not move above the first row
                {
                    highlightedRow -= 1;

                    scrollToHighlightedRow();
                    requestRepaint2();
                    modEvent.consume();
                }
            }
        }
        if (event instanceof PointerEvent) {
            PointerEvent pointerEvent = (PointerEvent) event;
            // Pointer actions: 0 = down, 1 = up, 2 = move
            switch (pointerEvent.type) {
            case 0:
                // A new press clears the drag state; lastY is the base for move deltas.
                dragging = false;
                dragAccum = 0;
                lastY = pointerEvent.y;
                event.consume();
                break;
            case 1:
                if (!dragging) // A tap rather than a drag
                {
                    double x = pointerEvent.x;
                    double y = pointerEvent.y;
                    if (x < labelWidth) // Tap on the driver name column
                    {
                        double labelHeight = font.getFontHeight();
                        // Maps y to a row and clamps it. A tap in the header gives a negative row,
                        // which becomes 0.
                        highlightedRow = (int) ((y - scrollOffset - labelHeight * 1.5) / labelHeight);
                        if (highlightedRow >= drivers.size())
                            highlightedRow = drivers.size() - 1;
                        if (highlightedRow < 0)
                            highlightedRow = 0;
                    } else {
                        // Determines the target car's position and lap
                        double labelHeight = font.getFontHeight();
                        int driverNumber = (int) ((y - scrollOffset - labelHeight * 1.5) / labelHeight);
                        // If no paint has set lapWidth yet, the division is Infinity and the cast
                        // gives Integer.MAX_VALUE, which getPosition clamps to the last lap.
                        int lineLap = (int) ((x - labelWidth) / lapWidth);
                        Enumeration keys = drivers.keys();
                        Double selectedDriver = null;
                        // Cycle through all drivers and grab the driver with corresponding data
                        while (keys.hasMoreElements() && selectedDriver == null) {
                            Double key = (Double) keys.nextElement();
                            DriverInfo car = null;
                            car = (DriverInfo) drivers.get(key);
                            if (car.getPosition(lineLap) == driverNumber) {
                                selectedDriver = key;
                            }
                        }
                        if (selectedDriver != null) // If a driver identified
                        {
                            boolean foundSelectedDriver = false;
                            Double[] order = driverOrder;
                            if (order != null) {
                                // Converts the matched driver id into its row in the cached order.
                                for (int d = 0; d < order.length && !foundSelectedDriver; d++) {
                                    if (selectedDriver.equals(order[d])) {
                                        foundSelectedDriver = true;
                                        highlightedRow = d;
                                    }
                                }
                            }
                        }
                    }
                }
                dragging = false;

                // Any release, tap or drag, re-centres on the highlighted row.
                scrollToHighlightedRow();
                requestRepaint2();
                event.consume();
                break;
            case 2:
                double delta = pointerEvent.y - lastY;
                // Marks drag as true
                if (delta != 0) {
                    dragging = true;
                    double labelHeight = font.getFontHeight();
                    dragAccum += delta; // Add to the accumulator the total dragged height from previous touch (not
                                        // overall)
                    int toMove = 0;
                    // Example: label height 20 and a downward drag of 45 moves the highlight up 2
                    // rows and leaves 5 in the accumulator.
                    while (dragAccum > labelHeight) // Each row height dragged down moves the highlight up one row
                    {
                        dragAccum -= labelHeight;
                        toMove--;
                    }
                    while (dragAccum < -labelHeight) // If the user attempted to drag up on the chart
                    {
                        dragAccum -= -labelHeight;
                        toMove++;
                    }
                    if (highlightedRow + toMove < 0)
                        toMove = -highlightedRow; // Keeps highlightedRow from falling below 0
                    if (highlightedRow + toMove >= drivers.size())
                        toMove = Math.max(drivers.size() - 1, 0) - highlightedRow; // Keeps highlightedRow from exceeding driver count
                    highlightedRow += toMove;
                    // The view follows the finger directly during a drag, within the scroll
                    // limits.
                    scrollOffset += delta; // Drags the view up or down depending on the direction the mouse was moved
                    scrollOffset = clampScroll(scrollOffset);
                    lastY = pointerEvent.y;
                    requestRepaint2();
                }
                event.consume(); // Drop the event
                break;
            default:
                break;
            }
        }
        if (event instanceof Point) {
            scrollToHighlightedRow();
        }
    }

    // Script method: clear()
    static final class Clear implements Function {
        private Clear() {
        }

        public final int call(Arguments args, int argCount) {
            LapChart chart = (LapChart) args.get(0);
            // args.get(0) is the chart itself, so a count of 1 means the script passed no
            // arguments.
            if (argCount == 1) {
                chart.driverOrder = null;
                chart.highlightedRow = 0;
                chart.scrollOffset = 0.0;
                Animator.setDelay(0);
                Animator.getInstance().addPendingAnimation(chart, "scrollPos", new Double(0.0));
                Animator.getInstance().commitAnimations();
                // maxLaps is kept; only driver data, order, highlight and scroll are reset.
                chart.drivers.clear();
                chart.requestRepaint2();
                return 0;
            }
            throw new RuntimeException("Incorrect number of arguments, expecting 0 arguments");
        }
    }

    // Script method: setMaximumLaps(maxLaps)
    static final class SetMaximumLaps implements Function {
        private SetMaximumLaps() {
        }

        public final int call(Arguments args, int argCount) {
            LapChart chart = (LapChart) args.get(0);
            if (argCount == 2) {
                // A count of 2 is the chart plus maxLaps; any fraction is dropped by intValue.
                chart.setMaximumLaps(((Double) args.get(1)).intValue());
                chart.requestRepaint2();
                return 0;
            }
            throw new RuntimeException("Incorrect number of arguments, expecting 1 arguments: maxLaps");
        }
    }

    // Script method: setDriverPosition(id, driver, lineColor, position, lap)
    static final class SetDriverPosition implements Function {
        private SetDriverPosition() {
        }

        public final int call(Arguments args, int argCount) {
            LapChart chart = (LapChart) args.get(0);
            if (argCount == 6) {
                Double id = (Double) args.get(1);
                String driver = (String) args.get(2);
                int color = ((Double) args.get(3)).intValue();
                int position = 0;
                Object positionArg = args.get(4);
                // The position may be passed as a number or as a string
                if (positionArg instanceof Double) {
                    position = ((Double) positionArg).intValue();
                } else if (positionArg instanceof String) {
                    // A non-numeric string throws NumberFormatException.
                    position = Integer.parseInt((String) positionArg);
                }
                chart.putDriverPosition(id, driver, color, position, ((Double) args.get(5)).intValue());
                // Repaints on every call, unlike putDriverPosition itself.
                chart.requestRepaint2();
                return 0;
            }
            throw new RuntimeException("Incorrect number of arguments, expecting 5 arguments: id,driver, line color, position, lap");
        }
    }
}
