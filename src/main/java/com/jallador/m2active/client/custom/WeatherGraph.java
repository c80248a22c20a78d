/*
 * Draws a step chart of timestamped values as a view that Lua scripts drive through the properties
 * and methods registered in the static block. The script sets min, max, color, markersAsInt and
 * currentTime through localSet, and addValue stores values in timestamp order while widening min
 * and max. Setting currentTime moves periodIndex to the first window long enough to cover it.
 * paintBackground maps timestamps to x across the current window, or across all stored values in
 * session mode, and maps values to y between min and max. clear resets the values, range, period
 * and time.
 */
package com.jallador.m2active.client.custom;

import unnamed.Arguments;
import unnamed.AppContext;
import unnamed.DeviceScreen;
import unnamed.Font;
import unnamed.FontManager;
import unnamed.Function;
import unnamed.GraphicsContext;
import unnamed.LuaBinding;
import unnamed.PreallocatedVector;
import unnamed.View;

public class WeatherGraph extends View 
{
	/**
	 * Window lengths in seconds, matched by index to periodLabels; the final -1 entry means the x
	 * axis spans every stored value, and it also stops the period advance in localSet.
	 */
	private static final int[] periodSeconds = {60*15, 60*30, 60*60, 60*60*2, 60*60*3, -1};
	private static final String[] periodLabels = {"period 15 minutes", "period 30 minutes", "period 1 hour", "period 2 hours", "period 3 hours", "session"};
	
	private double min;
	private double max;
	/**
	 * Keep the range the script set, so Clear can restore it after addValue has widened min and
	 * max.
	 */
	private double initialMin;
	private double initialMax;
	private int periodIndex;
	private int currentTime;
	private PreallocatedVector values;
	private double labelHeight;
	/**
	 * -1 means not yet measured; paintBackground measures the sample text once and keeps the
	 * result.
	 */
	private double valueWidth = -1;
	private double valueHeight = -1;
	private boolean markersAsInt = false;

	private int color;
	private Font font;
	/**
	 * Stays null until color is set; after that, paintBackground draws the max label with this
	 * font instead of the default one.
	 */
	private Font colorFont = null;
	
	public WeatherGraph()
	{
		super("WeatherGraph");
		
		min = 0;
		max = 0;
		periodIndex = 0;
		values = new PreallocatedVector(1, 1);
		color = 0xFFFFFF;
		
		font = FontManager.instance.defaultFont;
		font = font.deriveColoredInstance(0xFFFFFF);
	}
	
	protected boolean localSet(String key, boolean value)
	{
		if (("markersAsInt" == key))
		{
			markersAsInt = value;
			return true;
		}
		
		return super.localSet(key, value);
	}

	
	protected boolean localSet(String key, double value)
	{
		if ("min" == key)
		{
			min = value;
			initialMin = value;
			return true;
		}

		if ("max" == key)
		{
			max = value;
			initialMax = value;
			return true;
		}
		
		if ("color" == key)
		{
			color = (int) value;
			colorFont = font.deriveColoredInstance(color);
			return true;
		}

		// periodIndex advances while the current window is shorter than currentTime, e.g. 4000
		// moves past 900, 1800 and 3600 to 7200; the -1 entry ends the loop, so the index stays
		// inside the array, and only Clear moves it back.
		if ("currentTime" == key)
		{
			currentTime = (int) value;
			
			while (periodSeconds[periodIndex] > 0 && currentTime > periodSeconds[periodIndex])
			{
				periodIndex++;
				requestRepaint2();
			}
			
			return true;
		}
		return super.localSet(key, value);
	}
	
	protected final void paintBackground(GraphicsContext graphics)
	{
		super.paintBackground(graphics);
		
		DeviceScreen screen = AppContext.getInstance().getScreen();
		
		if (font.hasFinishedLoading())
		{
			// draw period
			graphics.setFont(font);
	
			// Paint the font after assigning it to this graphics object
			graphics.drawString(periodLabels[periodIndex], 0, 0, width - 0.5, height - 0.5, 40);
			// Kept for the axis box and the y scale below; until the font has loaded it stays 0.
			labelHeight = font.stringHeight(periodLabels[periodIndex]) + 1;
	
			String minString, maxString;
			
			// The default form truncates toward zero at two decimals, so 12.3456 shows as 12.34.
			if (markersAsInt == false) {
				minString = "" + truncateToHundredths(min, 2);
				maxString = "" + truncateToHundredths(max, 2);
			} else {
				minString = "" + (int)min;
				maxString = "" + (int)max;
			}
			
			// measure the value label area once
			if (-1 == valueWidth) 
			{
				valueWidth = font.stringWidth("XXXX.X");
				valueHeight = font.stringHeight("XXXX.X");			
			}		
			// min label
			graphics.drawString(
				minString,
				0,
				height - 2 * valueHeight - 3 * (1.0/screen.getScaleFactor()),
				valueWidth,
				valueHeight,
				24);
			// With a color set, the max label is drawn only once colorFont has loaded; without
			// one, it uses the default font already set on the context.
			if (colorFont != null) {
				if (colorFont.hasFinishedLoading()) {
					graphics.setFont(colorFont);
					graphics.drawString(
							maxString,
							0,
							0,
							this.valueWidth,
							this.valueHeight,
							24);
				}
			} else {
				graphics.drawString(
						maxString,
						0,
						0,
						this.valueWidth,
						this.valueHeight,
						24);
			}
		}
		// draw a box for the data to go in
		graphics.setForegroundColor(0xFFFFFFFF);
		graphics.drawLine(valueWidth, 0, valueWidth, height - labelHeight);
		graphics.drawLine(valueWidth, height - labelHeight, width, height - labelHeight);
		
		if (values.size() == 0)
			return;
		
		graphics.setForegroundColor(0xFF000000 | color);
		graphics.setBackgroundColor(0xFF000000);
		graphics.setLineWidth(1.0/screen.getScaleFactor());
		
		// start putting the data in - TIME on x axis, MIN-MAX on y axis
		double xScaleFactor;
		int firstTimestamp = 0; // the time at the left edge
		// A fixed window measures x from timestamp 0, so a 300-pixel plot over 900 seconds gives
		// 1/3 pixel per second. Session mode spans first to last timestamp, and Math.max keeps the
		// divisor at least 1 when there is a single value or all timestamps are equal.
		if(periodSeconds[periodIndex]!=-1)
			xScaleFactor = (width - valueWidth) / (periodSeconds[periodIndex]);
		else {
			
			WeatherValue firstValue = (WeatherValue)values.firstElement();
			WeatherValue lastValue = (WeatherValue)values.lastElement();
			firstTimestamp = firstValue.timestamp;
			xScaleFactor = (width - valueWidth) / Math.max(lastValue.timestamp - firstTimestamp, 1);
		}
		
		// we're offsetting this by 2 pixels to ensure
		// that a point where the value is the max is 
		// in the view
		double yScaleFactor = (height - labelHeight - (2.0/screen.getScaleFactor()))/ (max - min);
		
		WeatherValue wv = null;

		double lastX = -1, lastY = -1;
		int count = values.size();
		for (int i = 0; i < count; i++)
		{
			wv = (WeatherValue)values.elementAt(i);
			
			double px = valueWidth + ((wv.timestamp - firstTimestamp) * xScaleFactor);
			double py = height - labelHeight - ((wv.value - min) * yScaleFactor) - 1.0/screen.getScaleFactor();
			
			// Each step draws a horizontal line at the previous value, then a vertical line to the
			// new one; the first point gets a flat line from the y axis instead.
			if (lastY != -1 && lastX != -1)
			{
				graphics.drawLine(lastX, lastY, px, lastY);
				graphics.drawLine(px, lastY, px, py);
			}
			else
			{
				graphics.drawLine(valueWidth, py, px, py);
			}
			
			lastX = px;
			lastY = py;
		}
		
		// Carries the last value flat to currentTime.
		if (lastY != -1 && lastX != -1)
		{
			graphics.drawLine(lastX, lastY, valueWidth + ((currentTime - firstTimestamp) * xScaleFactor), lastY);
		}
	}
	
    private static double truncateToHundredths(double d, int digits)
    {
        // The cast truncates toward zero, so -1.239 gives -1.23.
        return ((int) (d * 100)) / 100.;
    }

	// bindings

	static final class AddValue implements Function 
	{
		public final int call(Arguments arguments, int actualArgumentCount) 
		{
			// Argument 0 is the view itself, so the count of 3 includes it along with the
			// timestamp and value.
			WeatherGraph self = (WeatherGraph)arguments.get(0);
			if(actualArgumentCount == 3)
			{
				// time, value
				int timestamp = (int)((Double)arguments.get(1)).doubleValue();
				double value = ((Double)arguments.get(2)).doubleValue();

				if(self.currentTime < timestamp)
				{
					// Assigns the field directly, so periodIndex is not advanced here the way the
					// currentTime property does it.
					self.currentTime = timestamp;
				}
				
				int lastTimeStamp = 0;
				if(self.values.size() > 0)
				{
					lastTimeStamp = ((WeatherValue)self.values.elementAt(self.values.size() - 1)).timestamp;
				}
				
				// The last stored timestamp is later, so the loop always finds a later entry and
				// inserts before it, keeping the list sorted; equal timestamps go after existing
				// ones.
				if(timestamp < lastTimeStamp)
				{
					// we need to insert the value at a specific point
					int count = self.values.size();
					for(int i = 0; i < count; i++)
					{
						WeatherValue wv = (WeatherValue)self.values.elementAt(i);
						if(wv.timestamp > timestamp)
						{
							self.values.insertElementAt(new WeatherValue(timestamp, value), i);
							break;
						}
					}
				}
				else
				{
					self.values.addElement(new WeatherValue(timestamp, value));
				}
				
				// A min of -1 is taken as an unset range: the first value sets min to the value
				// and max to 0.01 above it, so the y span is not zero.
				if (self.min == -1)
				{
					self.min = value;
					self.max = value + 0.01;
				}
				else
				{
				if (value > self.max)
					self.max = value;
				
				if (value < self.min)
					self.min = value;
				}
				
				self.requestRepaint2();
				
				return 0;
			}
			else
			{
				throw new RuntimeException("Incorrect number of arguments, expecting 2 arguments: timestamp, value");
			}
		}
	}

	static final class Clear implements Function 
	{
		public final int call(Arguments arguments, int actualArgumentCount) 
		{
			WeatherGraph self = (WeatherGraph)arguments.get(0);
			if(actualArgumentCount == 1)
			{
				// Besides emptying the vector, a fresh one is allocated, and the range, period and
				// time go back to their starting values.
				self.values.removeAllElements();
				self.min = self.initialMin;
				self.max = self.initialMax;
				self.periodIndex = 0;
				self.values = new PreallocatedVector(1, 1);
				self.currentTime = 0;
				self.requestRepaint2();
				return 0;
			}
			else
			{
				throw new RuntimeException("Incorrect number of arguments, expecting 2 arguments: timestamp, value");
			}
		}
	}

	static
	{
		LuaBinding.registerClass("WeatherGraph", WeatherGraph.class);
		LuaBinding.registerParent("View");
		LuaBinding.registerLocalProperty("min");
		LuaBinding.registerLocalProperty("max");
		LuaBinding.registerLocalProperty("currentTime");
		LuaBinding.registerLocalProperty("color");
		LuaBinding.registerLocalProperty("markersAsInt");

		LuaBinding.registerMethod("addValue", new AddValue());
		LuaBinding.registerMethod("clear", new Clear());
		LuaBinding.commitClass();
	}
}
