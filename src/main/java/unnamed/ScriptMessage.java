package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The envelope exchanged with the script server on the SMUX "script" channel,
 * framed as int32 length + this message. Client to server: destination, message number, user id, session
 * token, build number, height (0), screen DPI plus one payload (a Lua table or a request for an image, a
 * module or a font). Server to client: a Lua table, an image, a bitmap font or module bytecode.
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 string destination
 *   2 int32 messageNumber
 *   3 string userId
 *   4 string sessionToken
 *   5 int32 buildNumber
 *   6 int32 height
 *   7 int32 dpi
 *   8 TableMessage table
 *   9 BodyContent imageRequest
 *   10 StringMessage moduleRequest
 *   11 ProtoEntry fontRequest
 *   12 ImageMessage image
 *   13 RecordMessage font
 *   14 ModuleMessage module
 */
public final class ScriptMessage extends Message {

	private int cachedSize = -1;

	private boolean hasDestination;
	private String destination = "";

	public final boolean hasDestination() {
		return hasDestination;
	}

	public final String getDestination() {
		return destination;
	}

	public final ScriptMessage setDestination(String value) {
		hasDestination = true;
		this.destination = value;
		return this;
	}

	private boolean hasMessageNumber;
	private int messageNumber = 0;

	public final boolean hasMessageNumber() {
		return hasMessageNumber;
	}

	public final int getMessageNumber() {
		return messageNumber;
	}

	public final ScriptMessage setMessageNumber(int value) {
		hasMessageNumber = true;
		this.messageNumber = value;
		return this;
	}

	private boolean hasUserId;
	private String userId = "";

	public final boolean hasUserId() {
		return hasUserId;
	}

	public final String getUserId() {
		return userId;
	}

	public final ScriptMessage setUserId(String value) {
		hasUserId = true;
		this.userId = value;
		return this;
	}

	private boolean hasSessionToken;
	private String sessionToken = "";

	public final boolean hasSessionToken() {
		return hasSessionToken;
	}

	public final String getSessionToken() {
		return sessionToken;
	}

	public final ScriptMessage setSessionToken(String value) {
		hasSessionToken = true;
		this.sessionToken = value;
		return this;
	}

	private boolean hasBuildNumber;
	private int buildNumber = 0;

	public final boolean hasBuildNumber() {
		return hasBuildNumber;
	}

	public final int getBuildNumber() {
		return buildNumber;
	}

	public final ScriptMessage setBuildNumber(int value) {
		hasBuildNumber = true;
		this.buildNumber = value;
		return this;
	}

	private boolean hasHeight;
	private int height = 0;

	public final boolean hasHeight() {
		return hasHeight;
	}

	public final int getHeight() {
		return height;
	}

	public final ScriptMessage setHeight(int value) {
		hasHeight = true;
		this.height = value;
		return this;
	}

	private boolean hasDpi;
	private int dpi = 0;

	public final boolean hasDpi() {
		return hasDpi;
	}

	public final int getDpi() {
		return dpi;
	}

	public final ScriptMessage setDpi(int value) {
		hasDpi = true;
		this.dpi = value;
		return this;
	}

	private boolean hasTable;
	private TableMessage table = null;

	public final boolean hasTable() {
		return hasTable;
	}

	public final TableMessage getTable() {
		return table;
	}

	public final ScriptMessage setTable(TableMessage value) {
		hasTable = true;
		this.table = value;
		return this;
	}

	private boolean hasImageRequest;
	private BodyContent imageRequest = null;

	public final boolean hasImageRequest() {
		return hasImageRequest;
	}

	public final BodyContent getImageRequest() {
		return imageRequest;
	}

	public final ScriptMessage setImageRequest(BodyContent value) {
		hasImageRequest = true;
		this.imageRequest = value;
		return this;
	}

	private boolean hasModuleRequest;
	private StringMessage moduleRequest = null;

	public final boolean hasModuleRequest() {
		return hasModuleRequest;
	}

	public final StringMessage getModuleRequest() {
		return moduleRequest;
	}

	public final ScriptMessage setModuleRequest(StringMessage value) {
		hasModuleRequest = true;
		this.moduleRequest = value;
		return this;
	}

	private boolean hasFontRequest;
	private ProtoEntry fontRequest = null;

	public final boolean hasFontRequest() {
		return hasFontRequest;
	}

	public final ProtoEntry getFontRequest() {
		return fontRequest;
	}

	public final ScriptMessage setFontRequest(ProtoEntry value) {
		hasFontRequest = true;
		this.fontRequest = value;
		return this;
	}

	private boolean hasImage;
	private ImageMessage image = null;

	public final boolean hasImage() {
		return hasImage;
	}

	public final ImageMessage getImage() {
		return image;
	}

	public final ScriptMessage setImage(ImageMessage value) {
		hasImage = true;
		this.image = value;
		return this;
	}

	private boolean hasFont;
	private RecordMessage font = null;

	public final boolean hasFont() {
		return hasFont;
	}

	public final RecordMessage getFont() {
		return font;
	}

	public final ScriptMessage setFont(RecordMessage value) {
		hasFont = true;
		this.font = value;
		return this;
	}

	private boolean hasModule;
	private ModuleMessage module = null;

	public final boolean hasModule() {
		return hasModule;
	}

	public final ModuleMessage getModule() {
		return module;
	}

	public final ScriptMessage setModule(ModuleMessage value) {
		hasModule = true;
		this.module = value;
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasDestination) {
			output.writeString(1, destination);
		}
		if (hasMessageNumber) {
			output.writeInt32(2, messageNumber);
		}
		if (hasUserId) {
			output.writeString(3, userId);
		}
		if (hasSessionToken) {
			output.writeString(4, sessionToken);
		}
		if (hasBuildNumber) {
			output.writeInt32(5, buildNumber);
		}
		if (hasHeight) {
			output.writeInt32(6, height);
		}
		if (hasDpi) {
			output.writeInt32(7, dpi);
		}
		if (hasTable) {
			output.writeMessage(8, table);
		}
		if (hasImageRequest) {
			output.writeMessage(9, imageRequest);
		}
		if (hasModuleRequest) {
			output.writeMessage(10, moduleRequest);
		}
		if (hasFontRequest) {
			output.writeMessage(11, fontRequest);
		}
		if (hasImage) {
			output.writeMessage(12, image);
		}
		if (hasFont) {
			output.writeMessage(13, font);
		}
		if (hasModule) {
			output.writeMessage(14, module);
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasDestination) {
			total += CodedOutputStream.computeStringSize(1, destination);
		}
		if (hasMessageNumber) {
			total += CodedOutputStream.computeInt32Size(2, messageNumber);
		}
		if (hasUserId) {
			total += CodedOutputStream.computeStringSize(3, userId);
		}
		if (hasSessionToken) {
			total += CodedOutputStream.computeStringSize(4, sessionToken);
		}
		if (hasBuildNumber) {
			total += CodedOutputStream.computeInt32Size(5, buildNumber);
		}
		if (hasHeight) {
			total += CodedOutputStream.computeInt32Size(6, height);
		}
		if (hasDpi) {
			total += CodedOutputStream.computeInt32Size(7, dpi);
		}
		if (hasTable) {
			total += CodedOutputStream.computeMessageSize(8, table);
		}
		if (hasImageRequest) {
			total += CodedOutputStream.computeMessageSize(9, imageRequest);
		}
		if (hasModuleRequest) {
			total += CodedOutputStream.computeMessageSize(10, moduleRequest);
		}
		if (hasFontRequest) {
			total += CodedOutputStream.computeMessageSize(11, fontRequest);
		}
		if (hasImage) {
			total += CodedOutputStream.computeMessageSize(12, image);
		}
		if (hasFont) {
			total += CodedOutputStream.computeMessageSize(13, font);
		}
		if (hasModule) {
			total += CodedOutputStream.computeMessageSize(14, module);
		}
		cachedSize = total;
		return total;
	}

	public static ScriptMessage parseFrom(CodedInputStream input) throws IOException {
		ScriptMessage message = new ScriptMessage();
		message.mergeFrom(input);
		return message;
	}

	public final void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 10:
				setDestination(input.readString());
				break;
			case 16:
				setMessageNumber(input.readInt32());
				break;
			case 26:
				setUserId(input.readString());
				break;
			case 34:
				setSessionToken(input.readString());
				break;
			case 40:
				setBuildNumber(input.readInt32());
				break;
			case 48:
				setHeight(input.readInt32());
				break;
			case 56:
				setDpi(input.readInt32());
				break;
			case 66: {
				TableMessage value = new TableMessage();
				input.readMessage(value);
				setTable(value);
				break;
			}
			case 74: {
				BodyContent value = new BodyContent();
				input.readMessage(value);
				setImageRequest(value);
				break;
			}
			case 82: {
				StringMessage value = new StringMessage();
				input.readMessage(value);
				setModuleRequest(value);
				break;
			}
			case 90: {
				ProtoEntry value = new ProtoEntry();
				input.readMessage(value);
				setFontRequest(value);
				break;
			}
			case 98: {
				ImageMessage value = new ImageMessage();
				input.readMessage(value);
				setImage(value);
				break;
			}
			case 106: {
				RecordMessage value = new RecordMessage();
				input.readMessage(value);
				setFont(value);
				break;
			}
			case 114: {
				ModuleMessage value = new ModuleMessage();
				input.readMessage(value);
				setModule(value);
				break;
			}
			default:
				input.skipField(tag);
				break;
			}
		}
	}

	public final byte[] serialize() {
		return toByteArray();
	}
}
