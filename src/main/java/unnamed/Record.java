package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * One live-timing message: a broadcast frame on "ltf-broadcast", or an item of the ItemList
 * sent on "ltf-snapshot". Any combination of the fields may be present.
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 IntPairMessage sessionType
 *   2 TripleIntMessage positions
 *   3 DriverInfoMessage driverInfo
 *   4 StringValueMessage comment
 *   5 CountFlagMessage clock
 *   6 OptionalIntMessage timestamp
 *   7 LevelRatioMessage weather
 *   8 Int32Message trackStatus
 *   9 TextMessage safetyMessage
 *   10 OptionalBoolMessage valid
 *   11 IntValueMessage streamStatus
 *   12 MessageList standings
 *   13 DriverListMessage drivers
 *   14 ServerTimeMessage serverTime
 *   15 ItemListMessage sectorSpeeds
 *   16 FastestLapMessage fastest
 *   17 CircuitMessage raceData
 *   18 OptionalBoolMessage update
 *   19 int32 qualifyingSession
 */
public final class Record extends Message {

	private int cachedSize = -1;

	private boolean hasSessionType;
	private IntPairMessage sessionType = null;

	public final boolean hasSessionType() {
		return hasSessionType;
	}

	public final IntPairMessage getSessionType() {
		return sessionType;
	}

	public final Record setSessionType(IntPairMessage value) {
		hasSessionType = true;
		this.sessionType = value;
		return this;
	}

	private boolean hasPositions;
	private TripleIntMessage positions = null;

	public final boolean hasPositions() {
		return hasPositions;
	}

	public final TripleIntMessage getPositions() {
		return positions;
	}

	public final Record setPositions(TripleIntMessage value) {
		hasPositions = true;
		this.positions = value;
		return this;
	}

	private boolean hasDriverInfo;
	private DriverInfoMessage driverInfo = null;

	public final boolean hasDriverInfo() {
		return hasDriverInfo;
	}

	public final DriverInfoMessage getDriverInfo() {
		return driverInfo;
	}

	public final Record setDriverInfo(DriverInfoMessage value) {
		hasDriverInfo = true;
		this.driverInfo = value;
		return this;
	}

	private boolean hasComment;
	private StringValueMessage comment = null;

	public final boolean hasComment() {
		return hasComment;
	}

	public final StringValueMessage getComment() {
		return comment;
	}

	public final Record setComment(StringValueMessage value) {
		hasComment = true;
		this.comment = value;
		return this;
	}

	private boolean hasClock;
	private CountFlagMessage clock = null;

	public final boolean hasClock() {
		return hasClock;
	}

	public final CountFlagMessage getClock() {
		return clock;
	}

	public final Record setClock(CountFlagMessage value) {
		hasClock = true;
		this.clock = value;
		return this;
	}

	private boolean hasTimestamp;
	private OptionalIntMessage timestamp = null;

	public final boolean hasTimestamp() {
		return hasTimestamp;
	}

	public final OptionalIntMessage getTimestamp() {
		return timestamp;
	}

	public final Record setTimestamp(OptionalIntMessage value) {
		hasTimestamp = true;
		this.timestamp = value;
		return this;
	}

	private boolean hasWeather;
	private LevelRatioMessage weather = null;

	public final boolean hasWeather() {
		return hasWeather;
	}

	public final LevelRatioMessage getWeather() {
		return weather;
	}

	public final Record setWeather(LevelRatioMessage value) {
		hasWeather = true;
		this.weather = value;
		return this;
	}

	private boolean hasTrackStatus;
	private Int32Message trackStatus = null;

	public final boolean hasTrackStatus() {
		return hasTrackStatus;
	}

	public final Int32Message getTrackStatus() {
		return trackStatus;
	}

	public final Record setTrackStatus(Int32Message value) {
		hasTrackStatus = true;
		this.trackStatus = value;
		return this;
	}

	private boolean hasSafetyMessage;
	private TextMessage safetyMessage = null;

	public final boolean hasSafetyMessage() {
		return hasSafetyMessage;
	}

	public final TextMessage getSafetyMessage() {
		return safetyMessage;
	}

	public final Record setSafetyMessage(TextMessage value) {
		hasSafetyMessage = true;
		this.safetyMessage = value;
		return this;
	}

	private boolean hasValid;
	private OptionalBoolMessage valid = null;

	public final boolean hasValid() {
		return hasValid;
	}

	public final OptionalBoolMessage getValid() {
		return valid;
	}

	public final Record setValid(OptionalBoolMessage value) {
		hasValid = true;
		this.valid = value;
		return this;
	}

	private boolean hasStreamStatus;
	private IntValueMessage streamStatus = null;

	public final boolean hasStreamStatus() {
		return hasStreamStatus;
	}

	public final IntValueMessage getStreamStatus() {
		return streamStatus;
	}

	public final Record setStreamStatus(IntValueMessage value) {
		hasStreamStatus = true;
		this.streamStatus = value;
		return this;
	}

	private boolean hasStandings;
	private MessageList standings = null;

	public final boolean hasStandings() {
		return hasStandings;
	}

	public final MessageList getStandings() {
		return standings;
	}

	public final Record setStandings(MessageList value) {
		hasStandings = true;
		this.standings = value;
		return this;
	}

	private boolean hasDrivers;
	private DriverListMessage drivers = null;

	public final boolean hasDrivers() {
		return hasDrivers;
	}

	public final DriverListMessage getDrivers() {
		return drivers;
	}

	public final Record setDrivers(DriverListMessage value) {
		hasDrivers = true;
		this.drivers = value;
		return this;
	}

	private boolean hasServerTime;
	private ServerTimeMessage serverTime = null;

	public final boolean hasServerTime() {
		return hasServerTime;
	}

	public final ServerTimeMessage getServerTime() {
		return serverTime;
	}

	public final Record setServerTime(ServerTimeMessage value) {
		hasServerTime = true;
		this.serverTime = value;
		return this;
	}

	private boolean hasSectorSpeeds;
	private ItemListMessage sectorSpeeds = null;

	public final boolean hasSectorSpeeds() {
		return hasSectorSpeeds;
	}

	public final ItemListMessage getSectorSpeeds() {
		return sectorSpeeds;
	}

	public final Record setSectorSpeeds(ItemListMessage value) {
		hasSectorSpeeds = true;
		this.sectorSpeeds = value;
		return this;
	}

	private boolean hasFastest;
	private FastestLapMessage fastest = null;

	public final boolean hasFastest() {
		return hasFastest;
	}

	public final FastestLapMessage getFastest() {
		return fastest;
	}

	public final Record setFastest(FastestLapMessage value) {
		hasFastest = true;
		this.fastest = value;
		return this;
	}

	private boolean hasRaceData;
	private CircuitMessage raceData = null;

	public final boolean hasRaceData() {
		return hasRaceData;
	}

	public final CircuitMessage getRaceData() {
		return raceData;
	}

	public final Record setRaceData(CircuitMessage value) {
		hasRaceData = true;
		this.raceData = value;
		return this;
	}

	private boolean hasUpdate;
	private OptionalBoolMessage update = null;

	public final boolean hasUpdate() {
		return hasUpdate;
	}

	public final OptionalBoolMessage getUpdate() {
		return update;
	}

	public final Record setUpdate(OptionalBoolMessage value) {
		hasUpdate = true;
		this.update = value;
		return this;
	}

	private boolean hasQualifyingSession;
	private int qualifyingSession = 0;

	public final boolean hasQualifyingSession() {
		return hasQualifyingSession;
	}

	public final int getQualifyingSession() {
		return qualifyingSession;
	}

	public final Record setQualifyingSession(int value) {
		hasQualifyingSession = true;
		this.qualifyingSession = value;
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasSessionType) {
			output.writeMessage(1, sessionType);
		}
		if (hasPositions) {
			output.writeMessage(2, positions);
		}
		if (hasDriverInfo) {
			output.writeMessage(3, driverInfo);
		}
		if (hasComment) {
			output.writeMessage(4, comment);
		}
		if (hasClock) {
			output.writeMessage(5, clock);
		}
		if (hasTimestamp) {
			output.writeMessage(6, timestamp);
		}
		if (hasWeather) {
			output.writeMessage(7, weather);
		}
		if (hasTrackStatus) {
			output.writeMessage(8, trackStatus);
		}
		if (hasSafetyMessage) {
			output.writeMessage(9, safetyMessage);
		}
		if (hasValid) {
			output.writeMessage(10, valid);
		}
		if (hasStreamStatus) {
			output.writeMessage(11, streamStatus);
		}
		if (hasStandings) {
			output.writeMessage(12, standings);
		}
		if (hasDrivers) {
			output.writeMessage(13, drivers);
		}
		if (hasServerTime) {
			output.writeMessage(14, serverTime);
		}
		if (hasSectorSpeeds) {
			output.writeMessage(15, sectorSpeeds);
		}
		if (hasFastest) {
			output.writeMessage(16, fastest);
		}
		if (hasRaceData) {
			output.writeMessage(17, raceData);
		}
		if (hasUpdate) {
			output.writeMessage(18, update);
		}
		if (hasQualifyingSession) {
			output.writeInt32(19, qualifyingSession);
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasSessionType) {
			total += CodedOutputStream.computeMessageSize(1, sessionType);
		}
		if (hasPositions) {
			total += CodedOutputStream.computeMessageSize(2, positions);
		}
		if (hasDriverInfo) {
			total += CodedOutputStream.computeMessageSize(3, driverInfo);
		}
		if (hasComment) {
			total += CodedOutputStream.computeMessageSize(4, comment);
		}
		if (hasClock) {
			total += CodedOutputStream.computeMessageSize(5, clock);
		}
		if (hasTimestamp) {
			total += CodedOutputStream.computeMessageSize(6, timestamp);
		}
		if (hasWeather) {
			total += CodedOutputStream.computeMessageSize(7, weather);
		}
		if (hasTrackStatus) {
			total += CodedOutputStream.computeMessageSize(8, trackStatus);
		}
		if (hasSafetyMessage) {
			total += CodedOutputStream.computeMessageSize(9, safetyMessage);
		}
		if (hasValid) {
			total += CodedOutputStream.computeMessageSize(10, valid);
		}
		if (hasStreamStatus) {
			total += CodedOutputStream.computeMessageSize(11, streamStatus);
		}
		if (hasStandings) {
			total += CodedOutputStream.computeMessageSize(12, standings);
		}
		if (hasDrivers) {
			total += CodedOutputStream.computeMessageSize(13, drivers);
		}
		if (hasServerTime) {
			total += CodedOutputStream.computeMessageSize(14, serverTime);
		}
		if (hasSectorSpeeds) {
			total += CodedOutputStream.computeMessageSize(15, sectorSpeeds);
		}
		if (hasFastest) {
			total += CodedOutputStream.computeMessageSize(16, fastest);
		}
		if (hasRaceData) {
			total += CodedOutputStream.computeMessageSize(17, raceData);
		}
		if (hasUpdate) {
			total += CodedOutputStream.computeMessageSize(18, update);
		}
		if (hasQualifyingSession) {
			total += CodedOutputStream.computeInt32Size(19, qualifyingSession);
		}
		cachedSize = total;
		return total;
	}

	public static Record parseFrom(CodedInputStream input) throws IOException {
		Record message = new Record();
		message.mergeFrom(input);
		return message;
	}

	public final void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 10: {
				IntPairMessage value = new IntPairMessage();
				input.readMessage(value);
				setSessionType(value);
				break;
			}
			case 18: {
				TripleIntMessage value = new TripleIntMessage();
				input.readMessage(value);
				setPositions(value);
				break;
			}
			case 26: {
				DriverInfoMessage value = new DriverInfoMessage();
				input.readMessage(value);
				setDriverInfo(value);
				break;
			}
			case 34: {
				StringValueMessage value = new StringValueMessage();
				input.readMessage(value);
				setComment(value);
				break;
			}
			case 42: {
				CountFlagMessage value = new CountFlagMessage();
				input.readMessage(value);
				setClock(value);
				break;
			}
			case 50: {
				OptionalIntMessage value = new OptionalIntMessage();
				input.readMessage(value);
				setTimestamp(value);
				break;
			}
			case 58: {
				LevelRatioMessage value = new LevelRatioMessage();
				input.readMessage(value);
				setWeather(value);
				break;
			}
			case 66: {
				Int32Message value = new Int32Message();
				input.readMessage(value);
				setTrackStatus(value);
				break;
			}
			case 74: {
				TextMessage value = new TextMessage();
				input.readMessage(value);
				setSafetyMessage(value);
				break;
			}
			case 82: {
				OptionalBoolMessage value = new OptionalBoolMessage();
				input.readMessage(value);
				setValid(value);
				break;
			}
			case 90: {
				IntValueMessage value = new IntValueMessage();
				input.readMessage(value);
				setStreamStatus(value);
				break;
			}
			case 98: {
				MessageList value = new MessageList();
				input.readMessage(value);
				setStandings(value);
				break;
			}
			case 106: {
				DriverListMessage value = new DriverListMessage();
				input.readMessage(value);
				setDrivers(value);
				break;
			}
			case 114: {
				ServerTimeMessage value = new ServerTimeMessage();
				input.readMessage(value);
				setServerTime(value);
				break;
			}
			case 122: {
				ItemListMessage value = new ItemListMessage();
				input.readMessage(value);
				setSectorSpeeds(value);
				break;
			}
			case 130: {
				FastestLapMessage value = new FastestLapMessage();
				input.readMessage(value);
				setFastest(value);
				break;
			}
			case 138: {
				CircuitMessage value = new CircuitMessage();
				input.readMessage(value);
				setRaceData(value);
				break;
			}
			case 146: {
				OptionalBoolMessage value = new OptionalBoolMessage();
				input.readMessage(value);
				setUpdate(value);
				break;
			}
			case 152:
				setQualifyingSession(input.readInt32());
				break;
			default:
				input.skipField(tag);
				break;
			}
		}
	}
}
