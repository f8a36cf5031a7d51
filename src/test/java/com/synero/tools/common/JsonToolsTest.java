/*
 * Checks that JsonTools.JSONObjectToJAVABean fills a Project from one JSON object. It covers int,
 * double, string and array values, and the extra key "unknown" does not stop the conversion.
 */
package com.synero.tools.common;

import static org.junit.Assert.assertEquals;

import com.jalrera.p2b.bean.Project;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonToolsTest {

	@Test
	public void fillsIntDoubleStringAndListFields() throws Exception {
		JSONObject json = new JSONObject("{\"id\":12,\"status\":2,\"annualized\":8.5,\"totalAmount\":10000,"
				+ "\"title\":\"灵活宝\",\"hint\":[\"a\",\"b\"],\"unknown\":1}");
		Project p = (Project) JsonTools.JSONObjectToJAVABean(Project.class, json);

		assertEquals(12, p.getId());
		assertEquals(2, p.getStatus());
		assertEquals(8.5, p.getAnnualized(), 0);
		// totalAmount arrives as the JSON integer 10000 but is compared with a zero delta, so the
		// getter is read as a floating value.
		assertEquals(10000, p.getTotalAmount(), 0);
		assertEquals("灵活宝", p.getTitle());
		// The hint value is read back with length and getString, so it is kept as the parsed JSON
		// array.
		assertEquals(2, p.getHint().length());
		assertEquals("b", p.getHint().getString(1));
	}
}
