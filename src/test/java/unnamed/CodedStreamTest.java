package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class CodedStreamTest {

	@Test
	public void messageReadsBackEqualWithUnknownFieldsSkipped() throws Exception {
		SessionMessage session = new SessionMessage().setComplete(true).setStartTime("14:00").setType(1)
				.setTimestamp(1300000000000L).addDriver(new DriverMessage());
		Record record = new Record().setQualifyingSession(-2)
				.setServerTime(new ServerTimeMessage().setMillis(1300000123456L))
				.setFastest(new FastestLapMessage().setLap(42).setDriver("Vettel \u00fc"))
				.setRaceData(new CircuitMessage().setCircuitName("Sepang").setLaps(56).addSession(session));
		byte[] bytes = record.toByteArray();

		// unknown fields of every wire type: 99 varint, 98 fixed64, 97 length-delimited, 96 fixed32, 95 group
		ByteArrayOutputStream withUnknown = new ByteArrayOutputStream();
		withUnknown.write(new byte[] { (byte) 0x98, 0x06, (byte) 0x96, 0x01 });
		withUnknown.write(new byte[] { (byte) 0x91, 0x06, 1, 2, 3, 4, 5, 6, 7, 8 });
		withUnknown.write(bytes);
		withUnknown.write(new byte[] { (byte) 0x8a, 0x06, 3, 'a', 'b', 'c' });
		withUnknown.write(new byte[] { (byte) 0x85, 0x06, 1, 2, 3, 4 });
		withUnknown.write(new byte[] { (byte) 0xfb, 0x05, 0x08, 0x01, (byte) 0xfc, 0x05 });

		Record back = Record.parseFrom(CodedInputStream.newInstance(new ByteArrayInputStream(withUnknown.toByteArray())));
		assertArrayEquals(bytes, back.toByteArray());
		assertEquals(-2, back.getQualifyingSession());
		assertEquals(1300000123456L, back.getServerTime().getMillis());
		assertEquals("Vettel \u00fc", back.getFastest().getDriver());
		assertEquals(1300000000000L, back.getRaceData().getSession(0).getTimestamp());
		assertEquals(1, back.getRaceData().getSession(0).getDriverCount());
		assertTrue(back.hasFastest());
		assertFalse(back.hasValid());
	}

	@Test
	public void messageChangedAfterItWasSizedWritesItsNewSize() throws Exception {
		CircuitMessage circuit = new CircuitMessage().setCircuitName("Sepang");
		circuit.getSerializedSize();
		circuit.setLaps(56).addSession(new SessionMessage().setStartTime("14:00"));
		assertArrayEquals(new CircuitMessage().setCircuitName("Sepang").setLaps(56)
				.addSession(new SessionMessage().setStartTime("14:00")).toByteArray(), circuit.toByteArray());
		TextMessage safety = new TextMessage();
		safety.getSerializedSize();
		safety.mergeFrom(CodedInputStream.newInstance(new byte[] { 10, 2, 'S', 'C' }));
		assertArrayEquals(new byte[] { 10, 2, 'S', 'C' }, safety.toByteArray());
	}

	@Test(expected = java.io.IOException.class)
	public void truncatedInputFails() throws Exception {
		byte[] bytes = new BodyContent().setValue("image").toByteArray();
		TableMessage.parseFrom(CodedInputStream.newInstance(new byte[] { 10, 9, bytes[0] }));
	}

	@Test(expected = CodedOutputStream.WriteException.class)
	public void writingPastTheEndFails() throws Exception {
		new StringMessage().setString("too long").writeTo(new CodedOutputStream(new byte[4], 0, 4));
	}
}
