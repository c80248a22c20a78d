/*
 * Holds one driver's fields and converts them to and from a tagged binary format in the protocol
 * buffer style. Each field has a has-flag that its private setter raises. writeTo,
 * getSerializedSize and both mergeFrom methods act only on flagged fields, so unset fields are
 * neither written nor merged. Fields are filled only by merging, either from another instance or
 * from a CodedInputStream, and getSerializedSize caches its first result in cachedSize.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class DriverInfoMessage extends Message {
  
	  /**
	   * Raised by setPosition. It has no public accessor, but it still decides whether position is
	   * written and counted.
	   */
	  private boolean hasPosition;
	  private int position;
	  private boolean hasColumn;
	  private int column;
	  private boolean hasColorIndex;
	  private int colorIndex;
	  private boolean hasName;
	  private String name;
	  private boolean hasCar;
	  private int car;
	  private boolean hasDriverId;
	  private int driverId;


	  /**
	   * -1 means not yet computed; getSerializedSize stores its first result here and returns it
	   * on later calls without reading the fields again.
	   */
	  private int cachedSize = -1;

	  public DriverInfoMessage() {
		  super();
		  this.position = 0;
		  this.column = 0;
		  this.colorIndex = 0;
		  this.name = "";
		  this.car = 0;
		  this.driverId = 0;
		  this.cachedSize = -1;
	  }

	  /**
	   * Shared instance with every has-flag false, so writeTo writes nothing for it.
	   */
	  public static final DriverInfoMessage defaultInstance = new DriverInfoMessage();
	  
	  public final int getPosition() {
	    return this.position;
	  }

	  public final int getColumn() {
	    return this.column;
	  }

	  public final boolean hasColorIndex() {
	    return this.hasColorIndex;
	  }
	  
	  public final int getColorIndex() {
	    return this.colorIndex;
	  }

	  public final boolean hasName() {
	    return this.hasName;
	  }
	  
	  public final String getName() {
	    return this.name;
	  }

	  public final boolean hasCar() {
	    return this.hasCar;
	  }
	  
	  public final int getCar() {
	    return this.car;
	  }

	  public final boolean hasDriverId() {
	    return this.hasDriverId;
	  }
	  
	  public final int getDriverId() {
	    return this.driverId;
	  }

	  /**
	   * Fields are written in ascending number order 1, 2, 3, 5, 6, 7; this message uses no field
	   * 4.
	   */
	  public final void writeTo(
	      CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
	    if (this.hasPosition) {
	      output.writeInt32(1, this.position);
	    }
	    if (this.hasColumn) {
	      output.writeInt32(2, this.column);
	    }
	    if (this.hasColorIndex) {
	      output.writeEnum(3, this.colorIndex);
	    }
	    if (this.hasName) {
	      output.writeString(5, this.name);
	    }
	    if (this.hasCar) {
	      output.writeInt32(6, this.car);
	    }
	    if (this.hasDriverId) {
	      output.writeInt32(7, this.driverId);
	    }
	   }

	  /**
	   * Sums the same per-field sizes that writeTo writes, so the result matches writeTo's output
	   * for the fields as they stood at the first call.
	   */
	  public final int getSerializedSize() {
	    final int cachedSize = this.cachedSize;
	    if (cachedSize != -1) {
	      return cachedSize;
	    }
	    int size = 0;
	    if (this.hasPosition) {
	      size += CodedOutputStream.computeInt32Size(1, this.position);
	    }
	    if (this.hasColumn) {
	      size += CodedOutputStream.computeInt32Size(2, this.column);
	    }
	    if (this.hasColorIndex) {
	      size += CodedOutputStream.computeEnumSize(3, this.colorIndex);
	    }
	    if (this.hasName) {
	      size += CodedOutputStream.computeStringSize(5, this.name);
	    }
	    if (this.hasCar) {
	      size += CodedOutputStream.computeInt32Size(6, this.car);
	    }
	    if (this.hasDriverId) {
	      size += CodedOutputStream.computeInt32Size(7, this.driverId);
	    }
	    this.cachedSize = size;
	    return size;
	  }

	  /**
	   * Copies only the fields set on other. Each set field overwrites this one's value and raises
	   * its flag, while fields unset on other are left untouched.
	   */
	  public final void mergeFrom(DriverInfoMessage other) {
	    if (other.hasPosition) {
	      setPosition(other.position);
	    }
	    if (other.hasColumn) {
	      setColumn(other.column);
	    }
	    if (other.hasColorIndex)
	    {
	      setColorIndex(other.colorIndex);
	    }
	    if (other.hasName)
	      setName(other.name);
	    if (other.hasCar)
	    {
	      setCar(other.car);
	    }
	    if (other.hasDriverId)
	      setDriverId(other.driverId);
	  }

	  /**
	   * Reads tags until readTag returns 0. Each tag is the field number shifted left by 3 plus
	   * the wire type: 8, 16, 24, 48 and 56 are varints for fields 1, 2, 3, 6 and 7, and 42 is
	   * field 5 with type 2, a length-delimited string.
	   */
	  public final void mergeFrom(final CodedInputStream input) throws IOException {
	    while (true) {
	      final int tag = input.readTag();
	      switch (tag) {
	        case 0:
	          return;
	        default:
	          // Unknown tags, including any for field 4, are skipped so the rest of the stream
	          // still parses.
	          input.skipField(tag);
	          break;
	        case 8:
	          setPosition(input.readInt32());
	          break;
	        case 16:
	          setColumn(input.readInt32());
	          break;
	        case 24:
	          setColorIndex(input.readEnum());
	          break;
	        case 42:
	          setName(input.readString());
	          break;
	        case 48:
	          setCar(input.readInt32());
	          break;
	        case 56:
	          setDriverId(input.readInt32());
	      }
	    }
	  }

	  private DriverInfoMessage setPosition(int value) {
	    this.hasPosition = true;
	    this.position = value;
	    return this;
	  }
	  
	  private DriverInfoMessage setColumn(int value) {
	    this.hasColumn = true;
	    this.column = value;
	    return this;
	  }

	  private DriverInfoMessage setColorIndex(int value) {
	    this.hasColorIndex = true;
	    this.colorIndex = value;
	    return this;
	  }
	  
	  private DriverInfoMessage setName(final String value) {
	    this.hasName = true;
	    this.name = value;
	    return this;
	  }

	  private DriverInfoMessage setCar(final int value) {
	    this.hasCar = true;
	    this.car = value;
	    return this;
	  }
	  
	  private DriverInfoMessage setDriverId(final int value) {
	    this.hasDriverId = true;
	    this.driverId = value;
	    return this;
	  }
}
