/*
 * Holds a list of Record messages and moves it to and from a tagged stream through
 * CodedInputStream and CodedOutputStream. parseFrom creates an empty list and fills it with
 * mergeFrom. writeTo emits each Record under field 1. getSerializedSize adds up the same per-field
 * sizes and caches the total.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public final class ItemList extends Message {
   private Vector items;
   /**
    * -1 marks the size as not yet computed. Only getSerializedSize assigns any other value.
    */
   private int cachedSize;

   public ItemList() {
      super();
      // The list starts as the shared empty vector. mergeFrom swaps in a fresh Vector before its
      // first add, so the shared instance is never added to.
      this.items = VectorCasts.emptyVector;
      this.cachedSize = -1;
   }

   public final int size() {
      return items.size();
   }

   public final Record get(int idx) {
      return (Record) items.elementAt(idx);
   }

   public final void writeTo(CodedOutputStream output)
      throws UnsupportedEncodingException,
      CodedOutputStream.WriteException {
      for(Enumeration e = items.elements(); e.hasMoreElements();) {
         Record element = (Record) e.nextElement();

         output.writeMessage(1, element);
      }
   }

   public final int getSerializedSize() {
      int cached = this.cachedSize;
      // Once computed, the cached total is returned on every later call, even after mergeFrom adds
      // more records.
      if (cached != -1) {
         return cached;
      } else {
         int size = 0;
         for(Enumeration e = items.elements(); e.hasMoreElements();) {
            Record element = (Record) e.nextElement();

            size += CodedOutputStream.computeMessageSize(1, element);
         }
         this.cachedSize = size;
         return size;
      }
   }

   public static ItemList parseFrom(CodedInputStream input) throws IOException {
      ItemList message = new ItemList();
      message.mergeFrom(input);
      return message;
   }

   public final void mergeFrom(CodedInputStream input)
      throws IOException {
      while (true) {
         int tag = input.readTag();
         switch (tag) {
         // A tag of zero ends the loop and the merge.
         case 0:
            return;
         // Tag 10 carries one nested Record. Records are appended in the order they are read, and
         // any other tag is skipped.
         case 10:
            {
               Record element = new Record();
               input.readMessage(element);
               if (this.items == VectorCasts.emptyVector) {
                  this.items = new Vector();
               }
               this.items.addElement(element);
               break;
            }
         default:
            input.skipField(tag);
            break;
         }
      }
   }

   static {
      new ItemList();
   }
}
