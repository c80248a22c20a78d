/*
 * Lays out a view's children in a grid of equal cells, filled row by row. chooseView picks the
 * neighbouring child for directional moves by index arithmetic on the same row-major order.
 */
package unnamed;

import java.util.Vector;

/**
 * A layout manager that places components in a column/row grid. 
 */
public final class GridLayout
	implements LayoutManager
{
	private int rows;
	private int columns;
	

	/**
	 * Constructor.
	 */
	public GridLayout( final int cols, final int rows )
	{
		this.columns = cols;
		this.rows = rows;
	}
	
	
	public final void layoutChildren( View view )
	{
		// Cells split the parent evenly; for example width 300 over 3 columns gives 100 per cell.
		// With zero rows or columns the loops below place nothing.
		final double cellWidth = view.width / columns;
		final double cellHeight = view.height / rows;

		final Vector children = view.getSubViews();

		if (children != null)
		{
			final int numChildren = children.size();
			int idx = 0;

			double y = 0;
			double x = 0;
			
			for (int i = 0; i < rows; i++)
			{
				for (int j = 0; j < columns; j++)
				{
					// Layout stops when children run out; children beyond rows times columns are
					// never placed.
					if (idx == numChildren)
						return;

					// skip views whose visibility is 2
					View c = (View) children.elementAt(idx);
					// Such views use up no cell; the next child takes it.
					while( c.visibility == 2 ) {
						idx++;
						if (idx == numChildren)
							return;
						c = (View) children.elementAt(idx);
					}
										
					c.x = Screen.snapToPixel(x) + c.getMarginLeft();
					c.y = Screen.snapToPixel(y) + c.getMarginTop();
					
					// Size is the snapped far edge minus the start: x 0, cell 100 and margins 5
					// and 5 give width 90.
					final double width = Screen.snapToPixel( x + (cellWidth - c.marginRight - c.marginLeft) ) - x;
					final double height = Screen.snapToPixel( y + (cellHeight - c.marginBottom - c.marginTop) ) - y;
					
					x += cellWidth;
					
					if (c.layoutDirty || c.width != width || c.height != height)
					{
						c.width = width;
						c.height = height;
						c.validate();
					}
					
					idx++;
				}
				
				y += cellHeight;
				x = 0;
			}
		}
	}
	

	public final View chooseView( View parent, View current, int direction )
	{
		final Vector children = parent.getSubViews();

		if ( current != null )
		{
			int idx = children.indexOf(current);

			// Directions move up a row (1), down a row (2), left (4) or right (8) within a row;
			// with 3 columns, index 4 goes to 1, 7, 3 or 5. Indices count every child, including
			// those layout skipped.
			switch ( direction )
			{
				case 1:
				{
					if ( idx >= columns )
					{
						return ( (View) children.elementAt( idx - columns ) );
					}
					break;
				}
				case 2:
				{
					if ( idx < (children.size() - columns) )
					{
						return ( (View) children.elementAt( idx + columns ) );
					}
					break;
				}
				case 4:
				{
					if ( (idx > 0) && (idx % columns != 0) )
					{
						return ( (View) children.elementAt( idx - 1 ) );
					}
					break;
				}
				case 8:
				{
					if ( idx < (children.size() - 1) && (idx % columns != (columns -1) ))
					{
						return ( (View) children.elementAt( idx + 1 ) );
					}
					break;
				}
			}
		} 
		else if ( children.size() > 0 )
		{
			// With no current view, up and left start from the last child, and down and right from
			// the first; other directions give null.
			switch ( direction )
			{
				case 4:
				case 1:
				{
					return ( (View) children.elementAt( children.size() - 1 ) );
				}
				case 8:
				case 2:
				{
					return ( (View) children.elementAt( 0 ) );
				}
			}
		}
		
		return ( null );
	}

}
