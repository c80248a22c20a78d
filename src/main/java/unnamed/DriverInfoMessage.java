package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A driver's live-timing data (LiveTimingFeed): port = position, timeout = column, mode = colour index,
 * name = abbreviation, retries = car, size = driver id.
 */
public final class DriverInfoMessage extends Message {
  
	  private boolean hasPort;
	  private int port;
	  private boolean hasTimeout;
	  private int timeout;
	  private boolean hasMode;
	  private int mode;
	  private boolean hasName;
	  private String name;
	  private boolean hasRetries;
	  private int retries;
	  private boolean hasSize;
	  private int size;


	  private int cachedSize = -1;

	  public DriverInfoMessage() {
		  super();
		  this.port = 0;
		  this.timeout = 0;
		  this.mode = 0;
		  this.name = "";
		  this.retries = 0;
		  this.size = 0;
		  this.cachedSize = -1;
	  }

	  public static final DriverInfoMessage defaultInstance = new DriverInfoMessage();
	  
	  public final int getPort() {
	    return this.port;
	  }

	  public final int getTimeout() {
	    return this.timeout;
	  }

	  public final boolean hasMode() {
	    return this.hasMode;
	  }
	  
	  public final int getMode() {
	    return this.mode;
	  }

	  public final boolean hasName() {
	    return this.hasName;
	  }
	  
	  public final String getName() {
	    return this.name;
	  }

	  public final boolean hasRetries() {
	    return this.hasRetries;
	  }
	  
	  public final int getRetries() {
	    return this.retries;
	  }

	  public final boolean hasSize() {
	    return this.hasSize;
	  }
	  
	  public final int getSize() {
	    return this.size;
	  }

	  public final void writeTo(
	      CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
	    if (this.hasPort) {
	      output.writeInt32(1, this.port);
	    }
	    if (this.hasTimeout) {
	      output.writeInt32(2, this.timeout);
	    }
	    if (this.hasMode) {
	      output.writeEnum(3, this.mode);
	    }
	    if (this.hasName) {
	      output.writeString(5, this.name);
	    }
	    if (this.hasRetries) {
	      output.writeInt32(6, this.retries);
	    }
	    if (this.hasSize) {
	      output.writeInt32(7, this.size);
	    }
	   }

	  public final int getSerializedSize() {
	    final int cachedSize = this.cachedSize;
	    if (cachedSize != -1) {
	      return cachedSize;
	    }
	    int size = 0;
	    if (this.hasPort) {
	      size += CodedOutputStream.computeInt32Size(1, this.port);
	    }
	    if (this.hasTimeout) {
	      size += CodedOutputStream.computeInt32Size(2, this.timeout);
	    }
	    if (this.hasMode) {
	      size += CodedOutputStream.computeEnumSize(3, this.mode);
	    }
	    if (this.hasName) {
	      size += CodedOutputStream.computeStringSize(5, this.name);
	    }
	    if (this.hasRetries) {
	      size += CodedOutputStream.computeInt32Size(6, this.retries);
	    }
	    if (this.hasSize) {
	      size += CodedOutputStream.computeInt32Size(7, this.size);
	    }
	    this.cachedSize = size;
	    return size;
	  }

	  public final void mergeFrom(DriverInfoMessage other) {
	    if (other.hasPort) {
	      setPort(other.port);
	    }
	    if (other.hasTimeout) {
	      setTimeout(other.timeout);
	    }
	    if (other.hasMode)
	    {
	      setMode(other.mode);
	    }
	    if (other.hasName)
	      setName(other.name);
	    if (other.hasRetries)
	    {
	      setRetries(other.retries);
	    }
	    if (other.hasSize)
	      setSize(other.size);
	  }

	  public final void mergeFrom(final CodedInputStream input) throws IOException {
	    while (true) {
	      final int tag = input.readTag();
	      switch (tag) {
	        case 0:
	          return;
	        default:
	          input.skipField(tag);
	          break;
	        case 8:
	          setPort(input.readInt32());
	          break;
	        case 16:
	          setTimeout(input.readInt32());
	          break;
	        case 24:
	          setMode(input.readEnum());
	          break;
	        case 42:
	          setName(input.readString());
	          break;
	        case 48:
	          setRetries(input.readInt32());
	          break;
	        case 56:
	          setSize(input.readInt32());
	      }
	    }
	  }

	  private DriverInfoMessage setPort(int value) {
	    this.hasPort = true;
	    this.port = value;
	    return this;
	  }
	  
	  private DriverInfoMessage setTimeout(int value) {
	    this.hasTimeout = true;
	    this.timeout = value;
	    return this;
	  }

	  private DriverInfoMessage setMode(int value) {
	    this.hasMode = true;
	    this.mode = value;
	    return this;
	  }
	  
	  private DriverInfoMessage setName(final String value) {
	    this.hasName = true;
	    this.name = value;
	    return this;
	  }

	  private DriverInfoMessage setRetries(final int value) {
	    this.hasRetries = true;
	    this.retries = value;
	    return this;
	  }
	  
	  private DriverInfoMessage setSize(final int value) {
	    this.hasSize = true;
	    this.size = value;
	    return this;
	  }
}
