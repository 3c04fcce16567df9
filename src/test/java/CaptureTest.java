/*
 * Checks that Capture diverts System.err into a buffer between start and stop. Each geterr call
 * hands back what was written since the previous call, and stop restores the stream kept in
 * saveerr.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CaptureTest {

	@Test
	void capturesStderrUntilStop() {
		Capture.start();
		System.err.print("captured");
		assertEquals("captured", new String(Capture.geterr()));
		assertEquals(0, Capture.geterr().length);
		Capture.stop();
		assertSame(Capture.saveerr, System.err);
	}

	@Test
	void mainPrintsTheCaptureWithoutNativeEncoding() throws Throwable {
		assertEquals(null, Capture.enc);
		String printed = CSSAuthTest.stdout(() -> Capture.main(new String[] { "hello" }));
		assertTrue(printed.contains("another message to stderr#2"));
		assertSame(Capture.saveerr, System.err);
	}
}
