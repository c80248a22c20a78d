package unnamed;

import java.util.Vector;

/**
   Buckets - This layout puts visual components with equal layoutHint
   into the same bucket; each bucket is one row. Widths are scaled so
   that the widest bucket fills the view width and every row is centered.
   All non-empty buckets share the view height equally.
*/

public final class BucketLayout implements LayoutManager {
   private static final int numBuckets = 5;
   /**
    * Buckets and widths are static and refilled on every call, so their contents only hold during
    * one layoutChildren call.
    */
   private static PreallocatedVector []buckets =
     new PreallocatedVector[numBuckets];
   static {
      for (int c = 0; c < numBuckets; ++c) {
         buckets[c] = new PreallocatedVector(12);
      }
   }
   private static double []bucketWidths = new double[numBuckets];

   public final void layoutChildren(View view) {
      Vector owner = view.subViews;
      if (owner == null) {
         return;
      }

      for (int c = 0; c < numBuckets; ++c) {
         buckets[c].removeAllElements();
      }

      // Sort into buckets.
      int size = owner.size();
      for(int c = 0; c < size; ++c) {
         View v = (View)owner.elementAt(c);

         // Views whose layoutHint is numBuckets or more are not placed at all.
         if (v.layoutHint < numBuckets) {
            buckets[v.layoutHint].addElement(v);
         }
      }

      int nonZeroBuckets = 0;
      double systemWidth = 0;

      // Sum the preferred widths of each bucket and find the widest one.
      for (int q = 0; q < numBuckets; ++q) {
         double maxWidth = 0;
         Vector v = buckets[q];
         int bucketSize = v.size();

         if (bucketSize > 0) {
            ++nonZeroBuckets;
         }

         for (int w = 0; w < bucketSize; ++w) {
            View mumble = (View)v.elementAt(w);
            double preferredWidth = mumble.preferredWidth;

            maxWidth += preferredWidth;
         }

         // A bucket's width is the sum of its preferred widths, and systemWidth is the largest
         // such sum.
         bucketWidths[q] = maxWidth;
         if (maxWidth > systemWidth) {
            systemWidth = maxWidth;
         }
      }

      // With every bucket empty, both scales divide by zero and give Infinity or NaN, but no view
      // is then positioned with them.
      double scaleWidth = view.width / systemWidth;
      double scaleHeight = view.height / nonZeroBuckets;

      // Center each bucket horizontally and give it its row.
      int row = 0;
      for (int q = 0; q < numBuckets; ++q) {
         Vector v = buckets[q];
         int bucketSize = v.size();
         // Centers the row. For example, view width 200 and widest sum 100 give scale 2, so a
         // bucket summing 50 is 100 wide at x = 50.
         double x = (view.width -
                     bucketWidths[q]*scaleWidth)/2.0;

         for (int w = 0; w < bucketSize; ++w) {
            View mumble = (View)v.elementAt(w);

            mumble.x = x;
            mumble.width = mumble.preferredWidth*scaleWidth;
            mumble.y = row*scaleHeight;
            mumble.height = scaleHeight;
            x += mumble.width;
            mumble.validate();
         }
         // Only non-empty buckets take a row, matching the nonZeroBuckets height split.
         if (bucketSize > 0) {
            ++row;
         }
      }
   }

   public final View chooseView(View parent, View from, int manhattanDirection) {
      return null;
   }
}
