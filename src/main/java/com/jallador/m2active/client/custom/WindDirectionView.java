/*
 * Draws centred circuit and compass images, and over the compass an arrow built from lines and
 * triangles, rotated by angle around the view centre. Each bitmap is fetched lazily from
 * ImageCache during painting and kept until its name property is set again. setAngle takes
 * degrees, turns them into radians on the shorter way round, and sets angle through the Animator
 * with a delay of 1500.
 */
package com.jallador.m2active.client.custom;

import unnamed.Animator;
import unnamed.AppContext;
import unnamed.Arguments;
import unnamed.DrawSurface;
import unnamed.Function;
import unnamed.GraphicsContext;
import unnamed.ImageCache;
import unnamed.LuaBinding;
import unnamed.View;

public class WindDirectionView extends View 
{

	private double angle = 0;
	private DrawSurface glowBitmap = null;
	/**
	 * Each name is paired with a cached bitmap; setting a name clears its bitmap, so the next
	 * paint fetches it again at the current view size.
	 */
	private String circuitName = null;
	private String compassImageName = null;
	private String glowImageName = null;
	private DrawSurface circuitBitmap = null;
	private DrawSurface compassBitmap = null;
	
	public WindDirectionView()
	{
		super("WindDirectionView");
	}
	
	protected boolean localSet(String key, String value)
	{
		if ("circuit" == key)
		{
			circuitName = value;
			circuitBitmap = null;
			return true;
		}
		else if ("compassImage" == key)
		{
			compassImageName = value;
			compassBitmap = null;
			return true;
		}
		else if ("glowImage" == key)
		{
			glowImageName = value;
			glowBitmap = null;
			return true;
		}
		else
		{
			return super.localSet(key, value);
		}
	}
	
	protected boolean localSet(String key, double value)
	{
		if ("angle" == key)
		{
			angle = value;
			return true;
		}
		return super.localSet(key, value);
	}
	
	protected Object localGet(String key)
	{
		if ("angle" == key)
			return new Double(angle);
		return super.localGet(key);
	}

	protected final void paintBackground(GraphicsContext graphics)
	{
		super.paintBackground(graphics);
		
		graphics.setAntialias(true);
		
		if (null != circuitName && null == circuitBitmap)
		{
			// Requested at the view size at first paint; a later resize does not refetch unless
			// the name is set again.
			circuitBitmap = ImageCache.getInstance().getImage(circuitName, width, height, 0);
		}
		
		if (null != circuitBitmap)
		{
			// centre it
			graphics.drawBitmap(circuitBitmap, ((width - circuitBitmap.getWidth())/2.0), ((height - circuitBitmap.getHeight())/2.0));
		}
		
		if (null != compassImageName && null == compassBitmap)
		{
			compassBitmap = ImageCache.getInstance().getImage(compassImageName, width, height, 0);
		}
		// The arrow is drawn only when the compass bitmap exists, and its sizes are fractions of
		// the compass width: tip at 88%, arrow at 84%, bar at 65%.
		if (null != compassBitmap)
		{
			graphics.drawBitmap(compassBitmap, ((width - compassBitmap.getWidth())/2.0), ((height - compassBitmap.getHeight()) / 2.0));
			//draw the arrow
			double arrowHeadWidth = compassBitmap.getWidth() * 88/100.0;
			double arrowWidth = compassBitmap.getWidth() * 84/100.0;
			double circuitWidth = compassBitmap.getWidth() * 65/100.0;
			
			graphics.setLineWidth(1.0/AppContext.getInstance().getScreen().getScaleFactor());
			graphics.setForegroundColor(0xFFA5B7DB);
			graphics.setBackgroundColor(0xFFA5B7DB);
			
			// sin and cos are computed once and shared by every rotatePoint call, so all points
			// turn together; each point is built around the origin and then shifted by half the
			// width and height to the centre.
			double sin = Math.sin((angle - 4.71238898038469));
			double cos = Math.cos((angle - 4.71238898038469));

			double[] leftPoint = rotatePoint(0 - (circuitWidth/2), 0, sin, cos);
			double[] rightPoint = rotatePoint(0 + (circuitWidth/2), 0, sin, cos);
			
			//draw full width bar
			graphics.drawLine(leftPoint[0] + width/2.0,
					leftPoint[1] + height/2.0,
					rightPoint[0] + width/2.0,
					rightPoint[1] + height/2.0);

			
			//draw the small triangles at both ends of the bar
			graphics.setStyle(2);
			

			// A quarter of the gap between arrow and bar, e.g. a 100-pixel compass gives bar 65,
			// arrow 84, triangle width 4.75.
			double triangleWidth = arrowWidth - circuitWidth;
			triangleWidth /= 4;
			
			double[] upperLeft1 = rotatePoint(0 - (circuitWidth/2) + (triangleWidth/2), 0 - (triangleWidth/4), sin, cos);
			double[] lowerLeft1 = rotatePoint(0 - (circuitWidth/2) + (triangleWidth/2), 0 + (triangleWidth/4), sin, cos);
			// Apex at the left bar end, with the base half a triangle width inward and a quarter
			// width either side of the bar.
			graphics.drawTriangle(leftPoint[0] + width/2.0,
					leftPoint[1] + height/2.0,
					upperLeft1[0] + width/2.0,
					upperLeft1[1] + height/2.0,
					lowerLeft1[0] + width/2.0,
					lowerLeft1[1] + height/2.0);

			double[] upperLeft2 = rotatePoint(0 + (circuitWidth/2) + (triangleWidth/2), 0 - (triangleWidth/4), sin, cos);
			double[] upperRight1 = rotatePoint(0 + (circuitWidth/2) - (triangleWidth/4), 0 - (triangleWidth/4), sin, cos);
			// Three triangles share the right bar end, and the one after them closes the shape
			// back toward the centre.
			graphics.drawTriangle(rightPoint[0] + width/2.0,
					rightPoint[1] + height/2.0,
					upperLeft2[0] + width/2.0,
					upperLeft2[1] + height/2.0,
					upperRight1[0] + width/2.0,
					upperRight1[1] + height/2.0);
			double[] lowerLeft2 = rotatePoint(0 + (circuitWidth/2) + (triangleWidth/2), (triangleWidth/4), sin, cos);
			double[] lowerRight1 = rotatePoint(0 + (circuitWidth/2) - (triangleWidth/4), (triangleWidth/4), sin, cos);
			graphics.drawTriangle(rightPoint[0] + width/2.0,
					rightPoint[1] + height/2.0,
					lowerLeft2[0] + width/2.0,
					lowerLeft2[1] + height/2.0,
					lowerRight1[0] + width/2.0,
					lowerRight1[1] + height/2.0);
			
			double[] upperLeft3 = rotatePoint(0 + (circuitWidth/2) - (triangleWidth/4), 0 - (triangleWidth/4), sin, cos);
			double[] lowerLeft3 = rotatePoint(0 + (circuitWidth/2) - (triangleWidth/4), (triangleWidth/4), sin, cos);
			graphics.drawTriangle(rightPoint[0] + width/2.0,
					rightPoint[1] + height/2.0,
					upperLeft3[0] + width/2.0,
					upperLeft3[1] + height/2.0,
					lowerLeft3[0] + width/2.0,
					lowerLeft3[1] + height/2.0);
			
			double[] centerLeft = rotatePoint(0 + (circuitWidth/2) - (triangleWidth/2), 0, sin, cos);
			graphics.drawTriangle(centerLeft[0] + width/2.0,
					centerLeft[1] + height/2.0,
					upperLeft3[0] + width/2.0,
					upperLeft3[1] + height/2.0,
					lowerLeft3[0] + width/2.0,
					lowerLeft3[1] + height/2.0);
			
			
			// A short stroke on the left side between the tip and arrow half-widths, e.g. from -44
			// to -42 for a 100-pixel compass.
			double[] start = rotatePoint((0 - (arrowHeadWidth/2)), 0, sin, cos);
			double[] end = rotatePoint((0 - (arrowWidth/2)), 0, sin, cos);
			
			graphics.drawLine(start[0] + width/2.0,
					start[1] + height/2.0,
					end[0] + width/2.0,
					end[1] + height/2.0);
			
			if (null != glowImageName && null == glowBitmap)
			{
				int glowRadius = 4;
				// The glow is sized to 4% of the view width in both directions and fetched once.
				glowBitmap = ImageCache.getInstance().getImage(glowImageName, ((glowRadius * width) / 100.0), ((glowRadius * width) / 100.0), 0);
			}
			if (null != glowBitmap)
			{
				// Centred midway between the two ends of that stroke.
				double glowWidth = ((0 - (arrowWidth/2)) + (0 - (arrowHeadWidth/2))) / 2;
				double[] glowPos = rotatePoint(glowWidth , 0, sin, cos);
				
				graphics.drawBitmap(glowBitmap,
						glowPos[0] + width/2.0 - glowBitmap.getWidth()/2.0,
						glowPos[1] + height/2.0 - glowBitmap.getHeight()/2.0);
			}
		}
	}
	
	/**
	 * Standard 2D rotation, e.g. (10, 0) with sin 1 and cos 0 becomes (0, 10).
	 */
	private static double[] rotatePoint(double x, double y, double sin, double cos)
	{
		double[] coords = new double[2];
		coords[0] = ((x * cos) - (y * sin));
		coords[1] = ((x * sin) + (y * cos));
		
		return coords;
	}
	
	// bindings
	
	static final class SetAngle implements Function {

		public final int call(Arguments arguments, int actualArgumentCount) {
			WindDirectionView self = (WindDirectionView)arguments.get(0);
			if(actualArgumentCount == 2) {
				animateToAngle(self, ((Double)arguments.get(1)).doubleValue ());
				return 0;
			} else {
				throw new RuntimeException("Incorrect number of arguments, expecting 2 arguments: value, label, color, isPercentage");
			}
		}
	}
	
	static void animateToAngle(WindDirectionView self, double endAngle)
	{
		// The current angle is first folded into 0 to 2π so the comparison below works.
		self.angle %= Math.PI * 2;
		if (self.angle < 0)
			self.angle += Math.PI * 2;
		double radians = (endAngle * Math.PI) / 180.0;
		
		// The target is shifted by a full turn when the gap exceeds π, so 350° to 10° ends at
		// about 6.46 rad and turns 20° forward, not 340° back.
		if (radians < self.angle && (self.angle - radians) > Math.PI)
		{
			radians += Math.PI * 2;
		}
		if (radians > self.angle && (radians - self.angle) > Math.PI)
		{
			radians -= Math.PI * 2;
		}
		
		// The new angle is set between setDelay and commitAnimations, so the change goes through
		// the Animator.
		Animator.setDelay(1500);
		self.rawset("angle", new Double(radians));
		Animator.getInstance().commitAnimations();
	}
	
	static
	{
		LuaBinding.registerClass("WindDirectionView", WindDirectionView.class);
        LuaBinding.registerParent("View");
        LuaBinding.registerLocalProperty("compassImage");
        LuaBinding.registerLocalProperty("glowImage");
        LuaBinding.registerLocalProperty("circuit");
        // angle is the only property registered as animatable, and setAngle changes it through
        // rawset.
        LuaBinding.registerLocalAnimatableProperty("angle");
        
        LuaBinding.registerMethod("setAngle", new SetAngle());
        LuaBinding.commitClass();
	}
}
