/*
 * Checks that YYAppBusinessEntity builds a share card from pub content and the session user, and
 * that its custom data parses as JSON while the entity stays serializable.
 */
package com.galnovex.sns.im.entity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYMessagePubContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class YYAppBusinessEntityTest {

	@Test
	public void shareCardFromPubContent() {
		// The card's userid is read from the session manager, so the session user must be set
		// before the card is built.
		YYIMSessionManager.getInstance().setUserId("alice");
		YYMessagePubContent pub = new YYMessagePubContent();
		pub.setTitle("Quarterly news");
		pub.setContentSourceUrl("https://news.example/q3");
		pub.setCoverThumbId("thumb-1");
		YYAppBusinessEntity card = new YYAppBusinessEntity(pub, "Bob");
		assertEquals("Quarterly news", card.getContent());
		assertEquals("https://news.example/q3", card.getUrl());
		assertEquals("thumb-1", card.getIcon());
		assertEquals(YYAppBusinessEntity.SHARE_MESSAGE, card.getExtend_type());
		assertEquals("alice", card.getUserid());
		assertEquals("Bob", card.getFrom_name());
	}

	@Test
	public void customDataAsJsonAndStillSerializable() throws Exception {
		YYAppBusinessEntity entity = new YYAppBusinessEntity();
		// With no custom data set, the JSON view is null.
		assertNull(entity.getCustomDataJson());
		entity.setCustomData("{\"room\":7}");
		assertEquals(7, entity.getCustomDataJson().getInt("room"));
		// writeObject throws if the entity or any non-transient field it holds is not
		// serializable, including anything it keeps after getCustomDataJson.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(entity);
	}
}
