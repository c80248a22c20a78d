/*
 * Builds a tree of Lua-style tables from SAX parse events. startDocument creates the root table.
 * Each startElement saves the current table on tagStack and starts a child table holding the
 * element's attributes, and endElement pops the parent and stores the child under the element's
 * qualified name. Text is kept under the key xmlelementvalue of the open element. Errors and
 * warnings are printed to standard output with a stack trace, and none is rethrown.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlResponseHandler extends DefaultHandler {
  /**
   * Holds the parent table of each element still open, so its depth equals the current nesting
   * depth.
   */
  private Stack tagStack = new Stack();

  /**
   * The table of the innermost open element, or the root table once every element is closed. The
   * field is package-visible.
   */
  LuaCallback currentTable = null;

  /**
   * Maps each list table built for repeated elements to the Double index of its last entry. A
   * table missing from this map belongs to a single element and is not a list.
   */
  private Hashtable referenceCounts = new Hashtable();

  public final void startDocument()
  {
    this.currentTable = new DefaultTable();
  }

  public final void startElement(String namespaceURI, String localName, String qualifiedName, Attributes atts)
  {
    // The parent is saved here so that endElement can restore it.
    this.tagStack.push(this.currentTable);
    this.currentTable = new DefaultTable();

    // Each attribute becomes a string entry keyed by its qualified name.
    for (int colonIndex = 0; colonIndex < atts.getLength(); colonIndex++) {
      String key = atts.getQName(colonIndex);
      String value = atts.getValue(colonIndex);

      this.currentTable.rawset(key, value);
    }
  }

  public final void endElement(String namespaceURI, String localName, String qualifiedName)
  {
    String key = qualifiedName;

    // The child must be taken before the parent is popped back into currentTable.
    LuaCallback currentChild = this.currentTable;

    this.currentTable = ((LuaCallback)this.tagStack.pop());

    Object previouslySetValue = this.currentTable.rawget(key);

    // Repeated elements with the same name are collected into a table indexed from 1
    if ((previouslySetValue instanceof LuaCallback)) {
      LuaCallback previousTable = (LuaCallback)previouslySetValue;

      // On the first repeat, the earlier table is wrapped in a new list at index 1, the new child
      // goes at index 2, and the list replaces the single entry. For example, in a parent holding
      // three b elements, the second b gives b = {1: b1, 2: b2} with count 2, and the third b
      // finds that list in referenceCounts and lands at index 3.
      if (!this.referenceCounts.containsKey(previousTable))
      {
        LuaCallback headTable = new DefaultTable();
        headTable.rawset(new Double(1.0D), previousTable);

        this.currentTable.rawset(key, headTable);
        Double count = new Double(2.0D);

        headTable.rawset(count, currentChild);

        this.referenceCounts.put(headTable, count);
      }
      else {
        Double count = (Double)this.referenceCounts.get(previousTable);
        // Counts are stored as Double, so intValue plus one gives the next index: 2.0 becomes 3.0.
        Double newCount = new Double(count.intValue() + 1);

        this.referenceCounts.put(previousTable, newCount);

        previousTable.rawset(newCount, currentChild);
      }
    } else {
      // A first occurrence, or a key holding a value that is not a table, such as an attribute
      // string, is overwritten by the child.
      this.currentTable.rawset(key, currentChild);
    }
  }

  public final void characters(char[] characters, int start, int length) {
    // Character data can arrive in several chunks for one element, so each chunk is appended to
    // the text stored so far rather than replacing it.
    String oldValue = (String)this.currentTable.rawget("xmlelementvalue");

    if (oldValue == null) {
      oldValue = "";
    }

    String newValue = new StringBuffer().append(oldValue).append(new String(characters, start, length)).toString();

    this.currentTable.rawset("xmlelementvalue", newValue);
  }

  /**
   * Reports a recoverable error and returns normally, which lets the parser go on.
   */
  public final void error(SAXParseException e)
  {
    System.out.println(new StringBuffer().append("Non-fatal error parsing XML response: ").append(e.getMessage()).toString());
    System.out.println(new StringBuffer().append("Line: ").append(e.getLineNumber()).toString());
    System.out.println(new StringBuffer().append("Col : ").append(e.getColumnNumber()).toString());
    System.out.println(new StringBuffer().append("pid: ").append(e.getPublicId()).toString());
    System.out.println(new StringBuffer().append("sid: ").append(e.getSystemId()).toString());

    e.printStackTrace();
  }

  public final void warning(SAXParseException e) {
    System.out.println(new StringBuffer().append("Warning: ").append(e.getMessage()).toString());
    System.out.println(new StringBuffer().append("Line: ").append(e.getLineNumber()).toString());
    System.out.println(new StringBuffer().append("Col : ").append(e.getColumnNumber()).toString());
    System.out.println(new StringBuffer().append("pid: ").append(e.getPublicId()).toString());
    System.out.println(new StringBuffer().append("sid: ").append(e.getSystemId()).toString());

    e.printStackTrace();
  }

  /**
   * Prints the same details as error and warning, and throws nothing itself.
   */
  public final void fatalError(SAXParseException e) {
    System.out.println(new StringBuffer().append("Fatal error parsing XML response: ").append(e.getMessage()).toString());
    System.out.println(new StringBuffer().append("Line: ").append(e.getLineNumber()).toString());
    System.out.println(new StringBuffer().append("Col : ").append(e.getColumnNumber()).toString());
    System.out.println(new StringBuffer().append("pid: ").append(e.getPublicId()).toString());
    System.out.println(new StringBuffer().append("sid: ").append(e.getSystemId()).toString());

    e.printStackTrace();
  }
}
