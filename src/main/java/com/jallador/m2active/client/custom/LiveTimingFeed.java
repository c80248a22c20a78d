/*
 * Decodes timing records from a broadcast socket connection and forwards their fields to script
 * callbacks that scripts assign as properties. Connecting first opens a snapshot connection
 * through the nested fetcher. The fetcher collects the snapshot bytes, replays them when that
 * connection closes, drains the broadcast records queued meanwhile, then flips the state so later
 * records are handled immediately. The shared lock, the pending queue and connectionState
 * coordinate the two handlers. handleMessage maps coded integers to strings, colors or allowed
 * columns through static tables before calling the matching callback, and the static block creates
 * and registers the single instance.
 */
package com.jallador.m2active.client.custom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import unnamed.AppContext;
import unnamed.CodedInputStream;
import unnamed.Delegate;
import unnamed.DefaultTable;
import unnamed.DriverInfoMessage;
import unnamed.ByteBufferCursor;
import unnamed.DriverMessage;
import unnamed.DriverListMessage;
import unnamed.ItemList;
import unnamed.ItemListMessage;
import unnamed.MessageList;
import unnamed.LuaCallback;
import unnamed.IntValueMessage;
import unnamed.IntPairMessage;
import unnamed.TripleIntMessage;
import unnamed.NamedCountMessage;
import unnamed.CountFlagMessage;
import unnamed.LevelRatioMessage;
import unnamed.Record;
import unnamed.LuaBinding;
import unnamed.OptionalIntMessage;
import unnamed.OptionalBoolMessage;
import unnamed.FastestLapMessage;
import unnamed.CircuitMessage;
import unnamed.Int32Message;
import unnamed.ResponseHandler;
import unnamed.Arguments;
import unnamed.Function;
import unnamed.StringValueMessage;
import unnamed.ProtoMessage;
import unnamed.SessionMessage;
import unnamed.TextMessage;
import unnamed.SocketConnectionManager;

public class LiveTimingFeed extends LuaBinding implements ResponseHandler {

  /**
   * Broadcast connection id; onConnected and onUnavailable compare against it, so only events from
   * this connection fire the feed connected and unavailable callbacks.
   */
  private static final String Connection = "ltf-broadcast";
  private static final String SnapshotConnection = "ltf-snapshot";
  private static final String Channel = "formula1";

  // Connection states: 1 while the snapshot is fetched, 2 once live messages are handled directly
  private static final int SnapshotState = 1;
  /**
   * State 0 is set when a snapshot write fails. In that state every fetcher handler returns early,
   * and broadcast records still go to the pending queue because the state is not 2.
   */
  private static final int InitializedState = 2;

  private static LiveTimingFeed instance;

  /**
   * Palette indexed by a driver's colorIndex; an index outside 0 to 7 leaves the color argument
   * null rather than failing.
   */
  private static int[] colors = new int[8];
  private static String[] trackStatusIcons = new String[6];
  private static String[] weatherFields = new String[8];
  /**
   * Indexed by the stream status value: 0 normal, 1 finalized, 2 finished.
   */
  private static String[] sessionStates = new String[3];
  /**
   * Index 0 is never filled, so a session type of 0 yields null from lookup, the same as an
   * out-of-range type.
   */
  private static String[] sessionTypes = new String[4];
  /**
   * Row of validMessageTypes to use. It starts at 3, the all-false row, so driver data arriving
   * before any session type record is dropped.
   */
  private int sessionIndex = 3;
  /**
   * Static and -1 until connect sets it; the fetcher reads it to build its request and to
   * reconnect the same session.
   */
  private static int sessionId = -1;
  /**
   * Written under lock by connect and the snapshot drain, but read without it by the fetcher's
   * guards.
   */
  private int connectionState = 0;
  /**
   * Guards the queue-or-handle decision in onMessage and the final drain plus state switch in the
   * fetcher, so no broadcast record is lost or handled out of order between them.
   */
  private Object lock = new Object();

  private LiveTimingSnapshotFetcher snapshotFetcher =
    new LiveTimingSnapshotFetcher(this);

  /**
   * Replaced with an empty vector on every connect; records are appended in arrival order and
   * drained from the front.
   */
  private Vector pendingMessages;

  /**
   * Seconds the device clock is ahead of the server clock, taken from the last server time record;
   * scripts read it through localGet.
   */
  private static int clockOffset = 0;

  /**
   * Rows are practice, qualifying, race and unknown; column n of a driver record is allowed when
   * entry n-1 is true. For example, column 10 passes in qualifying but is dropped in practice and
   * race, and column 13 passes only in race.
   */
  private static boolean validMessageTypes[][] = {
    /* practice */
    {true, true, true, true, true, true, true, true, true, false, false, false, false},
    /* qualifying */
    {true, true, true, true, true, true, true, true, true, true, false, false, false},
    /* race */
    {true, true, true, true, true, true, true, false, true, false, true, false, true},
    /* unknown */
    {false, false, false, false, false, false, false, false, false, false, false, false, false}
  };

  /**
   * Fills the shared static tables. The static block must stay after the static array
   * initializers, since static initialization runs in textual order and this constructor writes
   * into those arrays.
   */
  protected LiveTimingFeed() {
    super("LiveTimingFeed");
    colors[0] = 16737792;
    colors[1] = 16777215;
    colors[2] = 16711680;
    colors[3] = 65280;
    colors[4] = 15270375;
    colors[5] = 65535;
    colors[6] = 16776960;
    colors[7] = 10066329;
    trackStatusIcons[0] = "unknown";
    trackStatusIcons[1] = "greencircle";
    trackStatusIcons[2] = "yellowtriangle";
    trackStatusIcons[3] = "yellowscs";
    trackStatusIcons[4] = "yellowscd";
    trackStatusIcons[5] = "redsquare";
    weatherFields[0] = "unknown";
    weatherFields[1] = "trackTemp";
    weatherFields[2] = "airTemp";
    weatherFields[3] = "wetDry";
    weatherFields[4] = "windSpeed";
    weatherFields[5] = "humidity";
    weatherFields[6] = "pressure";
    weatherFields[7] = "windDirection";
    sessionStates[0] = "normal";
    sessionStates[2] = "finished";
    sessionStates[1] = "finalized";
    sessionTypes[2] = "practice";
    sessionTypes[3] = "qualify";
    sessionTypes[1] = "race";
  }

  /**
   * Resets the pending queue and enters the snapshot state before opening any connection, so
   * broadcast records that arrive early are queued rather than handled ahead of the snapshot.
   */
  private void connect(int sessionId) {
    pendingMessages = new Vector();
    this.sessionId = sessionId;
    synchronized(lock) {
      connectionState = SnapshotState;
    }
    // Session 0 subscribes to the broadcast; any other id closes it, so only the snapshot for that
    // session is received.
    if (sessionId == 0) {
      SocketConnectionManager.getInstance().connect(Connection, Channel, this);
    } else {
      SocketConnectionManager.getInstance().closeConnection(Connection);
    }
    SocketConnectionManager.getInstance()
      .connect(SnapshotConnection, Channel, snapshotFetcher);
  }

  /**
   * Routes each property assignment to its callback field and returns true when the key is
   * consumed; false lets the caller treat the key as unknown. The keys match the names registered
   * in the static block.
   */
  protected boolean localSet(String key, Delegate value) {
    if ("driverDataUpdated" == key) {
      driverDataCallback = value;
      return true;
    }
    if ("driverPositionUpdated" == key) {
      driverPositionCallback = value;
      return true;
    }
    if ("feedUnavailable" == key) {
      feedUnavailableCallback = value;
      return true;
    }
    if ("feedConnected" == key) {
      feedConnectedCallback = value;
      return true;
    }
    if ("feedDisconnected" == key) {
      feedDisconnectedCallback = value;
      return true;
    }
    if ("feedType" == key) {
      feedTypeCallback = value;
      return true;
    }
    if ("addComment" == key) {
      addCommentCallback = value;
      return true;
    }
    if ("trackStatusChanged" == key) {
      trackStatusCallback = value;
      return true;
    }
    if ("updateWeather" == key) {
      updateWeatherCallback = value;
      return true;
    }
    if ("updateTimestamp" == key) {
      updateTimestampCallback = value;
      return true;
    }
    if ("streamStatusChanged" == key) {
      streamStatusCallback = value;
      return true;
    }
    if ("sectorSpeedChanged" == key) {
      sectorSpeedCallback = value;
      return true;
    }
    if ("setSafetyMessage" == key) {
      safetyMessageCallback = value;
      return true;
    }
    if ("setValid" == key) {
      setValidCallback = value;
      return true;
    }
    if ("setStandings" == key) {
      standingsCallback = value;
      return true;
    }
    if ("addRaceData" == key) {
      raceDataCallback = value;
      return true;
    }
    if ("updateClock" == key) {
      clockCallback = value;
      return true;
    }
    if ("updateFastest" == key) {
      fastestCallback = value;
      return true;
    }
    if ("setDrivers" == key) {
      driversCallback = value;
      return true;
    }
    if ("setUpdate" == key) {
      updateCallback = value;
      return true;
    }
    if ("updateQualifyingSession" == key) {
      qualifyingCallback = value;
      return true;
    }
    return false;
  }

  /**
   * Exposes clockOffset as a Double, the number type passed to scripts throughout; every other key
   * falls through to the base lookup.
   */
  protected Object localGet(String key) {
    if ("clockOffset" == key) {
      return new Double(clockOffset);
    }
    return super.localGet(key);
  }

  public final void onConnected(String connectionId) {
    System.out.println("Connected to feed");
    if (Connection.equals(connectionId)) {
      runFunctionOnMainThread(feedConnectedCallback);
    }
  }
  /**
   * Unlike the connected and unavailable handlers, this fires for any connection id it is given.
   */
  public final void onDisconnected(String connectionId) {
    runFunctionOnMainThread(feedDisconnectedCallback);
  }
  public final void onUnavailable(String connectionId) {
    if (Connection.equals(connectionId)) {
      runFunctionOnMainThread(feedUnavailableCallback);
    }
  }
  /**
   * Reconnecting repeats connect with the last session id, which empties the queue and returns to
   * the snapshot state so the snapshot is fetched again.
   */
  public final void onReconnect() {
    connect(sessionId);
  }
  /**
   * Parses the bytes gathered in the buffer from getPendingRequest. Inside the lock, the record is
   * handled now once initialized; otherwise it is queued for the fetcher's drain.
   */
  public final void onMessage(String connectionId) {
    try {
      Record msg = Record.parseFrom(
        CodedInputStream.newInstance(pendingRequest.buffer));
      synchronized (lock) {
        if (connectionState == InitializedState) {
          handleMessage(msg);
        } else {
          pendingMessages.addElement(msg);
        }
      }
    } catch (IOException e) {
      System.err.println("ERROR!:" + e);
      e.printStackTrace();
    }
    // Cleared even after a parse error, so the next getPendingRequest allocates a fresh buffer of
    // the requested length.
    pendingRequest = null;
  }
  /**
   * Each optional part of a record is checked on its own, so one record can fire several
   * callbacks, in the order of the checks below. The session type is checked first, so a record
   * that carries both a type and driver data is filtered with the new row.
   */
  private void handleMessage(Record msg) {
    if (msg.hasSessionType()) {
      IntPairMessage sessionMessage = msg.getSessionType();
      int id = sessionMessage.getFirst();
      int type = sessionMessage.getSecond();
      // Wire type 2 is practice (row 0), 3 is qualifying (row 1), 1 is race (row 2), and anything
      // else selects the unknown row 3.
      if (2 == type) {
        sessionIndex = 0;
        runFunctionOnMainThreadWithHighPriority(feedTypeCallback,
          new Object[] { "practice", new Double(id) });
      } else if (3 == type) {
        sessionIndex = 1;
        runFunctionOnMainThreadWithHighPriority(feedTypeCallback,
          new Object[] { "qualifying", new Double(id) });
      } else if (1 == type) {
        sessionIndex = 2;
        runFunctionOnMainThreadWithHighPriority(feedTypeCallback,
          new Object[] { "race", new Double(id) });
      } else {
        sessionIndex = 3;
        runFunctionOnMainThreadWithHighPriority(feedTypeCallback,
          new Object[] { "unknown", new Double(id) });
      }
    }
    if (msg.hasPositions()) {
      TripleIntMessage positionsMessage = msg.getPositions();
      // Each of the three values is passed only if present, otherwise null, followed by a fixed
      // trailing null.
      Double one = null;
      Double two = null;
      Double three = null;
      if (positionsMessage.hasFirst()) {
        one = new Double(positionsMessage.getFirst());
      }
      if (positionsMessage.hasSecond()) {
        two = new Double(positionsMessage.getSecond());
      }
      if (positionsMessage.hasThird()) {
        three = new Double(positionsMessage.getThird());
      }
      runFunctionOnMainThreadWithHighPriority(
        driverPositionCallback, new Object [] { one, two, three, null });
    }
    if (msg.hasDriverInfo()) {
      DriverInfoMessage dataMessage = msg.getDriverInfo();
      Double color = null;
      String abbreviation = null;
      Double car = null;
      Double driverId = null;
      int position = dataMessage.getPosition();
      int column = dataMessage.getColumn();
      // For example, column 9 in a race checks row 2 index 8, which is true, so the record is
      // forwarded. A column of 0 or above 13 is dropped before the table is indexed.
      if (column >= 1 && column <= validMessageTypes[sessionIndex].length
          && validMessageTypes[sessionIndex][column-1]) {
        if (dataMessage.hasColorIndex()) {
          int colorIndex = dataMessage.getColorIndex();
          if (colorIndex >= 0 && colorIndex < colors.length) {
            color = new Double(colors[colorIndex]);
          }
        }
        if (dataMessage.hasName()) {
          abbreviation = dataMessage.getName();
        }
        if (dataMessage.hasCar()) {
          car = new Double(dataMessage.getCar());
        }
        if (dataMessage.hasDriverId()) {
          driverId = new Double(dataMessage.getDriverId());
        }
        runFunctionOnMainThreadWithHighPriority(
          driverDataCallback,
          new Object[] {
            new Double(position),
            new Double(column),
            color,
            abbreviation,
            car,
            driverId,
            null
          });
      }
    }
    if (msg.hasComment()) {
      StringValueMessage commentMessage = msg.getComment();
      runFunctionOnMainThreadWithHighPriority(
        addCommentCallback, commentMessage.getValue());
    }
    // The enabled flag is passed as a Boolean object alongside the count.
    if (msg.hasClock()) {
      CountFlagMessage clockMessage = msg.getClock();
      Boolean isCounting = Boolean.FALSE;
      if (clockMessage.getEnabled()) {
          isCounting = Boolean.TRUE;
      }
      runFunctionOnMainThreadWithHighPriority(
        clockCallback, new Object[] {
          new Double(clockMessage.getCount()),
          isCounting
        });
    }
    if (msg.hasTimestamp()) {
      OptionalIntMessage timeMessage = msg.getTimestamp();
      runFunctionOnMainThreadWithHighPriority(
        updateTimestampCallback,
        new Double(timeMessage.getValue()));
    }
    if (msg.hasWeather()) {
      LevelRatioMessage dataMessage = msg.getWeather();
      // Level 0 maps to "unknown" and is still sent; only levels outside 0 to 7 are dropped.
      String weatherField = lookup(weatherFields, dataMessage.getLevel());
      if (weatherField != null) {
        runFunctionOnMainThreadWithHighPriority(
          updateWeatherCallback, new Object[] {
            weatherField,
            new Double(dataMessage.getRatio())
          });
      }
    }
    if (msg.hasTrackStatus()) {
      Int32Message trackStatusMessage = msg.getTrackStatus();
      // Value 0 sends "unknown"; values outside 0 to 5 fire nothing.
      String trackStatusIcon = lookup(trackStatusIcons, trackStatusMessage.getValue());
      if (trackStatusIcon != null) {
        runFunctionOnMainThreadWithHighPriority(
          trackStatusCallback,
          trackStatusIcon);
      }
    }
    if (msg.hasSafetyMessage()) {
      TextMessage safetyMessage = msg.getSafetyMessage();
      runFunctionOnMainThreadWithHighPriority(
        safetyMessageCallback, safetyMessage.getValue());
    }
    if (msg.hasValid()) {
      OptionalBoolMessage validMessage = msg.getValid();
      Boolean valid = Boolean.FALSE;
      if (validMessage.getValue()) {
        valid = Boolean.TRUE;
      }
      runFunctionOnMainThreadWithHighPriority(setValidCallback, valid);
    }
    if (msg.hasStreamStatus()) {
      IntValueMessage streamStatusMessage = msg.getStreamStatus();
      String streamState = lookup(sessionStates, streamStatusMessage.getValue());
      if (streamState != null) {
        runFunctionOnMainThreadWithHighPriority(
          streamStatusCallback,
          streamState);
      }
    }
    if (msg.hasStandings()) {
      sendStandings(msg.getStandings());
    }
    if (msg.hasDrivers()) {
      sendDriverList(msg.getDrivers());
    }
    // The server millis are cut to whole seconds before subtracting. For example, a device time of
    // 1000 and server millis of 990500 give 1000 - 990 = 10.
    if (msg.hasServerTime()) {
      long millis = msg.getServerTime().getMillis();
      clockOffset =
        (int) ((AppContext.getInstance().getDevice().getUnixTimestamp() - (millis / 1000)));
    }
    if (msg.hasSectorSpeeds()) {
      sendSectorSpeeds(msg);
    }
    if (msg.hasFastest()) {
      FastestLapMessage msgFastest = msg.getFastest();
      int lap = msgFastest.getLap();
      String driver = msgFastest.getDriver();
      runFunctionOnMainThreadWithHighPriority(fastestCallback,
        new Object[] {new Double(lap), driver});
    }
    if (msg.hasRaceData()) {
      sendRaceData(msg.getRaceData());
    }
    if (msg.hasUpdate()) {
      OptionalBoolMessage updateMessage = msg.getUpdate();
      Boolean update = Boolean.FALSE;
      if (updateMessage.getValue()) {
        update = Boolean.TRUE;
      }
      runFunctionOnMainThreadWithHighPriority(updateCallback, update);
    }
    if (msg.hasQualifyingSession()) {
      int session = msg.getQualifyingSession();
      runFunctionOnMainThreadWithHighPriority(qualifyingCallback, new Double(session));
    }
  }
  /**
   * Returns null for an index outside the array, and also for an in-range slot that was never
   * filled, such as sessionTypes[0].
   */
  private static String lookup(String[] values, int index) {
    if (index < 0 || index >= values.length) {
      return null;
    }
    return values[index];
  }

  /**
   * Callback slots set through localSet; until a script assigns one, it stays null and is passed
   * as is to the run methods.
   */
  private Delegate driverDataCallback = null;
  private Delegate driverPositionCallback = null;
  private Delegate feedTypeCallback = null;
  private Delegate feedUnavailableCallback = null;
  private Delegate feedConnectedCallback = null;
  private Delegate feedDisconnectedCallback = null;
  private Delegate addCommentCallback = null;
  private Delegate trackStatusCallback = null;
  private Delegate updateWeatherCallback = null;
  private Delegate updateTimestampCallback = null;
  private Delegate streamStatusCallback = null;
  private Delegate sectorSpeedCallback = null;
  private Delegate safetyMessageCallback = null;
  private Delegate setValidCallback = null;
  private Delegate standingsCallback = null;
  private Delegate raceDataCallback = null;
  private Delegate clockCallback = null;
  private Delegate fastestCallback = null;
  private Delegate driversCallback = null;
  private Delegate updateCallback = null;
  private Delegate qualifyingCallback = null;

  /**
   * Driver tables are keyed 0, 1, 2 by list order, unlike sector speeds and race sessions, which
   * start at 1, and standings, which use the position. This path uses the normal-priority run
   * method.
   */
  private void sendDriverList(DriverListMessage driverList) {
    int count = driverList.getDriverCount();
    LuaCallback drivers = new DefaultTable();
    for (int i = 0; i < count; i++) {
      DriverMessage driver = driverList.getDriver(i);
      LuaCallback table = new DefaultTable();
      table.rawset("abbr", driver.getAbbreviation());
      table.rawset("name", driver.getName());
      table.rawset("time", driver.getTime());
      table.rawset("car", new Double(driver.getCar()));
      table.rawset("points", new Double(driver.getPoints()));
      drivers.rawset(new Double(i), table);
    }
    runFunctionOnMainThread(driversCallback, drivers);
  }

  /**
   * The message value is the sector id, sent as the first argument. Entries are keyed from 1 in
   * list order with name and speed fields.
   */
  private void sendSectorSpeeds(Record msg) {
    ItemListMessage sectorSpeedsMessage = msg.getSectorSpeeds();
    int sectorId = sectorSpeedsMessage.getValue();
    int driverCount = sectorSpeedsMessage.getItemCount();
    LuaCallback sectorData = new DefaultTable();
    for (int j = 0; j < driverCount; j++) {
      LuaCallback item = new DefaultTable();
      NamedCountMessage driver = sectorSpeedsMessage.getItem(j);
      item.rawset("name", driver.getName());
      item.rawset("speed", new Double(driver.getCount()));
      sectorData.rawset(new Double(j + 1), item);
    }
    runFunctionOnMainThreadWithHighPriority(sectorSpeedCallback,
      new Object[] { new Double(sectorId), sectorData });
  }

  /**
   * Drivers are keyed by their reported position rather than by list order, so two entries with
   * the same position land on the same key. Both tables go to one callback call.
   */
  private void sendStandings(MessageList standingsMessage) {
    int driverCount = standingsMessage.getItemCount();
    LuaCallback standings = new DefaultTable();
    for (int j = 0; j < driverCount; j++) {
      DriverMessage driver = standingsMessage.getItem(j);
      LuaCallback item = new DefaultTable();
      item.rawset("abbr", driver.getAbbreviation());
      item.rawset("name", driver.getName());
      item.rawset("time", driver.getTime());
      item.rawset("car", new Double(driver.getCar()));
      item.rawset("points", new Double(driver.getPoints()));
      standings.rawset(new Double(driver.getPosition()), item);
    }
    // Team entries are keyed by each entry's offset, with its count sent as points.
    int teamCount = standingsMessage.getEntryCount();
    LuaCallback team = new DefaultTable();
    for (int k = 0; k < teamCount; k++) {
      ProtoMessage teamItem = standingsMessage.getEntry(k);
      LuaCallback item = new DefaultTable();
      item.rawset("name", teamItem.getName());
      item.rawset("points", new Double(teamItem.getCount()));
      team.rawset(new Double(teamItem.getOffset()), item);
    }
    runFunctionOnMainThreadWithHighPriority(standingsCallback,
      new Object[] { standings, team });
  }

  /**
   * Builds one table with circuit fields and, under keys 1 to n, one table per session holding its
   * drivers keyed by position.
   */
  private void sendRaceData(CircuitMessage circuit) {
    LuaCallback session = new DefaultTable();
    session.rawset("circuitName", circuit.getCircuitName());
    session.rawset("country", circuit.getCountry());
    session.rawset("dates", circuit.getDates());
    session.rawset("id", new Double(circuit.getId()));
    session.rawset("laps", new Double(circuit.getLaps()));
    int sessionCount = circuit.getSessionCount();
    for (int i = 0; i < sessionCount; i++) {
      SessionMessage sessionData = circuit.getSession(i);
      LuaCallback sessionItem = new DefaultTable();
      if (sessionData.getComplete()) {
        sessionItem.rawset("complete", Boolean.TRUE);
      } else {
        sessionItem.rawset("complete", Boolean.FALSE);
      }
      sessionItem.rawset("startTime", sessionData.getStartTime());
      sessionItem.rawset("date", sessionData.getDate());
      sessionItem.rawset("name", sessionData.getName());
      sessionItem.rawset("id", new Double(sessionData.getId()));
      // Type 1 is race, 2 practice, 3 qualify; other values store null.
      sessionItem.rawset("type", lookup(sessionTypes, sessionData.getType()));
      // The timestamp is divided by 1000, so 1500000 becomes 1500.
      sessionItem.rawset("startTimestamp", new Double(sessionData.getTimestamp() / 1000));
      int driverCount = sessionData.getDriverCount();
      LuaCallback drivers = new DefaultTable();
      for (int j = 0; j < driverCount; j++) {
        DriverMessage driver = sessionData.getDriver(j);
        LuaCallback item = new DefaultTable();
        item.rawset("abbr", driver.getAbbreviation());
        item.rawset("name", driver.getName());
        item.rawset("time", driver.getTime());
        if (driver.hasTeam()) {
          item.rawset("team", driver.getTeam());
        }
        item.rawset("car", new Double(driver.getCar()));
        item.rawset("points", new Double(driver.getPoints()));
        drivers.rawset(new Double(driver.getPosition()), item);
        // Set after the item is stored in drivers; this works because the table holds the same
        // item object.
        if (driver.hasPositionDescription()) {
          item.rawset("positionDescription", driver.getPositionDescription());
        }
      }
      sessionItem.rawset("drivers", drivers);
      session.rawset(new Double(i + 1), sessionItem);
    }
    runFunctionOnMainThreadWithHighPriority(raceDataCallback, session);
  }

  /**
   * Receive buffer for the broadcast connection, allocated on demand and dropped after each
   * onMessage.
   */
  private ByteBufferCursor pendingRequest = null;

  /**
   * Reuses the current buffer while one exists, so the length only matters when a new buffer is
   * created.
   */
  public final ByteBufferCursor getPendingRequest(int length) {
    if (pendingRequest == null) {
      pendingRequest = new ByteBufferCursor(length);
    }
    return pendingRequest;
  }

  static {
    // Registers the class, its property names and two script methods, then commits the single
    // instance that getInstance returns.
    LuaBinding.registerClass("LiveTimingFeed", LiveTimingFeed.class);

    LuaBinding.registerLocalProperty("driverDataUpdated");
    LuaBinding.registerLocalProperty("driverPositionUpdated");
    LuaBinding.registerLocalProperty("feedType");
    LuaBinding.registerLocalProperty("feedUnavailable");
    LuaBinding.registerLocalProperty("feedConnected");
    LuaBinding.registerLocalProperty("feedDisconnected");
    LuaBinding.registerLocalProperty("addComment");
    LuaBinding.registerLocalProperty("trackStatusChanged");
    LuaBinding.registerLocalProperty("updateWeather");
    LuaBinding.registerLocalProperty("updateTimestamp");
    LuaBinding.registerLocalProperty("streamStatusChanged");
    LuaBinding.registerLocalProperty("sectorSpeedChanged");
    LuaBinding.registerLocalProperty("setSafetyMessage");
    LuaBinding.registerLocalProperty("setValid");
    LuaBinding.registerLocalProperty("setStandings");
    LuaBinding.registerLocalProperty("addRaceData");
    LuaBinding.registerLocalProperty("updateClock");
    // Readable only: localSet has no branch for it, so assigning it returns false.
    LuaBinding.registerLocalProperty("clockOffset");
    LuaBinding.registerLocalProperty("updateFastest");
    LuaBinding.registerLocalProperty("setDrivers");
    LuaBinding.registerLocalProperty("setUpdate");
    LuaBinding.registerLocalProperty("updateQualifyingSession");

    LuaBinding.registerMethod("connectToFeed", new ConnectToFeed());

    LuaBinding.registerMethod("disconnectFromFeed", new DisconnectFromFeed());

    LuaBinding.commitStaticClass(instance = new LiveTimingFeed());
  }

  /**
   * Package-level accessors that let the nested fetcher and the script methods reach this
   * instance's private state.
   */
  static final LiveTimingFeed getInstance() {
    return instance;
  }

  static final void connectSession(LiveTimingFeed liveTimingFeed, int sessionId) {
    liveTimingFeed.connect(sessionId);
  }

  static final void unsubscribeBroadcast(LiveTimingFeed liveTimingFeed) {
    SocketConnectionManager.getInstance().closeConnection(Connection);
  }

  static final int getConnectionState(LiveTimingFeed liveTimingFeed) {
    return liveTimingFeed.connectionState;
  }

  static final void handleMessage(LiveTimingFeed liveTimingFeed, Record record) {
    liveTimingFeed.handleMessage(record);
  }

  static final Object getLock(LiveTimingFeed liveTimingFeed) {
    return liveTimingFeed.lock;
  }

  static final Vector getPendingMessages(LiveTimingFeed liveTimingFeed) {
    return liveTimingFeed.pendingMessages;
  }

  /**
   * Writes without taking the lock itself; the fetcher's drain calls it while holding the lock.
   */
  static final int setConnectionState(LiveTimingFeed liveTimingFeed, int state) {
    liveTimingFeed.connectionState = state;
    return state;
  }

  static final int getSessionId() {
    return sessionId;
  }

  static final Delegate getFeedUnavailableCallback(LiveTimingFeed liveTimingFeed) {
    return liveTimingFeed.feedUnavailableCallback;
  }

  static final void runCallback(LiveTimingFeed liveTimingFeed, Delegate callback) {
    liveTimingFeed.runFunctionOnMainThread(callback);
  }

  /**
   * Script method that needs exactly one argument, a session id cast to Double and truncated by
   * intValue, so 3.9 connects session 3; any other count throws.
   */
  static class ConnectToFeed implements Function {

    public final int call(Arguments args, int returnArguments) {
        if (1 == returnArguments) {
            Double sessionId = (Double) args.get(0);
            LiveTimingFeed.connectSession(LiveTimingFeed.getInstance(), sessionId.intValue());
        } else {
            throw new RuntimeException("Incorrect number of arguments: expecting session id");
        }
        return 0;
    }

  }

  /**
   * Closes only the broadcast connection; the state and the pending queue are left as they are.
   */
  static class DisconnectFromFeed implements Function {

    public final int call(Arguments args, int returnArguments) {
        LiveTimingFeed.unsubscribeBroadcast(LiveTimingFeed.getInstance());
        return 0;
    }

  }

  /**
   * This class is used to fetch a snapshot of the current timing feed
   * state. Once the fetch is complete, the feed changes to the initialized state
   * where incoming messages are handled as they arrive from the feed.
   */
  static class LiveTimingSnapshotFetcher implements ResponseHandler {
    /**
     * Accumulates every snapshot chunk in order until the connection closes, when the whole buffer
     * is parsed at once.
     */
    private ByteArrayOutputStream snapshotBuffer;
    private ByteBufferCursor pendingRequest;
    private final LiveTimingFeed feed;

    /**
     * The snapshot is complete when its connection closes. Each record is replayed in order, then
     * the queued broadcast records are drained inside the lock.
     */
    public void onDisconnected(String connectionId) {
        if (LiveTimingFeed.getConnectionState(feed) != SnapshotState)
            return;
        try {
            ItemList snapshot = ItemList.parseFrom
                                (CodedInputStream.newInstance(snapshotBuffer.toByteArray()));
            for (int i = 0, count = snapshot.size(); i < count; i++) {
                Record msg = snapshot.get(i);
                LiveTimingFeed.handleMessage(feed, msg);
            }
            // Holding the lock from the drain through the state change makes a concurrent
            // onMessage wait, then see state 2 and handle its record directly, after all queued
            // ones.
            synchronized (LiveTimingFeed.getLock(feed)) {
                for (; LiveTimingFeed.getPendingMessages(feed).size() > 0;) {
                    Record pendingMessage = (Record) LiveTimingFeed.getPendingMessages(feed).elementAt(0);
                    LiveTimingFeed.handleMessage(feed, pendingMessage);
                    LiveTimingFeed.getPendingMessages(feed).removeElementAt(0);
                }

                LiveTimingFeed.setConnectionState(feed, InitializedState);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A snapshot that fails to parse reports the feed as unavailable, since the state is
            // still 1 here.
            onUnavailable(connectionId);
        }
    }

    /**
     * Starts a fresh buffer and requests the snapshot by sending the session id as four big-endian
     * bytes; for example, 258 is sent as 0, 0, 1, 2. The shift binds before the mask.
     */
    public void onConnected(String connectionId) {
        if (LiveTimingFeed.getConnectionState(feed) != SnapshotState)
            return;
        snapshotBuffer = new ByteArrayOutputStream();
        byte[] msg = new byte[] {
                    (byte)(255 & LiveTimingFeed.getSessionId() >> 24),
                    (byte)(255 & LiveTimingFeed.getSessionId() >> 16),
                    (byte)(255 & LiveTimingFeed.getSessionId() >> 8),
                    (byte)(255 & LiveTimingFeed.getSessionId())
                };
        SocketConnectionManager.getInstance().send("ltf-snapshot", msg);
    }

    public void onUnavailable(String connectionId) {
        if (LiveTimingFeed.getConnectionState(feed) != SnapshotState)
            return;
        LiveTimingFeed.runCallback(feed, LiveTimingFeed.getFeedUnavailableCallback(feed));
    }

    /**
     * Reconnects only while the snapshot is still pending, through the same path as connectToFeed.
     */
    public void onReconnect() {
        if (LiveTimingFeed.getConnectionState(feed) != SnapshotState)
            return;
        LiveTimingFeed.connectSession(feed, LiveTimingFeed.getSessionId());
    }

    /**
     * Appends the received chunk, then releases the buffer so the next chunk gets one of its own
     * length.
     */
    public void onMessage(String connectionId) {
        try {
            snapshotBuffer.write(pendingRequest.buffer);
        } catch (IOException e) {
            // A failed write drops to state 0, which stops the other handlers from replaying a
            // partial snapshot.
            LiveTimingFeed.setConnectionState(feed, 0);
            e.printStackTrace();
        }
        pendingRequest = null;
    }

    public ByteBufferCursor getPendingRequest(int length) {
        if (pendingRequest == null)
            pendingRequest = new ByteBufferCursor(length);
        return pendingRequest;
    }

    LiveTimingSnapshotFetcher(LiveTimingFeed feed) {
        this.feed = feed;
    }

  }
}
