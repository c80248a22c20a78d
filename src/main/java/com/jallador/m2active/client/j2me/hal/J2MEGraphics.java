/*
 * Maps platform-neutral GraphicsContext drawing calls onto a MIDP Graphics object, turning logical
 * coordinates into device pixels by adding the current translation and then multiplying by
 * J2MEScreen.scaleFactor. Colours, line width, style bits, font, antialias flag, translation and a
 * copy of the device clip live in a GraphicsState; pushState saves it on a stack and popState
 * restores it together with the device clip. Shapes are filled in the background colour and
 * stroked in the foreground colour according to the style bits. Translucent rectangle fills,
 * scaled bitmaps and antialiased lines are drawn through RGB pixel arrays so the device blends
 * them. Bitmaps passed to the drawing methods must be J2MEBitmap and fonts J2MEBitmapFont,
 * otherwise IllegalArgumentException is thrown.
 */
package com.jallador.m2active.client.j2me.hal;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ColorUtil;
import unnamed.DrawSurface;
import unnamed.Font;
import unnamed.GraphicsContext;
import unnamed.GraphicsState;
import unnamed.Screen;

/**
 * MIDP implementation of the graphics HAL. All coordinates are translated by the
 * current state and scaled by the screen's scale factor before drawing.
 */
public class J2MEGraphics implements GraphicsContext
{

    /**
     * Every draw call ends on this delegate; setGraphics can swap it without touching the state.
     */
    private Graphics graphics;
    /**
     * Current drawing state; every coordinate method reads its translation, and pushState replaces
     * this reference with a copy.
     */
    private GraphicsState state;

    /**
     * Holds the GraphicsState objects saved by pushState, most recent on top; reset empties it.
     */
    private Stack stateStack;
    /**
     * Static, so this one-element buffer is shared by every instance; plot overwrites it with one
     * ARGB pixel right before each drawRGB call.
     */
    private static int[] plotPixel = new int[1]; // used by plot() for rendering antialiased lines

    /**
     * Creates a graphics wrapper around the given MIDP Graphics object and
     * resets its state.
     */
    public J2MEGraphics(Graphics graphics)
    {
        // The state must exist before reset runs, since reset writes its fields and clears the
        // stack created next.
        state = new GraphicsState(this);
        stateStack = new Stack();
        setGraphics(graphics);
        // reset sets the state's default values but does not change the Graphics object's own
        // clip.
        reset();
    }

    // instance management

    /** 
     * Sets the MIDP Graphics object that drawing calls are delegated to.
     * 
     * @param graphics Graphics object whose method we should delegate to
     */
    public void setGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }

    /**
     * Clears the state stack and restores the default state.
     */
    public void reset()
    {
        // Pushed states are discarded, so a later popState without a new pushState throws
        // EmptyStackException from java.util.Stack.
        stateStack.removeAllElements();
        // Both colours start as ARGB 0, which has zero alpha.
        state.foreground = 0x00000000;
        state.background = 0x00000000;
        state.lineWidth = 1.0;
        // Clip values in the state are in device pixels, like the ones copied from Graphics
        // elsewhere.
        state.clipX = 0;
        state.clipY = 0;
        state.clipWidth = 1024;
        state.clipHeight = 1024;
        state.lineWidth = 1f;
        state.translateX = 0;
        state.translateY = 0;
        state.antialias = false;
        state.font = null;
        // Style is a bit set: 1 strokes in the foreground colour, 2 fills in the background
        // colour, 3 does both.
        state.style = 2; // fill only
    }

    /**
     * Converts the stored device-pixel clip back to logical units by dividing by the scale factor
     * and removing the translation; with scaleFactor 2, clipX 20 and translateX 5 the x is 20 / 2
     * - 5 = 5. It reads the state's copy, which pushState, setClip, reduceClip and translate
     * refresh from Graphics.
     */
    public double[] getClip()
    {
        double[] returnClip = new double[4];
        returnClip[0] = state.clipX / J2MEScreen.scaleFactor - state.translateX; // x
        returnClip[1] = state.clipY / J2MEScreen.scaleFactor - state.translateY; // y
        returnClip[2] = state.clipWidth / J2MEScreen.scaleFactor; // width
        returnClip[3] = state.clipHeight / J2MEScreen.scaleFactor; // height
        return returnClip;
    }

    /**
     * Angles are truncated to ints and passed to MIDP, which measures them in degrees; the fill is
     * drawn before the stroke so the outline stays on top.
     */
    public void drawArc(double x, double y, double width, double height, double startAngle, double arcAngle)
    {
        // update X,Y coordinates based on the translation
        double txFVal = x + state.translateX;
        double tyFVal = y + state.translateY;

        // pixel snap the coordinates
        int txIVal = (int) Screen.snapToPixel(txFVal * J2MEScreen.scaleFactor);
        // The position is snapped after scaling, so it lands on a whole device pixel; width and
        // height are only truncated.
        int tyIVal = (int) Screen.snapToPixel(tyFVal * J2MEScreen.scaleFactor);

        // get the integer bounds
        int iWidth = (int) (width * J2MEScreen.scaleFactor);
        int iHeight = (int) (height * J2MEScreen.scaleFactor);

        if ((state.style & 2) != 0) // fill
        {
            graphics.setColor(state.background);
            graphics.fillArc(txIVal, tyIVal, iWidth, iHeight, (int) startAngle, (int) arcAngle);
        }
        if ((state.style & 1) != 0) // stroke
        {
            graphics.setColor(state.foreground);
            graphics.drawArc(txIVal, tyIVal, iWidth, iHeight, (int) startAngle, (int) arcAngle);
        }
    }

    /**
     * Each vertex is translated, then scaled, then truncated to an int device pixel; the outline
     * is three separate lines because MIDP Graphics has only fillTriangle.
     */
    public void drawTriangle(double x0, double y0, double x1, double y1, double x2, double y2)
    {
        // update X,Y coordinates based on the translation
        double txFVal0 = x0 + state.translateX;
        double tyFVal0 = y0 + state.translateY;

        double txFVal1 = x1 + state.translateX;
        double tyFVal1 = y1 + state.translateY;

        double txFVal2 = x2 + state.translateX;
        double tyFVal2 = y2 + state.translateY;

        double txValue0 = txFVal0 * J2MEScreen.scaleFactor;
        double tyValue0 = tyFVal0 * J2MEScreen.scaleFactor;
        double txValue1 = txFVal1 * J2MEScreen.scaleFactor;
        double tyValue1 = tyFVal1 * J2MEScreen.scaleFactor;
        double txValue2 = txFVal2 * J2MEScreen.scaleFactor;
        double tyValue2 = tyFVal2 * J2MEScreen.scaleFactor;

        if ((state.style & 2) != 0) // fill
        {
            graphics.setColor(state.background);
            graphics.fillTriangle((int) txValue0, (int) tyValue0, (int) txValue1, (int) tyValue1,
                    (int) txValue2, (int) tyValue2);
        }
        if ((state.style & 1) != 0) // stroke
        {
            graphics.setColor(state.foreground);
            graphics.drawLine((int) txValue0, (int) tyValue0, (int) txValue1, (int) tyValue1);
            graphics.drawLine((int) txValue1, (int) tyValue1, (int) txValue2, (int) tyValue2);
            graphics.drawLine((int) txValue2, (int) tyValue2, (int) txValue0, (int) tyValue0);
        }
    }

    /**
     * The image is drawn at its own pixel size, unscaled; only its position is translated, snapped
     * in logical units and then multiplied by the scale factor.
     */
    public void drawBitmap(DrawSurface image, double x, double y)
    {
        // update X,Y coordinates based on the translation
        x += state.translateX;
        y += state.translateY;

        // Only this HAL's bitmaps carry a MIDP Image; anything else throws.
        if (image instanceof J2MEBitmap)
        {
            // Snapping happens before scaling here, so the device position is a snapped logical
            // value times the scale factor.
            int conX = (int) (Screen.snapToPixel(x) * J2MEScreen.scaleFactor);
            int conY = (int) (Screen.snapToPixel(y) * J2MEScreen.scaleFactor);
            graphics.drawImage(((J2MEBitmap) image).image, conX, conY,
                    Graphics.LEFT | Graphics.TOP);
        }
        else
        {
            // if this some other implementation's bitmap then this HAL cannot display 
            // it since we have no way of knowing what the underlying resource in it is
            throw new IllegalArgumentException("This HBitmap is not compatible with "
                    + "this HAL implementation, this should never happen");
        }
    }

    /**
     * Scratch buffers reused by drawScaledBitmap across calls; each grows only when a call needs
     * more room and is never shrunk.
     */
    private int[] scaledPixels = null;
    private int[] rowPixels = null;

    /**
     * Nearest-neighbour resize done in software: the source is read one row at a time with getRGB
     * into rowPixels, sampled into scaledPixels, then drawn with drawRGB with alpha processing on.
     */
    public void drawScaledBitmap(DrawSurface image, double x, double y, double width,
            double height, int numberLevels)
    {
        // update X,Y coordinates based on the translation
        x += state.translateX;
        y += state.translateY;

        if (image instanceof J2MEBitmap)
        {
            int conX = (int) (Screen.snapToPixel(x) * J2MEScreen.scaleFactor);
            int conY = (int) (Screen.snapToPixel(y) * J2MEScreen.scaleFactor);

            int nwidth = (int) (Screen.snapToPixel(width) * J2MEScreen.scaleFactor);
            int nheight = (int) (Screen.snapToPixel(height) * J2MEScreen.scaleFactor);

            Image im = ((J2MEBitmap) image).image;

            int srcW = im.getWidth();
            int srcH = im.getHeight();

            // The buffer may be longer than nwidth * nheight from an earlier call; drawRGB reads
            // only the first nwidth * nheight entries because scanlength is nwidth.
            if (scaledPixels == null || scaledPixels.length < (nwidth * nheight))
            {
                scaledPixels = new int[nwidth * nheight];
            }

            int[] srcPixels = null;

            // Source pixels per destination pixel: shrinking 100 wide to 50 gives 2.0, enlarging
            // 10 to 40 gives 0.25.
            double deltaW = (double) srcW / (double) nwidth;
            double deltaH = (double) srcH / (double) nheight;
            int srcCol, srcRow;

            int targPos = 0;

            if ((rowPixels == null) || (rowPixels.length < srcW))
            {
                rowPixels = new int[srcW];
            }

            // nearest-neighbour sampling, one source row at a time
            for (int row = 0; row < nheight; row++)
            {
                // Rounds to the nearest source row and clamps it to the last row.
                srcRow = Math.min((int) ((double) row * deltaH + 0.5), srcH - 1);
                // Reads exactly one source row into rowPixels, so memory use stays at one row
                // rather than the whole image.
                im.getRGB(rowPixels, 0, srcW, 0, srcRow, srcW, 1);
                srcPixels = rowPixels;

                for (int col = 0; col < nwidth; col++)
                {
                    // With deltaW 2.0, col 10 maps to (int) 20.5 = 20; with deltaW 0.25, col 39
                    // maps to (int) 10.25 = 10, which the min clamps to 9 for a 10-pixel-wide
                    // source.
                    srcCol = Math.min((int) ((double) col * deltaW + 0.5), srcW - 1);
                    scaledPixels[targPos++] = srcPixels[srcCol];
                }
            }

            // The last argument tells MIDP to blend using each pixel's alpha.
            graphics.drawRGB(scaledPixels, 0, nwidth, conX, conY, nwidth, nheight, true);
        }
        else
        {
            // if this some other implementation's bitmap then this HAL cannot display 
            // it since we have no way of knowing what the underlying resource in it is
            throw new IllegalArgumentException("This HBitmap is not compatible with "
                    + "this HAL implementation, this should never happen");
        }
    }

    public void drawLine(double x0, double y0, double x1, double y1)
    {
        // Sets the device colour for the two non-antialiased branches; the antialiased branch
        // reads state.foreground itself when plot builds each pixel.
        graphics.setColor(state.foreground);

        // update X,Y coordinates based on the translation
        x0 += state.translateX;
        y0 += state.translateY;
        x1 += state.translateX;
        y1 += state.translateY;

        if (state.antialias)
        {
            // state.lineWidth is already in device pixels because setLineWidth scaled it, so it is
            // only rounded to an int thickness here: 2.4 gives 2, 2.5 gives 3.
            drawLineAA((float) (x0 * J2MEScreen.scaleFactor), (float) (y0 * J2MEScreen.scaleFactor),
                    (float) (x1 * J2MEScreen.scaleFactor), (float) (y1 * J2MEScreen.scaleFactor),
                    (int) (state.lineWidth + 0.5));
        }
        else
        {
            // Widths below 2 device pixels use MIDP's one-pixel line; wider lines become a filled
            // quad.
            if (state.lineWidth < 2f)
            {
                graphics.drawLine((int) (x0 * J2MEScreen.scaleFactor),
                        (int) (y0 * J2MEScreen.scaleFactor),
                        (int) (x1 * J2MEScreen.scaleFactor),
                        (int) (y1 * J2MEScreen.scaleFactor));
            }
            else
            {
                x0 = x0 * J2MEScreen.scaleFactor;
                y0 = y0 * J2MEScreen.scaleFactor;
                x1 = x1 * J2MEScreen.scaleFactor;
                y1 = y1 * J2MEScreen.scaleFactor;

                // line: (x0, y0), (x1, y1), thickness = lineWidth
                double dx = x1 - x0;
                double dy = y1 - y0;
                double norm_dx = dx;
                double norm_dy = dy;
                double len = Math.sqrt(dx * dx + dy * dy);
                // A zero-length line keeps the direction at 0, so all four corners collapse on one
                // point instead of dividing by zero.
                if (len != 0)
                {
                    norm_dx /= len;
                    norm_dy /= len;
                }

                double thick_dx = norm_dx * state.lineWidth * 0.5;
                double thick_dy = norm_dy * state.lineWidth * 0.5;

                // end points of the line, offset perpendicular by half the thickness
                int[] x = new int[4];
                int[] y = new int[4];

                // Each corner is an endpoint moved by half the width along the perpendicular (-dy,
                // dx); in the horizontal example the corners are (x0, y0+2), (x0, y0-2), (x1,
                // y1+2) and (x1, y1-2).
                x[0] = (int) (x0 - thick_dy);
                y[0] = (int) (y0 + thick_dx);
                x[1] = (int) (x0 + thick_dy);
                y[1] = (int) (y0 - thick_dx);
                x[2] = (int) (x1 - thick_dy);
                y[2] = (int) (y1 + thick_dx);
                x[3] = (int) (x1 + thick_dy);
                y[3] = (int) (y1 - thick_dx);

                // now render the line as two triangles around this quad.
                graphics.fillTriangle(x[0], y[0], x[1], y[1], x[3], y[3]);
                graphics.fillTriangle(x[0], y[0], x[2], y[2], x[3], y[3]);
            }
        }
    }

    /**
     * Width and height get one extra pixel because MIDP's drawRect outline spans width + 1 by
     * height + 1 pixels, so fill and stroke cover the same area.
     */
    public void drawRect(double x, double y, double width, double height)
    {
        // update X,Y coordinates based on the translation
        x += state.translateX;
        y += state.translateY;

        int conX = (int) (x * J2MEScreen.scaleFactor);
        int conY = (int) (y * J2MEScreen.scaleFactor);
        // With scaleFactor 2, x 3.4 and width 10, conX is (int) 6.8 = 6 and conWidth is 20 + 1 =
        // 21.
        int conWidth = (int) (width * J2MEScreen.scaleFactor) + 1;
        int conHeight = (int) (height * J2MEScreen.scaleFactor) + 1;
        // a translucent fill clips the con values to the clip; the stroke keeps the rectangle's edges
        int strokeX = conX, strokeY = conY, strokeWidth = conWidth, strokeHeight = conHeight;

        if ((state.style & 2) != 0) // fill
        {
            graphics.setColor(state.background);
            // Any alpha below 0xFF goes through an image so it blends; fully opaque colours use
            // fillRect.
            if ((state.background & 0xFF000000) != 0xFF000000)
            {
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipWidth = graphics.getClipWidth();
                int clipHeight = graphics.getClipHeight();

                // An empty clip means nothing can appear, and returning here also skips the stroke
                // below.
                if (clipHeight <= 0 || clipWidth <= 0) //has been completely clipped
                {
                    return;
                }

                // Alpha 0 draws no fill but still falls through to the stroke.
                if ((state.background & 0xFF000000) != 0) // skip fully transparent fills
                {
                    // The rectangle is cut to the clip so the temporary image is no larger than
                    // what can be seen: with clipX 10, clipWidth 50, conX 6 and conWidth 21, this
                    // gives conX 10 and conWidth 17.
                    if (conX < clipX)
                    {
                        conWidth -= (clipX - conX);
                        conX = clipX;
                    }

                    if (conY < clipY)
                    {
                        conHeight -= (clipY - conY);
                        conY = clipY;
                    }

                    if ((conX + conWidth) > (clipX + clipWidth))
                    {
                        conWidth = (clipX + clipWidth) - conX;
                    }

                    if ((conY + conHeight) > (clipY + clipHeight))
                    {
                        conHeight = (clipY + clipHeight) - conY;
                    }

                    if (conWidth > 0 && conHeight > 0)
                    {
                        // One array entry per visible pixel, each set to the ARGB background.
                        int[] virtBuffer = new int[conWidth * conHeight];
                        for (int pos = 0; pos < virtBuffer.length; pos++)
                        {
                            virtBuffer[pos] = state.background;
                        }

                        // drawn as an image, which is blended with what lies below (MicroEmulator's drawRGB is not)
                        graphics.drawImage(Image.createRGBImage(virtBuffer, conWidth, conHeight, true),
                                conX, conY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            else
            {
                graphics.fillRect(conX, conY, conWidth, conHeight);
            }
        }
        if ((state.style & 1) != 0) // stroke
        {
            graphics.setColor(state.foreground);

            // Draws lineWidth nested one-pixel outlines, each one pixel further inside, starting
            // from the unclipped rectangle; lineWidth 2 with the example above gives outlines at x
            // 6 width 20 and x 7 width 18. A width below 1 truncates to 0 and draws no outline.
            int steps = (int) state.lineWidth;

            for (int count = 0; count < steps; count++)
            {
                graphics.drawRect(strokeX + count, strokeY + count,
                        strokeWidth - count * 2 - 1, strokeHeight - count * 2 - 1);
            }
        }
    }

    /**
     * Same fill-then-stroke order as drawRect, but the fill uses the plain scaled size without the
     * extra pixel, and the arc sizes are scaled too.
     */
    public void drawRoundRect(double x, double y, double width, double height, double xArc,
            double yArc)
    {
        // update X,Y coordinates based on the translation
        x += state.translateX;
        y += state.translateY;

        if ((state.style & 2) != 0) // fill
        {
            graphics.setColor(state.background);

            graphics.fillRoundRect((int) (x * J2MEScreen.scaleFactor),
                    (int) (y * J2MEScreen.scaleFactor),
                    (int) (width * J2MEScreen.scaleFactor),
                    (int) (height * J2MEScreen.scaleFactor),
                    (int) (xArc * J2MEScreen.scaleFactor),
                    (int) (yArc * J2MEScreen.scaleFactor));
        }
        if ((state.style & 1) != 0) // stroke
        {
            graphics.setColor(state.foreground);

            int steps = (int) state.lineWidth;
            // Each pass insets by one pixel on every side and shrinks the size by two, keeping the
            // same arc dimensions.
            for (int count = 0; count < steps; count++)
            {
                graphics.drawRoundRect(
                        (int) (x * J2MEScreen.scaleFactor) + count,
                        (int) (y * J2MEScreen.scaleFactor) + count,
                        (int) (width * J2MEScreen.scaleFactor) - count * 2 - 1,
                        (int) (height * J2MEScreen.scaleFactor) - count * 2 - 1,
                        (int) (xArc * J2MEScreen.scaleFactor),
                        (int) (yArc * J2MEScreen.scaleFactor));
            }
        }
    }

    /**
     * With a loaded bitmap font the font lays out and draws the text inside the scaled box itself;
     * otherwise the device font draws one string and options are passed straight through as MIDP
     * anchor bits.
     */
    public void drawString(final String text, double x, double y, double maxWidth,
            double maxHeight, int options)
    {
        // update X,Y coordinates based on the translation
        x += state.translateX;
        y += state.translateY;

        // A font that is set but still loading is treated like no font at all.
        if (state.font != null && state.font.hasFinishedLoading())
        {
            state.font.renderToGraphics(graphics, text, (int) (x * J2MEScreen.scaleFactor),
                    (int) (y * J2MEScreen.scaleFactor), (int) (maxWidth * J2MEScreen.scaleFactor),
                    (int) (maxHeight * J2MEScreen.scaleFactor), options);
        }
        else // fall back to the device font
        {
            // The device anchors right-aligned text at x, so moving x to the box's right edge
            // aligns the text with it: x 10 and maxWidth 40 give an anchor at 50.
            if ((options & Graphics.RIGHT) != 0)
            {
                x += maxWidth;
            }
            // Centred text moves x to the box's middle: x 10 and maxWidth 40 give 30.
            if ((options & Graphics.HCENTER) != 0)
            {
                x += maxWidth / 2; // the device centres the text on x
            }
            // maxHeight plays no part on this path.
            graphics.drawString(text, (int) (x * J2MEScreen.scaleFactor),
                    (int) (y * J2MEScreen.scaleFactor), options);
        }

    }

    /**
     * Must pair with an earlier pushState, or Stack.pop throws EmptyStackException. The device
     * clip is reset to the clip captured when the state was pushed, undoing any setClip or
     * reduceClip made since then.
     */
    public void popState()
    {
        state = (GraphicsState) stateStack.pop();
        graphics.setClip(state.clipX, state.clipY, state.clipWidth, state.clipHeight);
    }

    public void pushState()
    {
        // save the current state with its clip and continue with a copy of it
        state.clipX = graphics.getClipX();
        state.clipY = graphics.getClipY();
        state.clipWidth = graphics.getClipWidth();
        state.clipHeight = graphics.getClipHeight();
        stateStack.push(state);
        // The copy is made field by field, so later changes to colours or translation touch only
        // the new state; the font object itself is shared by reference.
        GraphicsState newState = new GraphicsState(state.owner);
        newState.foreground = state.foreground;
        newState.background = state.background;
        newState.lineWidth = state.lineWidth;
        newState.clipX = state.clipX;
        newState.clipY = state.clipY;
        newState.clipWidth = state.clipWidth;
        newState.clipHeight = state.clipHeight;
        newState.translateX = state.translateX;
        newState.translateY = state.translateY;
        newState.font = state.font;
        newState.antialias = state.antialias;
        newState.style = state.style;
        state = newState;
    }

    /**
     * Intersects the current device clip with the rectangle, so the clip can only shrink; the
     * extra pixel on width and height matches the area drawRect fills.
     */
    public void reduceClip(double x, double y, double width, double height)
    {
        // update X,Y coordinates based on the translation
        x += state.translateX;
        y += state.translateY;

        graphics.clipRect((int) (x * J2MEScreen.scaleFactor), (int) (y * J2MEScreen.scaleFactor),
                (int) (width * J2MEScreen.scaleFactor) + 1, (int) (height * J2MEScreen.scaleFactor) + 1);
        // MIDP computes the intersection, so the result is read back into the state rather than
        // computed here.
        state.clipX = graphics.getClipX();
        state.clipY = graphics.getClipY();
        state.clipWidth = graphics.getClipWidth();
        state.clipHeight = graphics.getClipHeight();
    }

    /**
     * Packs ARGB into one int: alpha 255, red 16, green 32, blue 48 gives 0xFF102030. Shifting 255
     * by 24 sets the sign bit, so opaque colours are negative ints.
     */
    public void setBackgroundColor(int alpha, int red, int green, int blue)
    {
        if (alpha < 0 || alpha > 255 || red < 0 || red > 255 || green < 0 || green > 255
                || blue < 0 || blue > 255)
        {
            throw new IllegalArgumentException("Values should be between 0 and 255");
        }
        state.background = (alpha << 24) + (red << 16) + (green << 8) + blue;
    }

    /**
     * Replaces the device clip outright rather than intersecting, so it can widen a clip that
     * reduceClip narrowed.
     */
    public void setClip(double x, double y, double width, double height)
    {
        // update X,Y coordinates based on the translation
        x += state.translateX;
        y += state.translateY;

        graphics.setClip((int) (x * J2MEScreen.scaleFactor), (int) (y * J2MEScreen.scaleFactor),
                (int) (width * J2MEScreen.scaleFactor), (int) (height * J2MEScreen.scaleFactor));
        state.clipX = graphics.getClipX();
        state.clipY = graphics.getClipY();
        state.clipWidth = graphics.getClipWidth();
        state.clipHeight = graphics.getClipHeight();
    }

    /**
     * null fails the instanceof test too, so setFont(null) throws rather than clearing the font.
     */
    public void setFont(Font font)
    {
        if (font instanceof J2MEBitmapFont)
        {
            state.font = (J2MEBitmapFont) font;
        }
        else
        {
            throw new IllegalArgumentException("This implementation cannot render this font");
        }
    }

    /**
     * Same packing as setBackgroundColor; out-of-range parts throw before the state changes.
     */
    public void setForegroundColor(int alpha, int red, int green, int blue)
    {
        if (alpha < 0 || alpha > 255 || red < 0 || red > 255 || green < 0 || green > 255
                || blue < 0 || blue > 255)
        {
            throw new IllegalArgumentException("Values should be between 0 and 255");
        }
        state.foreground = (alpha << 24) + (red << 16) + (green << 8) + blue;
    }

    public void setLineWidth(double lineWidth)
    {
        // Stored in device pixels: 1.5 at scaleFactor 2 becomes 3.0, which drawLine and the
        // rectangle strokes use as is.
        state.lineWidth = lineWidth * J2MEScreen.scaleFactor;
    }

    /**
     * Translations accumulate in logical units and are added to coordinates before scaling, so
     * translate(5, 0) twice shifts later drawing by 10 logical units. The clip is re-read only to
     * keep the state's copy current; it is not moved.
     */
    public void translate(double tx, double ty)
    {
        state.translateX += tx;
        state.translateY += ty;
        state.clipX = graphics.getClipX();
        state.clipY = graphics.getClipY();
        state.clipWidth = graphics.getClipWidth();
        state.clipHeight = graphics.getClipHeight();
    }

    public double getTranslatedX()
    {
        return state.translateX;
    }

    public double getTranslatedY()
    {
        return state.translateY;
    }

    /**
     * Source and destination are translated and scaled the same way, and the anchor fixes the
     * destination's top-left corner.
     */
    public void copyArea(double x, double y, double width, double height, double destX,
            double destY)
    {
        // update X,Y coordinates of source and destination based on the translation
        x += state.translateX;
        y += state.translateY;
        destX += state.translateX;
        destY += state.translateY;

        int conX = (int) (x * J2MEScreen.scaleFactor);
        int conY = (int) (y * J2MEScreen.scaleFactor);
        int conWidth = (int) (width * J2MEScreen.scaleFactor);
        int conHeight = (int) (height * J2MEScreen.scaleFactor);
        int conDestX = (int) (destX * J2MEScreen.scaleFactor);
        int conDestY = (int) (destY * J2MEScreen.scaleFactor);
        graphics.copyArea(conX, conY, conWidth, conHeight, conDestX, conDestY,
                Graphics.LEFT | Graphics.TOP);
    }

    /**
     * The source rectangle is scaled but not translated, since it is in the image's own
     * coordinates; Sprite.TRANS_NONE copies it without rotation or mirroring.
     */
    public void copyBitmapArea(DrawSurface image, double x, double y, double width,
            double height, double destX, double destY)
    {
        // update the destination's X,Y coordinates based on the translation (the source's are the image's)
        destX += state.translateX;
        destY += state.translateY;

        if (image instanceof J2MEBitmap)
        {
            graphics.drawRegion(((J2MEBitmap) image).image,
                    (int) (x * J2MEScreen.scaleFactor),
                    (int) (y * J2MEScreen.scaleFactor),
                    (int) (width * J2MEScreen.scaleFactor),
                    (int) (height * J2MEScreen.scaleFactor),
                    Sprite.TRANS_NONE,
                    (int) (destX * J2MEScreen.scaleFactor),
                    (int) (destY * J2MEScreen.scaleFactor),
                    Graphics.LEFT | Graphics.TOP);

        }
        else
        {
            // if this some other implementation's bitmap then this HAL cannot display 
            // it since we have no way of knowing what the underlying resource in it is
            throw new IllegalArgumentException("This HBitmap is not compatible with "
                    + "this HAL implementation, this should never happen");
        }
    }

    /**
     * Takes a packed ARGB int as is, with no range checks, unlike the four-part overload.
     */
    public void setBackgroundColor(int background)
    {
        this.state.background = background;
    }

    public void setForegroundColor(int foreground)
    {
        this.state.foreground = foreground;
    }

    /**
     * Expects a block made by layoutText with the current font; with no font, or one still
     * loading, nothing is drawn.
     */
    public void drawTextBlock(Object textBlock, double x, double y)
    {
        // update X,Y coordinates based on the translation
        x += state.translateX;
        y += state.translateY;

        if (state.font != null && state.font.hasFinishedLoading())
        {
            state.font.drawTextBlock(graphics, textBlock, (int) (x * J2MEScreen.scaleFactor),
                    (int) (y * J2MEScreen.scaleFactor));
        }
    }

    /**
     * Returns the font's own block object, sized in device pixels, or null when no loaded bitmap
     * font is set.
     */
    public Object layoutText(String text, double width, double height, int options)
    {
        if (state.font != null && state.font.hasFinishedLoading())
        {
            return state.font.layoutText(text, (int) (width * J2MEScreen.scaleFactor),
                    (int) (height * J2MEScreen.scaleFactor), options);
        }
        else // no loaded bitmap font, so nothing to lay out
        {
            return null;
        }
    }

    /**
     * Asks the current font directly, so a font must be set before this is called.
     */
    public double getLayedoutTextHeight(Object textBlock)
    {
        return state.font.getLayedoutHeight(textBlock);
    }

    /**
     * Only drawLine reads this flag; shapes, rectangles and text ignore it.
     */
    public void setAntialias(boolean antialias)
    {
        this.state.antialias = antialias;
    }

    /**
     * Vertical gradient: the colour moves from color0 on the top row toward color1 by one step per
     * row, each row drawn as a horizontal line across the width.
     */
    public void fillGradient(double x, double y, double width, double height, int color0,
            int color1)
    {
        // update X,Y coordinates based on the translation
        x += state.translateX;
        y += state.translateY;

        double sf = J2MEScreen.scaleFactor;
        int conY = (int) Screen.snapToPixel(y * sf);
        // The extra pixel on height and width matches drawRect's sizing, so a gradient covers the
        // same area as a filled rectangle of the same size.
        int conHeight = (int) Screen.snapToPixel(height * sf) + 1;
        int conX = (int) Screen.snapToPixel(x * sf);
        int conWidth = (int) Screen.snapToPixel(width * sf) + 1;

        if (conHeight == 0)
        {
            return; // done
        }

        // Splits each colour into alpha, red, green and blue bytes; the unsigned shift keeps alpha
        // in 0..255 even when the sign bit is set.
        double[] startComp = ColorUtil.toComponents(color0 >>> 24, (color0 >> 16) & 0xFF, (color0 >> 8) & 0xFF, color0 & 0xFF);
        double[] endComp = ColorUtil.toComponents(color1 >>> 24, (color1 >> 16) & 0xFF, (color1 >> 8) & 0xFF, color1 & 0xFF);
        // Per-row step for each of the four components; with conHeight 4 a component going from 0
        // to 1 steps by 0.25, giving rows at 0, 0.25, 0.5 and 0.75.
        double[] deltaComp = { (endComp[0] - startComp[0]) / conHeight, (endComp[1] - startComp[1]) / conHeight, (endComp[2] - startComp[2]) / conHeight, (endComp[3] - startComp[3]) / conHeight };

        // one horizontal line per row, interpolating the colour from top to bottom
        int color;
        for (double count = 0; count < conHeight; ++count)
        {
            color = ColorUtil.fromComponents(startComp[0] + deltaComp[0] * count,
                    startComp[1] + deltaComp[1] * count,
                    startComp[2] + deltaComp[2] * count,
                    startComp[3] + deltaComp[3] * count);

            graphics.setColor(color);
            // MIDP's drawLine includes both ends, so each row spans conWidth + 1 pixels from conX.
            graphics.drawLine(conX, (int) (conY + count), conX + conWidth,
                    (int) (conY + count));
        }
    }

    /**
     * Combines two bitmaps pixel by pixel over their shared top-left area, writing into image0's
     * pixel array and wrapping it in a new J2MEBitmap of image0's size. If either is not a
     * J2MEBitmap, image0 is returned as it is.
     */
    public DrawSurface bitmapOperation(DrawSurface image0, DrawSurface image1, int operation)
    {
        DrawSurface result = image0;

        if (image0 instanceof J2MEBitmap && image1 instanceof J2MEBitmap)
        {

            J2MEBitmap bitmap0 = (J2MEBitmap) image0;
            J2MEBitmap bitmap1 = (J2MEBitmap) image1;

            // get base pixel data
            int[] basePixels = bitmap0.getPixelData();
            int[] pixels = bitmap1.getPixelData();

            int bw0 = bitmap0.getPixelsWidth();
            int bh0 = bitmap0.getPixelsHeight();

            int nw = bitmap1.getPixelsWidth();
            int nh = bitmap1.getPixelsHeight();

            // With a 100x50 base and a 40x80 second image, only the 40x50 overlap is combined; the
            // rest of the base keeps its pixels.
            int mw = (bw0 < nw) ? bw0 : nw;
            int mh = (bh0 < nh) ? bh0 : nh;

            int pos0, pos1, pixel0, pixel1;
            int r0, g0, b0, a0;
            int r1, g1, b1, a1;

            for (int y = 0; y < mh; y++)
            {
                // Row starts use each image's own width as the stride, since the two arrays can
                // have different widths.
                pos0 = y * bw0;
                pos1 = y * nw;
                for (int x = 0; x < mw; x++)
                {
                    pixel0 = basePixels[pos0 + x];
                    pixel1 = pixels[pos1 + x];

                    a0 = (pixel0 >>> 24);
                    r0 = (pixel0 >> 16) & 0xFF;
                    g0 = (pixel0 >> 8) & 0xFF;
                    b0 = (pixel0 & 0xFF);

                    a1 = (pixel1 >>> 24);
                    r1 = (pixel1 >> 16) & 0xFF;
                    g1 = (pixel1 >> 8) & 0xFF;
                    b1 = (pixel1 & 0xFF);

                    switch (operation)
                    {
                    // Add and subtract keep the base alpha and clamp each colour channel: red 200
                    // + 100 gives 255, and 50 - 100 gives 0.
                    case 0: // add
                        r0 += r1;
                        g0 += g1;
                        b0 += b1;

                        if (r0 > 255)
                        {
                            r0 = 255;
                        }
                        if (g0 > 255)
                        {
                            g0 = 255;
                        }
                        if (b0 > 255)
                        {
                            b0 = 255;
                        }

                        break;
                    case 1: // subtract
                        r0 -= r1;
                        g0 -= g1;
                        b0 -= b1;

                        if (r0 < 0)
                        {
                            r0 = 0;
                        }
                        if (g0 < 0)
                        {
                            g0 = 0;
                        }
                        if (b0 < 0)
                        {
                            b0 = 0;
                        }

                        break;
                    // Multiply includes alpha and divides by 256 with a shift: 255 * 255 >> 8
                    // gives 254, and 128 * 255 >> 8 gives 127.
                    case 2: // multiply
                        a0 = (a0 * a1) >> 8;
                        r0 = (r0 * r1) >> 8;
                        g0 = (g0 * g1) >> 8;
                        b0 = (b0 * b1) >> 8;
                        break;
                    }
                    // Any other operation code writes the base pixel back as read.
                    basePixels[pos0 + x] = (a0 << 24) + (r0 << 16) + (g0 << 8) + b0;
                }
            }

            Image resultImage = Image.createRGBImage(basePixels, bitmap0.getPixelsWidth(),
                    bitmap0.getPixelsHeight(), true);
            result = new J2MEBitmap(resultImage);
        }

        return result;
    }

    /**
     * Tests whether the rectangle can overlap the device clip at all, in device pixels; edges that
     * only touch the clip still count as visible.
     */
    public boolean rectVisible(double x, double y, double width, double height)
    {
        // update X,Y coordinates based on the translation
        x += state.translateX;
        y += state.translateY;

        int left = (int) (x * J2MEScreen.scaleFactor);
        // Right and bottom are scaled from the far edge itself, so each edge is truncated on its
        // own.
        int right = (int) ((x + width) * J2MEScreen.scaleFactor);
        int top = (int) (y * J2MEScreen.scaleFactor);
        int bottom = (int) ((y + height) * J2MEScreen.scaleFactor);

        int clipLeft = graphics.getClipX();
        int clipRight = graphics.getClipX() + graphics.getClipWidth();
        int clipTop = graphics.getClipY();
        int clipBottom = graphics.getClipY() + graphics.getClipHeight();

        // A negative right or bottom edge is taken as a clip that was never set, and everything
        // counts as visible.
        if (clipBottom < 0 || clipRight < 0) // uninitialized clip
        {
            return true;
        }

        if (bottom < clipTop || top > clipBottom || right < clipLeft || left > clipRight)
        {
            return false;
        }

        return true;
    }

    /**
     * Returns the previous bits so a caller can restore them after drawing.
     */
    public int setStyle(int style)
    {
        int old = state.style;
        state.style = style;
        return old;
    }

    // Antialiased line in the style of Wu's algorithm, widened to the given thickness.
    private void drawLineAA(float x1, float y1, float x2, float y2, int thickness)
    {

        float grad;
        float xgap;
        float xend, yend;
        float xf, yf;

        boolean steep = false;

        float dx = x2 - x1;
        float dy = y2 - y1;
        // Splits the extra thickness around the centre line: thickness 1 gives left 0 and right 0,
        // thickness 2 gives 0 and 1, thickness 3 gives 1 and 1.
        int left = (int) ((thickness - 1) / (float) 2.0); // thickness of 1 we have 0 in the left
        int right = (int) ((thickness - 1) / (float) 2.0 + (float) 0.5); // thickness of 1 we have 0 for the right

        // For lines steeper than 45 degrees x and y are swapped so the loop always steps along the
        // longer axis with a gradient between -1 and 1; plot swaps them back when steep is set.
        if (Math.abs(dx) < Math.abs(dy))
        {
            float t1 = x1;
            float t2 = y1;
            x1 = t2;
            y1 = t1;
            t1 = x2;
            t2 = y2;
            x2 = t2;
            y2 = t1;
            float t = dx;
            dx = dy;
            dy = t;
            steep = true;
        }

        // Ensures the loop below runs from the smaller x to the larger.
        if (x2 < x1)
        {
            float t = x1;
            x1 = x2;
            x2 = t;
            t = y1;
            y1 = y2;
            y2 = t;
        }

        grad = dy / dx;

        /*
         * handle first endpoint
         */
        xend = round(x1);
        // The first endpoint moves to the nearest pixel column and y is adjusted along the
        // gradient; xgap is how much of that column the line covers and weakens both end pixels.
        yend = y1 + grad * (xend - x1);
        xgap = rfpart(x1 + (float) 0.5);
        xf = xend; // this will be used in the main loop

        // The end column gets two pixels that share the coverage by where yend sits between rows:
        // yend 4.25 with xgap 1 gives 0.75 on row 4 and 0.25 on row 5.
        yf = ipart(yend);
        plot(xf, yf, rfpart(yend) * xgap, steep);
        plot(xf, yf + 1, fpart(yend) * xgap, steep);

        // intery tracks the exact y of the line in each interior column and advances by grad per
        // column.
        float intery = yend + grad; // first y-intersection for the main loop
        /*
         * handle second endpoint
         */
        xend = round(x2);
        yend = y2 + grad * (xend - x2);
        // The far end uses fpart where the near end used rfpart, since the two ends cover opposite
        // sides of their columns.
        xgap = fpart(x2 + (float) 0.5);

        float xf2 = xend; // this will be used in the main loop
        yf = ipart(yend);
        plot(xf2, yf, rfpart(yend) * xgap, steep);
        plot(xf2, yf + 1, fpart(yend) * xgap, steep);

        // Interior columns run strictly between the two end columns plotted above.
        for (float x = xf + 1; x <= xf2 - 1; x += 1)
        {
            // partially covered pixel on one edge, solid pixels across the thickness,
            // partially covered pixel on the other edge
            plot(x, ipart(intery) + 1 + right, fpart(intery), steep);
            for (int i = 0; i < left + right; ++i)
            {
                // Solid rows run from ipart(intery) - left + 1 to ipart(intery) + right, filling
                // the gap between the two edge pixels.
                plot(x, ipart(intery) - left + (i + 1), 1.0f, steep);
            }

            plot(x, ipart(intery) - left, rfpart(intery), steep);

            intery += grad;
        }
    }

    private static int round(float x)
    {
        // Rounds half up for positive values: 2.4 gives 2 and 2.5 gives 3; the cast truncates
        // toward zero.
        return (int) (x + 0.5);
    }

    private static float fpart(float x)
    {
        // Fractional part by remainder: fpart(3.75) is 0.75; Java's % keeps the sign of x.
        return x % 1.0F;
    }

    private static float rfpart(float x)
    {
        // Coverage left in the pixel: rfpart(3.75) is 0.25.
        return 1 - fpart(x);
    }

    private static int ipart(float x)
    {
        // The cast truncates toward zero.
        return (int) x;
    }

    // draws a single pixel in the foreground colour with the given coverage as alpha
    private void plot(float x, float y, float c, boolean steep)
    {
        // Coverage becomes the alpha byte and the foreground's own alpha is dropped: coverage 0.25
        // gives (int) 64.25 = 64, so the pixel is the foreground RGB at alpha 64.
        plotPixel[0] = (((int) (c * 255 + 0.5)) << 24) | (state.foreground & 0xFFFFFF);
        // A steep line was traced with x and y swapped, so here x is checked against the clip's
        // vertical range and y against its horizontal range, and they are swapped back for
        // drawRGB.
        if (steep)
        {
            if (y < graphics.getClipX() || x < graphics.getClipY() || y >= (graphics.getClipX() + graphics.getClipWidth()) || x >= (graphics.getClipY() + graphics.getClipHeight()))
            {
                // outside the clip
                return;
            }
            else
            {
                graphics.drawRGB(plotPixel, 0, 1, (int) y, (int) x, 1, 1, true);
            }
        }
        else
        {
            // Pixels outside the device clip are skipped before drawRGB is called.
            if (x < graphics.getClipX() || y < graphics.getClipY() || x >= (graphics.getClipX() + graphics.getClipWidth()) || y >= (graphics.getClipY() + graphics.getClipHeight()))
            {
                return;
            }
            else
            {
                graphics.drawRGB(plotPixel, 0, 1, (int) x, (int) y, 1, 1, true);
            }
        }
    }
}
