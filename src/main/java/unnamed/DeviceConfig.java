package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class DeviceConfig extends Message {
  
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

	  public DeviceConfig() {
		  super();
		  this.port = 0;
		  this.timeout = 0;
		  this.mode = 0;
		  this.name = "";
		  this.retries = 0;
		  this.size = 0;
		  this.cachedSize = -1;
	  }

	  public static final DeviceConfig defaultInstance = new DeviceConfig();
	  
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
	      CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.a {
	    if (this.hasPort) {
	      output.b(1, this.port);
	    }
	    if (this.hasTimeout) {
	      output.b(2, this.timeout);
	    }
	    if (this.hasMode) {
	      output.c(3, this.mode);
	    }
	    if (this.hasName) {
	      output.a(5, this.name);
	    }
	    if (this.hasRetries) {
	      output.b(6, this.retries);
	    }
	    if (this.hasSize) {
	      output.b(7, this.size);
	    }
	   }

	  public final int getSerializedSize() {
	    final int cachedSize = this.cachedSize;
	    if (cachedSize != -1) {
	      return cachedSize;
	    }
	    int size = 0;
	    if (this.hasPort) {
	      size += CodedOutputStream.e(1, this.port);
	    }
	    if (this.hasTimeout) {
	      size += CodedOutputStream.e(2, this.timeout);
	    }
	    if (this.hasMode) {
	      size += CodedOutputStream.f(3, this.mode);
	    }
	    if (this.hasName) {
	      size += CodedOutputStream.b(5, this.name);
	    }
	    if (this.hasRetries) {
	      size += CodedOutputStream.e(6, this.retries);
	    }
	    if (this.hasSize) {
	      size += CodedOutputStream.e(7, this.size);
	    }
	    this.cachedSize = size;
	    return size;
	  }

	  public final void mergeFrom(DeviceConfig other) {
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
	      final int tag = input.a();
	      switch (tag) {
	        case 0:
	          return;
	        default:
	          input.b(tag);
	          break;
	        case 8:
	          setPort(input.i());
	          break;
	        case 16:
	          setTimeout(input.i());
	          break;
	        case 24:
	          setMode(input.j());
	          break;
	        case 42:
	          setName(input.g());
	          break;
	        case 48:
	          setRetries(input.i());
	          break;
	        case 56:
	          setSize(input.i());
	      }
	    }
	  }

	  private DeviceConfig setPort(int value) {
	    this.hasPort = true;
	    this.port = value;
	    return this;
	  }
	  
	  private DeviceConfig setTimeout(int value) {
	    this.hasTimeout = true;
	    this.timeout = value;
	    return this;
	  }

	  private DeviceConfig setMode(int value) {
	    this.hasMode = true;
	    this.mode = value;
	    return this;
	  }
	  
	  private DeviceConfig setName(final String value) {
	    this.hasName = true;
	    this.name = value;
	    return this;
	  }

	  private DeviceConfig setRetries(final int value) {
	    this.hasRetries = true;
	    this.retries = value;
	    return this;
	  }
	  
	  private DeviceConfig setSize(final int value) {
	    this.hasSize = true;
	    this.size = value;
	    return this;
	  }
}
