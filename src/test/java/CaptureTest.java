import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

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
}
