/*
 * Checks that YYIntelligentContent reads its result and word out of the extend JSON, writes an
 * edited word back without losing other analysis keys, and leaves extend values out of equality.
 */
package com.galnovex.sns.im.entity.intelligent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YYIntelligentContentTest {

	@Test
	public void parsesExtendAndWritesWordBack() throws Exception {
		JSONObject analysis = new JSONObject().put("intelligentword", "meeting").put("time", "9:00");
		// Both the extend object and its intelligentAnalysis entry are stored as JSON strings, so
		// parsing has to unwrap two levels.
		JSONObject extend = new JSONObject().put("intelligentAnalysisResult", "schedule")
				.put("intelligentAnalysis", analysis.toString());
		YYIntelligentContent content = new YYIntelligentContent(new JSONObject().put("extend", extend.toString()).toString());
		assertEquals("schedule", content.getIntelligentResult());
		assertEquals("meeting", content.getIntelligentWord());

		content.setIntelligentWord("call");
		JSONObject written = new JSONObject(content.toJsonString());
		assertEquals("schedule", written.getString("intelligentAnalysisResult"));
		JSONObject writtenAnalysis = new JSONObject(written.getString("intelligentAnalysis"));
		assertEquals("call", writtenAnalysis.getString("intelligentword"));
		// The time key surviving shows the write keeps the other keys of the parsed analysis when
		// the word changes.
		assertEquals("9:00", writtenAnalysis.getString("time"));
	}

	@Test
	public void extendValuesSetReadRemovedAndKeptOutOfEquality() {
		YYIntelligentContent a = new YYIntelligentContent();
		a.setExtendValue("read", true);
		assertEquals(true, a.getExtendValue("read"));
		// A content holding an extend value still equals a fresh one.
		assertEquals(new YYIntelligentContent(), a);
		a.removeExtendValue("read");
		assertNull(a.getExtendValue("read"));
	}
}
