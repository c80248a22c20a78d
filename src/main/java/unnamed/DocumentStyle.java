package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The envelope exchanged with the script server on the SMUX "script" channel,
 * framed as int32 length + this message. Client to server: caption (destination), priority (message
 * counter), title (user id), footer (session token), depth (build number), height (0), width (screen DPI)
 * plus one payload (header, body, layout or meta). Server to client: header (a Lua table), config (an
 * image), options (a bitmap font), style (module bytecode).
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 string caption
 *   2 int32 priority
 *   3 string title
 *   4 string footer
 *   5 int32 depth
 *   6 int32 height
 *   7 int32 width
 *   8 TableMessage header
 *   9 BodyContent body
 *   10 StringMessage layout
 *   11 ProtoEntry meta
 *   12 ProtoRecord config
 *   13 RecordMessage options
 *   14 TypedNamedMessage style
 */
public final class DocumentStyle extends Message {

	private int cachedSize = -1;

	private boolean hasCaption;
	private String caption = "";

	public final boolean hasCaption() {
		return hasCaption;
	}

	public final String getCaption() {
		return caption;
	}

	public final DocumentStyle setCaption(String value) {
		hasCaption = true;
		this.caption = value;
		return this;
	}

	private boolean hasPriority;
	private int priority = 0;

	public final boolean hasPriority() {
		return hasPriority;
	}

	public final int getPriority() {
		return priority;
	}

	public final DocumentStyle setPriority(int value) {
		hasPriority = true;
		this.priority = value;
		return this;
	}

	private boolean hasTitle;
	private String title = "";

	public final boolean hasTitle() {
		return hasTitle;
	}

	public final String getTitle() {
		return title;
	}

	public final DocumentStyle setTitle(String value) {
		hasTitle = true;
		this.title = value;
		return this;
	}

	private boolean hasFooter;
	private String footer = "";

	public final boolean hasFooter() {
		return hasFooter;
	}

	public final String getFooter() {
		return footer;
	}

	public final DocumentStyle setFooter(String value) {
		hasFooter = true;
		this.footer = value;
		return this;
	}

	private boolean hasDepth;
	private int depth = 0;

	public final boolean hasDepth() {
		return hasDepth;
	}

	public final int getDepth() {
		return depth;
	}

	public final DocumentStyle setDepth(int value) {
		hasDepth = true;
		this.depth = value;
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

	public final DocumentStyle setHeight(int value) {
		hasHeight = true;
		this.height = value;
		return this;
	}

	private boolean hasWidth;
	private int width = 0;

	public final boolean hasWidth() {
		return hasWidth;
	}

	public final int getWidth() {
		return width;
	}

	public final DocumentStyle setWidth(int value) {
		hasWidth = true;
		this.width = value;
		return this;
	}

	private boolean hasHeader;
	private TableMessage header = null;

	public final boolean hasHeader() {
		return hasHeader;
	}

	public final TableMessage getHeader() {
		return header;
	}

	public final DocumentStyle setHeader(TableMessage value) {
		hasHeader = true;
		this.header = value;
		return this;
	}

	private boolean hasBody;
	private BodyContent body = null;

	public final boolean hasBody() {
		return hasBody;
	}

	public final BodyContent getBody() {
		return body;
	}

	public final DocumentStyle setBody(BodyContent value) {
		hasBody = true;
		this.body = value;
		return this;
	}

	private boolean hasLayout;
	private StringMessage layout = null;

	public final boolean hasLayout() {
		return hasLayout;
	}

	public final StringMessage getLayout() {
		return layout;
	}

	public final DocumentStyle setLayout(StringMessage value) {
		hasLayout = true;
		this.layout = value;
		return this;
	}

	private boolean hasMeta;
	private ProtoEntry meta = null;

	public final boolean hasMeta() {
		return hasMeta;
	}

	public final ProtoEntry getMeta() {
		return meta;
	}

	public final DocumentStyle setMeta(ProtoEntry value) {
		hasMeta = true;
		this.meta = value;
		return this;
	}

	private boolean hasConfig;
	private ProtoRecord config = null;

	public final boolean hasConfig() {
		return hasConfig;
	}

	public final ProtoRecord getConfig() {
		return config;
	}

	public final DocumentStyle setConfig(ProtoRecord value) {
		hasConfig = true;
		this.config = value;
		return this;
	}

	private boolean hasOptions;
	private RecordMessage options = null;

	public final boolean hasOptions() {
		return hasOptions;
	}

	public final RecordMessage getOptions() {
		return options;
	}

	public final DocumentStyle setOptions(RecordMessage value) {
		hasOptions = true;
		this.options = value;
		return this;
	}

	private boolean hasStyle;
	private TypedNamedMessage style = null;

	public final boolean hasStyle() {
		return hasStyle;
	}

	public final TypedNamedMessage getStyle() {
		return style;
	}

	public final DocumentStyle setStyle(TypedNamedMessage value) {
		hasStyle = true;
		this.style = value;
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasCaption) {
			output.writeString(1, caption);
		}
		if (hasPriority) {
			output.writeInt32(2, priority);
		}
		if (hasTitle) {
			output.writeString(3, title);
		}
		if (hasFooter) {
			output.writeString(4, footer);
		}
		if (hasDepth) {
			output.writeInt32(5, depth);
		}
		if (hasHeight) {
			output.writeInt32(6, height);
		}
		if (hasWidth) {
			output.writeInt32(7, width);
		}
		if (hasHeader) {
			output.writeMessage(8, header);
		}
		if (hasBody) {
			output.writeMessage(9, body);
		}
		if (hasLayout) {
			output.writeMessage(10, layout);
		}
		if (hasMeta) {
			output.writeMessage(11, meta);
		}
		if (hasConfig) {
			output.writeMessage(12, config);
		}
		if (hasOptions) {
			output.writeMessage(13, options);
		}
		if (hasStyle) {
			output.writeMessage(14, style);
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasCaption) {
			total += CodedOutputStream.computeStringSize(1, caption);
		}
		if (hasPriority) {
			total += CodedOutputStream.computeInt32Size(2, priority);
		}
		if (hasTitle) {
			total += CodedOutputStream.computeStringSize(3, title);
		}
		if (hasFooter) {
			total += CodedOutputStream.computeStringSize(4, footer);
		}
		if (hasDepth) {
			total += CodedOutputStream.computeInt32Size(5, depth);
		}
		if (hasHeight) {
			total += CodedOutputStream.computeInt32Size(6, height);
		}
		if (hasWidth) {
			total += CodedOutputStream.computeInt32Size(7, width);
		}
		if (hasHeader) {
			total += CodedOutputStream.computeMessageSize(8, header);
		}
		if (hasBody) {
			total += CodedOutputStream.computeMessageSize(9, body);
		}
		if (hasLayout) {
			total += CodedOutputStream.computeMessageSize(10, layout);
		}
		if (hasMeta) {
			total += CodedOutputStream.computeMessageSize(11, meta);
		}
		if (hasConfig) {
			total += CodedOutputStream.computeMessageSize(12, config);
		}
		if (hasOptions) {
			total += CodedOutputStream.computeMessageSize(13, options);
		}
		if (hasStyle) {
			total += CodedOutputStream.computeMessageSize(14, style);
		}
		cachedSize = total;
		return total;
	}

	public static DocumentStyle parseFrom(CodedInputStream input) throws IOException {
		DocumentStyle message = new DocumentStyle();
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
				setCaption(input.readString());
				break;
			case 16:
				setPriority(input.readInt32());
				break;
			case 26:
				setTitle(input.readString());
				break;
			case 34:
				setFooter(input.readString());
				break;
			case 40:
				setDepth(input.readInt32());
				break;
			case 48:
				setHeight(input.readInt32());
				break;
			case 56:
				setWidth(input.readInt32());
				break;
			case 66: {
				TableMessage value = new TableMessage();
				input.readMessage(value);
				setHeader(value);
				break;
			}
			case 74: {
				BodyContent value = new BodyContent();
				input.readMessage(value);
				setBody(value);
				break;
			}
			case 82: {
				StringMessage value = new StringMessage();
				input.readMessage(value);
				setLayout(value);
				break;
			}
			case 90: {
				ProtoEntry value = new ProtoEntry();
				input.readMessage(value);
				setMeta(value);
				break;
			}
			case 98: {
				ProtoRecord value = new ProtoRecord();
				input.readMessage(value);
				setConfig(value);
				break;
			}
			case 106: {
				RecordMessage value = new RecordMessage();
				input.readMessage(value);
				setOptions(value);
				break;
			}
			case 114: {
				TypedNamedMessage value = new TypedNamedMessage();
				input.readMessage(value);
				setStyle(value);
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
