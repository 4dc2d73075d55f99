/*
 * Pins down the colon-separated messages KDKEncoder builds: a fixed header, a message-type digit,
 * the id and name, then the title as four hex digits per UTF-16 char. Each entry's fields are
 * joined by ';', and the message closes with ":#$". A failed call sets the static errorCode, and
 * later calls return null until a new KDKEncoder is constructed.
 */
package com.renlabex.KDKEncoder;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class KDKEncoderTest {
	/**
	 * Constructing an instance only clears the static error state left by an earlier test; the
	 * object is discarded.
	 */
	@Before
	public void reset() {
		new KDKEncoder();
	}

	@Test
	public void campaignMessageLaysOutHeaderTitleHexAndEntries() {
		CampaignMenuDetails entry = new CampaignMenuDetails(1, "Tone", "A", KDKEncoder.menuType.RingTone, 2, 3,
				KDKEncoder.contentType.day, "key1", KDKEncoder.chargingDetail.premiumCharge, "98293898");
		String msg = KDKEncoder.campaignMsg(5, "C1", "Hi", new CampaignMenuDetails[] {entry});
		assertEquals("ONMB:KDK:01:1234:4:5:C1:00480069:1;Tone;0041;4;2;3;4;key1;3;98293898;:#$", msg);
		assertTrue(KDKEncoder.campaignMsg(5, "C1", "\u0915\u093E", new CampaignMenuDetails[0]).contains(":0915093E:"));
	}

	@Test
	public void menuMessagesLayOutTypeFieldsAndOperators() {
		OperatorDetails op = new OperatorDetails(1, "12345", "67890", "kc", 2, 1, "ON", "OFF", 7, 10, 30);
		String update = KDKEncoder.menuDetailUpdateMsg(9, "Menu", "Hi", "KW", 1, 0, new OperatorDetails[] {op});
		assertEquals("ONMB:KDK:01:1234:2:9:Menu:00480069:KW:1:0:1;12345;67890;kc;2;1;ON;OFF;7;10;30;:#$", update);
		String created = KDKEncoder.newMenuMsg(9, "Menu", "Hi", "KW", 1, 0, new OperatorDetails[] {op});
		// newMenuMsg lays out the same fields as an update message but with type digit 3 instead
		// of 2.
		assertTrue(created.startsWith("ONMB:KDK:01:1234:3:9:"));
		// Changing only the id changes only the id field.
		assertEquals(update.replace(":9:", ":8:"), KDKEncoder.menuDetailUpdateMsg(8, "Menu", "Hi", "KW", 1, 0, new OperatorDetails[] {op}));
	}

	@Test
	public void missingFieldOrLongKeywordGivesNullUntilReset() {
		// A null id fails with errorCode 7.
		assertNull(KDKEncoder.campaignMsg(null, "C1", "Hi", new CampaignMenuDetails[0]));
		assertEquals(Integer.valueOf(7), KDKEncoder.errorCode);
		new KDKEncoder();
		// A seven-character keyword is refused with errorCode 1.
		assertNull(KDKEncoder.menuDetailUpdateMsg(9, "Menu", "Hi", "TOOLONG", 1, 0, new OperatorDetails[0]));
		assertEquals(Integer.valueOf(1), KDKEncoder.errorCode);
		// The error persists: even valid input now returns null.
		assertNull(KDKEncoder.campaignMsg(5, "C1", "Hi", new CampaignMenuDetails[0]));
		new KDKEncoder();
		// With no entries, "#$" follows the title field directly.
		assertEquals("ONMB:KDK:01:1234:4:5:C1:00480069:#$", KDKEncoder.campaignMsg(5, "C1", "Hi", new CampaignMenuDetails[0]));
	}
}
