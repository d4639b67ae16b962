/*
 * Checks that JumpLoggerFactory gives an SLF4J logger when SLF4J is on the class path and a dummy
 * logger when it is not, and that a logger set explicitly wins until cleared with null.
 */
package com.galnovex.uap.sns.protocol.util.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.net.URL;
import java.net.URLClassLoader;

public class JumpLoggerFactoryTest {

	@After
	public void reset() {
		// Clearing the logger keeps an override from one test out of the next.
		JumpLoggerFactory.setLogger(null);
	}

	@Test
	public void slf4jWhenPresentOverrideWins() {
		JumpLoggerFactory.setLogger(null);
		assertTrue(JumpLoggerFactory.getLogger() instanceof JumpSlf4jLogger);

		JumpLogger own = new JumpDummyLogger();
		JumpLoggerFactory.setLogger(own);
		assertSame(own, JumpLoggerFactory.getLogger());

		JumpLoggerFactory.setLogger(null);
		assertTrue(JumpLoggerFactory.getLogger() instanceof JumpSlf4jLogger);
	}

	@Test
	public void dummyWithoutSlf4j() throws Exception {
		URL classes = JumpLoggerFactory.class.getProtectionDomain().getCodeSource().getLocation();
		// This loader sees only the factory's own classes over the platform loader, so SLF4J is
		// out of reach; the logger is compared by class name because classes from this loader
		// differ from the test's.
		try (URLClassLoader noSlf4j = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader())) {
			Class<?> factory = noSlf4j.loadClass(JumpLoggerFactory.class.getName());
			Object logger = factory.getMethod("getLogger").invoke(null);
			assertEquals(JumpDummyLogger.class.getName(), logger.getClass().getName());
		}
	}
}
